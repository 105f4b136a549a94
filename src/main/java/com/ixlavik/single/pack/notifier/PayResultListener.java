package com.ixlavik.single.pack.notifier;

import com.ixlavik.single.pack.entity.PayResult;

/**
 * 支付结果回调
 */
public interface PayResultListener {
    void onPayNotify(PayResult result);
}
