package com.ixlavik.single.pack.notifier;

import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.ixlavik.single.pack.entity.UserInfo;

/**
 * 渠道登录回调
 */
public interface LoginListener {
    void onSuccess(UserInfo info);

    void onFailed(int code, String message);

    void onCancel();

    void onUnitySuccess(UnifyUserInfo info);

    void logoutOnSuccess();
}
