package com.dorribex.jo.android.xiaominop;

import android.util.Log;

import com.ixlavik.single.pack.entity.UserInfo;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.xiaomi.hy.dj.session.AuthenticationManager;

final class LoginCallbackImpl implements AuthenticationManager.AuthCallback {
    final LoginListener listener;

    LoginCallbackImpl(LoginListener loginListener) {
        listener = loginListener;
    }

    @Override
    public final void onComplete(String fuid, String session, String openId) {
        Log.d("XiaomiNop", "guest login fuid:" + fuid);
        UserInfo info = new UserInfo();
        info.userId = fuid;
        info.sessionId = session;
        info.openId = openId;
        listener.onSuccess(info);
    }

    @Override
    public final void onError(String error) {
        Log.d("XiaomiNop", "guest login failed:" + error);
        listener.onFailed(-1, error);
    }
}
