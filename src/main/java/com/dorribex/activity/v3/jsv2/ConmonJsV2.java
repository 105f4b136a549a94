package com.dorribex.activity.v3.jsv2;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.request.ActivityRequests;
import com.s1.json.core.JsonParams;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

import org.json.JSONObject;

/**
 * v3 页面的 JS 接口：购买由 "pay" 插件完成并按活动配置发放奖品；持有游戏传入的用户游戏数据（game_money）
 */
public class ConmonJsV2 extends ConmonJs {
    private String userGameData;

    public ConmonJsV2(Activity activity, int activityId, ActivityContent content, WebView webView) {
        super(activity, activityId, content, webView);
    }

    public void setUserGameData(String userGameData) {
        this.userGameData = userGameData;
    }

    /** 奖品（pz_identity, pz_num）计入用户游戏数据 */
    final void addGameMoney(String prize) {
        try {
            JSONObject money = TextUtils.isEmpty(userGameData) ? new JSONObject() : new JSONObject(userGameData);
            JSONObject item = new JSONObject(prize);
            String identity = item.getString("pz_identity");
            money.put(identity, money.optInt(identity) + item.optInt("pz_num", 1));
            userGameData = money.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void runAwardTask(ConmonJsListener listener, String json) {
        postToMainThread(new SuccessCallbackRunnable(this, listener, json));
    }

    @Override
    public void purchaseProduct(Map<String, Object> map) {
        Map<String, Object> eventParams = requestParams(map);
        String productId = String.valueOf(map.get("product_id"));
        PurchaseResultHandler handler = new PurchaseResultHandler(this, intValue(map.get("amount"), 0), productId,
                eventParams, activity, map, content);
        PluginInterface pay = PluginManager.getDefault(null).findPlugin("pay");
        if (pay == null) {
            JsonParams params = new JsonParams();
            params.put("identifier", productId);
            params.put("error", "pay plugin not found");
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, params));
            return;
        }
        pay.invoke("purchaseProduct", new Class[] { Activity.class, String.class, PluginResultHandler.class },
                new Object[] { activity, productId, handler });
    }

    @Override
    public void reportUserGameData(Map<String, Object> map) {
        Map<String, Object> params = requestParams(map);
        if (!params.containsKey("event_key")) {
            params.put("event_key", "payinfo");
        }
        if (!params.containsKey("game_money") && !TextUtils.isEmpty(userGameData)) {
            params.put("game_money", userGameData);
        }
        ActivityRequests.postUserInfoEncoded(activityId, params, new JsServerCallback(map, null));
    }
}
