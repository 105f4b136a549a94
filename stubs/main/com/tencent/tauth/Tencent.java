package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

/**
 * STAND-IN for the QQ open SDK (com.tencent.tauth.Tencent, not served). Login and share start the QQ app
 * (com.tencent.mobileqq) for a result; its answer comes back through the caller's Activity.onActivityResult,
 * which hands it to {@link #onActivityResultData}. The answer's extras: key_error_code (0 = done),
 * key_error_msg, key_response (JSON text); RESULT_CANCELED means the user went back.
 */
public class Tencent {

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String KEY_ACTION = "key_action";
    public static final String ACTION_LOGIN = "action_login";
    public static final String ACTION_SHARE = "action_share";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_RESPONSE = "key_response";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent().setClassName(QQ_PACKAGE, "com.tencent.open.agent.AgentActivity");
        intent.putExtra(KEY_ACTION, ACTION_LOGIN);
        intent.putExtra("client_id", token.getAppId());
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /** req_type 1 (default) needs targetUrl, 5 needs imageLocalUrl; cflag bit 1 sends it to QZone. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        boolean image = params.getInt("req_type", 1) == 5;
        if (TextUtils.isEmpty(params.getString(image ? "imageLocalUrl" : "targetUrl"))) {
            listener.onError(new UiError(-6, "share params invalid", null));
            return;
        }
        Intent intent = new Intent().setClassName(QQ_PACKAGE, "com.tencent.mobileqq.activity.JumpActivity");
        intent.putExtras(params);
        intent.putExtra(KEY_ACTION, ACTION_SHARE);
        intent.putExtra("client_id", token.getAppId());
        activity.startActivityForResult(intent, (params.getInt("cflag") & 1) != 0 ? REQUEST_QZONE_SHARE : REQUEST_QQ_SHARE);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE
                && requestCode != REQUEST_QZONE_SHARE)) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int error = data.getIntExtra(KEY_ERROR_CODE, 0);
        if (error != 0) {
            listener.onError(new UiError(error, data.getStringExtra(KEY_ERROR_MSG), null));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "response is not json", e.getMessage()));
        }
        return true;
    }
}
