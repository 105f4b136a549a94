/*
 * Handles the outcome of a purchase plugin call started from the bridge. On OK it logs a purchase
 * join event, then branches on eventParams' "event_type". A lottery ticket purchase reports the
 * bought count and awards it. A succeeded purchase awards the prizes set in the content's
 * event_ext. Anything else posts a join_event whose reply goes through JsServerCallback, with
 * GiftBoxErrorHandler as the fallback. Whatever the status, the page's callback then receives the
 * plugin's raw message as text.
 */
package com.dorribex.activity.v3.jsv2;

import android.app.Activity;
import android.text.TextUtils;

import com.dorribex.activity.v3.ActivityStatLogger;
import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.request.ActivityRequests;
import com.s1.json.core.JsonMapper;
import com.s1.json.core.JsonParams;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class PurchaseResultHandler implements PluginResultHandler {
  final ConmonJsV2 owner;
  /**
   * Purchase amount, used only as text in the stats log.
   */
  final int amount;
  final String productId;
  /**
   * Event settings from the page; the default branch adds "event_key" to this same map before
   * posting it.
   */
  final Map eventParams;
  final Activity activity;
  /**
   * The page's original call map; its "callback" entry names the JavaScript function for the
   * reply.
   */
  final Map jsParams;
  final ActivityContent content;

  PurchaseResultHandler(ConmonJsV2 owner, int amount, String productId, Map eventParams, Activity activity, Map jsParams, ActivityContent content) {
    this.owner = owner;
    this.amount = amount;
    this.productId = productId;
    this.eventParams = eventParams;
    this.activity = activity;
    this.jsParams = jsParams;
    this.content = content;
  }

  public final void onHandlePluginResult(PluginResult pluginResult) {
    // If the raw message is null, the page receives the text "null".
    final JsonParams params = (JsonParams) pluginResult
      .getRawMessage();
    if (PluginResult.Status.OK == pluginResult.getStatus()) {
      ActivityStatLogger.getInstance().logJoinEvent("purchase",
        String.valueOf(amount),
        owner.content.type, productId, "", 0, "", "1");
      if (eventParams.containsKey("event_type")
        && eventParams.get("event_type").equals(
        "onPurchaseLotteryTicket")) {
        // 购买抽奖券：上报购买数量，并按 game_product_id / game_product_num 发放奖品
        try {
          // This local shadows the productId field; here the value comes from game_product_id.
          String productId = (String) eventParams.get("game_product_id");
          String num = (String) eventParams
            .get("game_product_num");
          // Both values must be non-empty, or nothing is reported or awarded.
          if (!TextUtils.isEmpty(productId)) {
            if (!TextUtils.isEmpty(num)) {
              Map<String, Object> params0 = new HashMap<String, Object>();
              // Example: game_product_id "gem" and game_product_num "5" give {gem=5}, which is
              // serialized into game_money. A non-numeric count throws and is caught, skipping
              // both the report and the award.
              params0.put(productId, Integer.parseInt(num));
              JsonMapper mapper = new JsonMapper();
              String game_money = mapper.toJson(params0);
              Map<String, Object> params1 = new HashMap<String, Object>();
              params1.put("game_money", game_money);
              params1.put("event_key",
                "payinfo");
              params1.put("eid", eventParams
                .get("eid"));
              // The report's reply is ignored; the award is posted to the UI thread independently.
              ActivityRequests.postUserInfoEncoded(owner.activityId, params1,
                new EmptyServerCallback(this));
              LogUtil.i("SkynetActivityPlugin", "purchaseProduct ok thread info:" + Thread.currentThread().toString());
              activity.runOnUiThread(new PrizeAwardRunnable(this, num, productId));
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (eventParams.containsKey("event_type")
        && eventParams.get("event_type").equals(
        "onPurchaseSucceeded")) {
        try {
          JSONObject json = new JSONObject(
            content.event_ext);
          JSONArray array = json
            .getJSONArray("onPutAwards");
          // 将活动配置中的奖品写入回调结果并发放
          params.put("onPutAwards", array.toString());
          JSONObject jsonObject = new JSONObject();
          jsonObject.put("prizes", array);
          jsonObject.put("custom_event_id",
            owner.customEventId);
          String resultJson = jsonObject.toString();
          owner.runAwardTask(owner.listener, resultJson);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        // Mutates the caller's eventParams map, tagging the request as join_event.
        eventParams.put("event_key",
          "join_event");
        ActivityRequests.postUserInfoEncoded(owner.activityId,
          eventParams, owner.new JsServerCallback(jsParams,
            new GiftBoxErrorHandler(this)));
      }
    }
    // Runs after every branch, including non-OK results, so the page is always answered when it
    // named a callback. In the succeeded branch the reply includes the added onPutAwards entry.
    owner.onJsCallBack(jsParams, String.valueOf(params));
  }

  private void sendRequest(Map<String, Object> params) {
    ActivityRequests.postUserInfoEncoded(owner.activityId, params,
      new EmptyServerCallback(this));
  }

  private void grantPrizes(final JsonParams params) {
    try {
      JSONObject json = new JSONObject(
        content.event_ext);
      JSONArray array = json
        .getJSONArray("onPutAwards");
      // 将活动配置中的奖品写入回调结果并发放
      params.put("onPutAwards", array.toString());
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("prizes", array);
      jsonObject.put("custom_event_id",
        owner.customEventId);
      String resultJson = jsonObject
        .toString();
      owner.runAwardTask(owner.listener, resultJson);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void joinEvent() {
    eventParams.put("event_key",
      "join_event");
    ActivityRequests.postUserInfoEncoded(owner.activityId,
      eventParams, owner.new JsServerCallback(jsParams,
        new GiftBoxErrorHandler(
          this)));
  }
}
