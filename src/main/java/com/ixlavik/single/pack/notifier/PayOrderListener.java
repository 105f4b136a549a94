package com.ixlavik.single.pack.notifier;

import com.ixlavik.single.pack.entity.PayResult;

/**
 * 支付结果回调，订单创建时另行通知
 */
public abstract class PayOrderListener implements PayResultListener {

    /** 订单已创建（未支付） */
    public void onCreateOrder(PayResult result) {
    }
}
