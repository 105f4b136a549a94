package com.ixlavik.single.pack;

import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayOrderListener;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.PaymentInterface2;

final class WhaleClosure12 extends PayOrderListener {
    final boolean val$isNoSms;
    final boolean val$isSmsToChannel;
    final PayResultListener val$listener;
    final PaymentInterface2 val$link;
    final String val$productId;

    WhaleClosure12(PayResultListener listener, boolean isSmsToChannel, boolean isNoSms, String productId, PaymentInterface2 link) {
        this.val$listener = listener;
        this.val$isSmsToChannel = isSmsToChannel;
        this.val$isNoSms = isNoSms;
        this.val$productId = productId;
        this.val$link = link;
    }

    @Override
    public final void onPayNotify(PayResult result) {
        this.val$listener.onPayNotify(result);
        Whale.linkPayNotify(result, this.val$isSmsToChannel, this.val$isNoSms, this.val$productId, this.val$link);
    }

    @Override
    public final void onCreateOrder(PayResult result) {
        ((PayOrderListener)this.val$listener).onCreateOrder(result);
        Whale.channel_orderId = result.orderId;
    }
}
