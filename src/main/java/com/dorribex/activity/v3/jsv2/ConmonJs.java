package com.dorribex.activity.v3.jsv2;

import android.app.Activity;
import android.webkit.WebView;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.core.ActivityRegistry;
import com.dorribex.activity.v3.request.ActivityRequests;
import com.s1.json.core.JsonMapper;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * H5 活动页面的 JS 接口：页面以 NativeJsInterfaces.action({"actionName":..., "callback":..., 参数})
 * 调用同名方法，结果以 javascript:callback(json) 交回页面
 */
public class ConmonJs extends WebBaseJs {
    protected final Activity activity;
    protected final ActivityContent content;
    protected final String customEventId;
    protected ConmonJsListener listener;

    public ConmonJs(Activity activity, int activityId, ActivityContent content, WebView webView) {
        super(activityId, webView);
        this.activity = activity;
        this.content = content;
        this.customEventId = content == null ? "" : content.custom_event_id;
    }

    public void setJsListener(ConmonJsListener listener) {
        this.listener = listener;
    }

    @Override
    protected Class<?> getJsClass() {
        return getClass();
    }

    @Override
    protected Object getJsInstance() {
        return this;
    }

    /** 页面参数中去掉 actionName 与 callback 后的请求参数 */
    protected final Map<String, Object> requestParams(Map<String, Object> map) {
        Map<String, Object> params = new HashMap<String, Object>(map);
        params.remove("actionName");
        params.remove("callback");
        return params;
    }

    protected static int intValue(Object value, int defaultValue) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public void toast(final Map<String, Object> map) {
        postToMainThread(new ToastRunnable(this, String.valueOf(map.get("msg"))));
    }

    @Override
    public void isServerReachable(final Map<String, Object> map) {
        ActivityRequests.getServerTime(new ServerCallback() {
            @Override
            public void onSuccess(Object result) {
                onJsCallBack(map, "{\"reachable\":true}");
            }

            @Override
            public void onFail(ServerError error) {
                onJsCallBack(map, "{\"reachable\":false}");
            }
        });
    }

    @Override
    public void returnToGame(Map<String, Object> map) {
        if (listener != null) {
            listener.onReturnToGame(customEventId, intValue(map.get("resCode"), 0));
        }
    }

    @Override
    public void onH5PostInfo(Map<String, Object> map) {
        if (listener != null) {
            listener.onH5PostInfo2(this, map);
        }
    }

    @Override
    public void getUserInfo(Map<String, Object> map) {
        ActivityRequests.getUserInfo(activityId, requestParams(map), new JsServerCallback(map, null));
    }

    /** 由游戏完成购买 */
    @Override
    public void purchaseProduct(Map<String, Object> map) {
        onPayMoney(map);
    }

    @Override
    public void onPayMoney(Map<String, Object> map) {
        if (listener != null) {
            listener.onPayMoney2(new JSONObject(requestParams(map)).toString());
        }
    }

    @Override
    public void getActivityList(final Map<String, Object> map) {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, Object> e : requestParams(map).entrySet()) {
            params.put(e.getKey(), String.valueOf(e.getValue()));
        }
        new ActivityRegistry().requestActivityList(params, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                onJsCallBack(map, result.getMessage());
            }
        });
    }

    @Override
    public void getActivityContent(Map<String, Object> map) {
        onJsCallBack(map, content == null ? "{}" : content.toString());
    }

    @Override
    public void onPutAwards(Map<String, Object> map) {
        if (listener != null) {
            listener.onPutAwards2(new JSONObject(requestParams(map)).toString());
        }
    }

    @Override
    public void getServerTime(Map<String, Object> map) {
        ActivityRequests.getServerTime(new JsServerCallback(map, null));
    }

    @Override
    public void postUserInfo(Map<String, Object> map) {
        ActivityRequests.postUserInfoEncoded(activityId, requestParams(map), new JsServerCallback(map, null));
    }

    @Override
    public void reportUserGameData(Map<String, Object> map) {
        Map<String, Object> params = requestParams(map);
        if (!params.containsKey("event_key")) {
            params.put("event_key", "payinfo");
        }
        ActivityRequests.postUserInfoEncoded(activityId, params, new JsServerCallback(map, null));
    }

    @Override
    public void getActivityExtraInfo(Map<String, Object> map) {
        ActivityRequests.getActiveExtInfo(activityId, requestParams(map), new JsServerCallback(map, null));
    }

    /**
     * 服务器结果交回页面；失败时先交给 onError（原始消息为 ServerError）
     */
    public class JsServerCallback implements ServerCallback {
        final Map<String, Object> jsParams;
        final PluginResultHandler onError;

        public JsServerCallback(Map<String, Object> jsParams, PluginResultHandler onError) {
            this.jsParams = jsParams;
            this.onError = onError;
        }

        @Override
        public void onSuccess(Object result) {
            onJsCallBack(jsParams, String.valueOf(result));
        }

        @Override
        public void onFail(ServerError error) {
            if (onError != null) {
                onError.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error));
            }
            onJsCallBack(jsParams, new JsonMapper().toJson(error));
        }
    }

    /**
     * 页面交给宿主的事件
     */
    public interface ConmonJsListener {
        void onH5PostInfo2(ConmonJs js, Map<String, Object> info);

        void onPayMoney2(String data);

        void onPutAwards2(String data);

        void onReturnToGame(String data, int resultCode);
    }
}
