/*
 * Handles the Tencent login dialog callbacks. On completion it passes the openid and token to the
 * plugin and parses the response into the shared TencentSession, stamped with the app id and
 * receipt time. It then caches the session in preferences, sets the remote need-login flag to
 * "false", and reports OK with a map. An SDK error reports its message, cancel reports localized
 * cancel text, and a failed parse reports ERROR.
 */
package com.dorribex.tencent.qq;

import android.util.Log;

import com.dorribex.tencent.qq.bean.TencentSession;
import com.s1.json.core.JsonMapper;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PreferenceStore;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class LoginUiListener implements IUiListener {

    final TencentUserPlugin plugin;
    final PluginResultHandler handler;
    final String extraInfo;

    LoginUiListener(TencentUserPlugin plugin, PluginResultHandler handler, String extraInfo) {
        this.plugin = plugin;
        this.handler = handler;
        this.extraInfo = extraInfo;
    }


    public void onError(UiError uiError) {
        Log.e("QQSharePlugin", "errorDetail:" + uiError.errorDetail + "  errorMessage:" + uiError.errorMessage);
        if (this.handler != null) {
            this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, uiError.errorMessage));
        }
    }

    /**
     * Without a handler a cancel is neither logged nor reported.
     */
    public void onCancel() {
        if (this.handler != null) {
            LogUtil.i("QQSharePlugin", "loginListener onCancel handler:" + this.handler);
            String str = plugin.getString("user_cancel");
            LogUtil.d("QQSharePlugin", "onCancel str:" + str);
            this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL, str));
        }
    }

    public void onComplete(Object response) {
        LogUtil.i("QQSharePlugin", "loginListener onComplete");

        // This runs before parsing, so the plugin receives the openid and token even if mapping to
        // TencentSession fails.
        plugin.initOpenidAndToken((JSONObject) response);

        try {
            TencentUserPlugin.session = new JsonMapper().fromJson(String.valueOf(response), TencentSession.class);
            TencentUserPlugin.session.app_id = TencentUserPlugin.appId;
            TencentUserPlugin.session.gotTime = System.currentTimeMillis();

        } catch (Exception e) {
            e.printStackTrace();
            // Setting null drops any session from an earlier login, so the check below reports
            // ERROR instead of reusing old data.
            TencentUserPlugin.session = null;
        }
        if (TencentUserPlugin.session != null) {
            PreferenceStore.putString2("KEY_TENCENT_CACHE", TencentUserPlugin.session.toString());
            LogUtil.i("QQSharePlugin", "TencentSession received");
            // Callers read the token, the session's text form and the extra info passed at
            // construction under these three keys.
            Map<String, Object> map = new HashMap<>();
            map.put("access_token", TencentUserPlugin.session.access_token);
            map.put("TencentSession", TencentUserPlugin.session.toString());
            map.put("extra_info", this.extraInfo);
            RemoteConfig.getInstance().setString("tencentNeedLogin", "false");
            if (this.handler != null) {
                this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, map));
            }
        } else if (this.handler != null) {
            this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }
}
