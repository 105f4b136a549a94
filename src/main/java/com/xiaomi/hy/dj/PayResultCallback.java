package com.xiaomi.hy.dj;

/**
 * 支付结果
 */
public interface PayResultCallback {
    void onSuccess(String msg);

    void onError(int errorCode, String errorMsg);
}
