package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * STAND-IN for the QQ open SDK (com.tencent.connect, not served): the user-info API. The real one asks QQ's
 * servers; this one answers on the main thread from the session it is given: an invalid session is refused
 * (100030), a valid one gets the profile of its openid.
 */
public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid() || token.getOpenId() == null) {
                    listener.onError(new UiError(100030, "token invalid", null));
                    return;
                }
                try {
                    String openId = token.getOpenId();
                    listener.onComplete(new JSONObject().put("ret", 0).put("msg", "")
                            .put("nickname", "QQ" + openId.substring(Math.max(0, openId.length() - 6))));
                } catch (Exception e) {
                    listener.onError(new UiError(-4, "json error", e.getMessage()));
                }
            }
        });
    }
}
