/*
 * Fallback for a failed join request. When the plugin reports ERROR and the purchase's content is
 * a gift box with prizes, the first prize is granted anyway: it is serialized to JSON, credited
 * through addGameMoney, and passed to the award task with the event id. Other statuses, other
 * content types and an empty prize list do nothing.
 */
package com.dorribex.activity.v3.jsv2;

import com.s1.json.core.JsonMapper;
import com.sdk.lib.internal.ResponseWrapper2;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONArray;
import org.json.JSONObject;

final class GiftBoxErrorHandler implements PluginResultHandler {
  final PurchaseResultHandler handler;

  GiftBoxErrorHandler(PurchaseResultHandler resultHandler) {
    handler = resultHandler;
  }

  public final void onHandlePluginResult(PluginResult pluginResult){
    if (pluginResult.getStatus() == PluginResult.Status.ERROR) {
      try {
        if (handler.content.type.equals("gift_box")
            && handler.content.prize_list.size() > 0) {
          JsonMapper mapper = new JsonMapper();
          String prizeInfoStr = mapper.toJson(handler.content.prize_list
              .get(0));
          JSONArray array = new JSONArray();
          JSONObject object = new JSONObject(prizeInfoStr);
          array.put(object);
          // Result shape: {"custom_event_id": id, "prizes": [first prize]}.
          JSONObject result = new JSONObject();
          result.put("custom_event_id", handler.owner.customEventId);
          result.put("prizes", array);
          String resultJson = result.toString();
          handler.owner.addGameMoney(object.toString());
          handler.owner.runAwardTask(handler.owner.listener, resultJson);
        }
      } catch (Exception e) {
        // Any failure, such as a null type or prize JSON that can't be parsed, is printed and
        // skips the award.
        e.printStackTrace();
      }
      ServerError err = (ServerError) pluginResult.getRawMessage();
      if (err != null && err.equals(ResponseWrapper2.TIMEOUT_ERROR)) {
      }
    }
  }
}
