/*
 * Grants a purchased item on the UI thread by building a payload with one prize and passing it to
 * the owner's award task.
 */
package com.dorribex.activity.v3.jsv2;

import org.json.JSONArray;
import org.json.JSONObject;

final class PrizeAwardRunnable implements Runnable {
  final PurchaseResultHandler handler;
  final String prizeNum;
  final String prizeIdentity;

  PrizeAwardRunnable(PurchaseResultHandler resultHandler, String num, String identity) {
    handler = resultHandler;
    prizeNum = num;
    prizeIdentity = identity;
  }

  public final void run(){
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("custom_event_id",
        handler.owner.customEventId);
      JSONArray jsonArray = new JSONArray();
      JSONObject object = new JSONObject();
      object.put("pz_num",
        Integer.parseInt(prizeNum));
      object.put("pz_identity",
        prizeIdentity);
      jsonArray.put(object);
      jsonObject.put("prizes", jsonArray);
      handler.owner.runAwardTask(
        handler.owner.listener,
        jsonObject.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
