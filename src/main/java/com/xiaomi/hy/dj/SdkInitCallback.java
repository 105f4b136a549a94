package com.xiaomi.hy.dj;

import com.android.volley.VolleyError;
import com.xiaomi.hy.dj.config.ResultCode;
import com.xiaomi.hy.dj.login.LoginCallback;

import org.json.JSONObject;

/**
 * SDK 初始化（MiLink gamesdk.account.init）的结果交给游戏的 InitCallback
 */
final class SdkInitCallback extends LoginCallback {

    final InitCallback callback;

    SdkInitCallback(InitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (Exception e) {
            callback.onInitFail("init exception : " + e.getMessage());
            return;
        }
        int retCode = json.optInt("retCode");
        if (retCode == ResultCode.SUCCESS) {
            callback.onInitCompleted();
        } else {
            String error = ResultCode.errorMap.get(retCode);
            callback.onInitFail(retCode + " : " + (error != null ? error : json.optString("errMsg")));
        }
    }

    @Override
    public void onError(VolleyError error) {
        callback.onInitFail("init error : " + error.getMessage());
    }
}
