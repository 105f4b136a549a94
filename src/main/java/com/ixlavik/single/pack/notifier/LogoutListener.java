package com.ixlavik.single.pack.notifier;

/**
 * 登出回调
 */
public interface LogoutListener {
    void onSuccess();

    void onFailed(int code, String message);
}
