package com.ixlavik.single.pack;

import com.ixlavik.single.pack.entity.PayResult;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

class ChannelPayInterruptHandler implements PluginResultHandler {
    final WhaleClosure10 this$0;
    final String val$productId;

    ChannelPayInterruptHandler(WhaleClosure10 outer, String productId) {
        this.this$0 = outer;
        this.val$productId = productId;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        LogUtil.d(Whale.TAG, "result.getStatus():" + result.getStatus());
        if (PluginResult.Status.OK.equals(result.getStatus())) {
            Whale.realChannelPay(this.this$0.val$activity, this.this$0.val$paramMap, this.this$0.val$listener);
        } else {
            this.this$0.val$listener.onPayNotify(new PayResult(-1, "", this.val$productId, -1, 1));
        }

    }
}
