package com.ixlavik.single.pack;

import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.ixlavik.single.pack.entity.UserInfo;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.s1.lib.utils.LogUtil;

final class LoginResultListener implements LoginListener {
    @Override
    public final void onFailed(int code, String message) {
        if (Whale.notifer != null) {
            Whale.notifer.onLoginFailed(code, message);
        }

    }

    @Override
    public final void onCancel() {
        if (Whale.notifer != null) {
            Whale.notifer.onCancel();
        }

    }

    @Override
    public final void onUnitySuccess(UnifyUserInfo info) {
    }

    @Override
    public final void onSuccess(UserInfo info) {
        if (Whale.notifer != null) {
            Whale.UserInfo whaleInfo = new Whale.UserInfo();
            whaleInfo.channelUserId = info.userId;
            whaleInfo.channelUserName = info.userName;
            whaleInfo.head = info.head;
            whaleInfo.openId = info.openId;
            whaleInfo.username = info.userName;
            whaleInfo.nickname = info.nickname;
            whaleInfo.sessionId = info.sessionId;
            whaleInfo.gameId = info.gameId;
            whaleInfo.loginStatus = info.loginStatus;
            Whale.notifer.onLoginSuccess(whaleInfo);
        }

    }

    @Override
    public final void logoutOnSuccess() {
        LogUtil.d(Whale.TAG, "logout success    " + (Whale.notifer == null ? "null" : "not null"));
        if (Whale.notifer != null) {
            Whale.notifer.onLoginOut();
        }

    }
}
