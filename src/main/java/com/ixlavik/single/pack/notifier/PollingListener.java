package com.ixlavik.single.pack.notifier;

/**
 * 订单轮询结果
 */
public interface PollingListener {
    void onSuccess(String result);

    void onFailed(int code, String message);
}
