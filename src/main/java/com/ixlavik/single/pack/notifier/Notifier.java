package com.ixlavik.single.pack.notifier;

/**
 * 渠道功能调用结果
 */
public interface Notifier {
    void onNotify(String message);

    void onError(int code, String message);
}
