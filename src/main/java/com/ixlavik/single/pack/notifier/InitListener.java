package com.ixlavik.single.pack.notifier;

/**
 * 渠道初始化回调
 */
public interface InitListener {
    void onSuccess();

    void onFailed(int code, String message);
}
