package com.dorribex.operating;

import android.app.Activity;

import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.dorribex.activity.v3.ui.ActivityBaseView;
import com.dorribex.jo.api.OperatingInterface;
import com.s1.json.core.JsonMapper;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.DeviceInfo;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ResourceHost;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动中心插件（"operating"）：活动服务器的读写请求，以及在活动插件的 H5 窗口中打开活动中心页面
 */
public class OperatingPlugin extends Plugin implements OperatingInterface {

    private static final int TIMEOUT_MS = 5000;

    @Override
    public void get(String subUrl, Map<String, Object> params, PluginResultHandler handler) {
        request("GET", subUrl, params, handler);
    }

    @Override
    public void post(String subUrl, Map<String, Object> params, PluginResultHandler handler) {
        request("POST", subUrl, params, handler);
    }

    private void request(String method, String subUrl, Map<String, Object> params, final PluginResultHandler handler) {
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        hashmap.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
        hashmap.put("channel_id", RemoteConfig.getInstance().getChannelId());
        if (params != null) {
            hashmap.putAll(params);
        }
        HttpClient2.requestWithTimeout(method, subUrl, hashmap, 4353, null, TIMEOUT_MS, new ServerCallback() {
            @Override
            public void onSuccess(Object result) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, String.valueOf(result)));
            }

            @Override
            public void onFail(ServerError error) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, new JsonMapper().toJson(error)));
            }
        });
    }

    @Override
    public void showActivitiesBoxView(final Activity activity, final String entry, final Map<String, Object> params,
            final ActivitiesBoxListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                show(activity, entry, params, listener);
            }
        });
    }

    /** 页面第一次得到回调时显示并 onComplete；页面返回游戏时关闭窗口并 onReturnGame */
    private void show(Activity activity, final String entry, Map<String, Object> params,
            final ActivitiesBoxListener listener) {
        if (!DeviceInfo.isNetworkAvailable(activity)) {
            listener.onError(-75124, ResourceHost.getInstance(activity).getString("NETWORK_ERROR"));
            return;
        }
        final ActivityBaseView host = new ActivityBaseView(activity) {
            @Override
            protected void onShow() {
                listener.onComplete(entry);
            }
        };
        ConmonJs js = new ConmonJs(activity, 0, null, host.getWebView()) {
            @Override
            protected void onReady() {
                host.showView();
            }
        };
        js.setJsListener(new ConmonJs.ConmonJsListener() {
            @Override
            public void onH5PostInfo2(ConmonJs js, Map<String, Object> info) {
            }

            @Override
            public void onPayMoney2(String data) {
            }

            @Override
            public void onPutAwards2(String data) {
            }

            @Override
            public void onReturnToGame(String data, int resultCode) {
                host.close();
                listener.onReturnGame();
            }
        });
        host.bindJs(js);
        host.addJsInterfaces(js, js.getNativeJsInterfaces());
        String extra = new JsonMapper().toJson(params == null ? new HashMap<String, Object>() : params);
        host.loadUrl(HttpClient2.RequestBuilder.buildUrl("activity/center", 4353) + "?entry=" + URLEncoder.encode(entry)
                + "&extra_info=" + URLEncoder.encode(extra), null);
    }
}
