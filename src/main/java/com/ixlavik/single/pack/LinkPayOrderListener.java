package com.ixlavik.single.pack;

import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayOrderListener;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.PaymentInterface2;

final class LinkPayOrderListener extends PayOrderListener {
    final boolean isNoSms;
    final boolean isSmsToChannel;
    final PayResultListener listener;
    final PaymentInterface2 link;
    final String productId;

    LinkPayOrderListener(PayResultListener listener, boolean isSmsToChannel, boolean isNoSms, String productId, PaymentInterface2 link) {
        this.listener = listener;
        this.isSmsToChannel = isSmsToChannel;
        this.isNoSms = isNoSms;
        this.productId = productId;
        this.link = link;
    }

    @Override
    public final void onPayNotify(PayResult result) {
        this.listener.onPayNotify(result);
        Whale.linkPayNotify(result, this.isSmsToChannel, this.isNoSms, this.productId, this.link);
    }

    @Override
    public final void onCreateOrder(PayResult result) {
        ((PayOrderListener)this.listener).onCreateOrder(result);
        Whale.channel_orderId = result.orderId;
    }
}
