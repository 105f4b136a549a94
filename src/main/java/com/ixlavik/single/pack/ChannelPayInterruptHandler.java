package com.ixlavik.single.pack;

import com.ixlavik.single.pack.entity.PayResult;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

class ChannelPayInterruptHandler implements PluginResultHandler {
    final ChannelPayTask payTask;
    final String productId;

    ChannelPayInterruptHandler(ChannelPayTask outer, String productId) {
        this.payTask = outer;
        this.productId = productId;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        LogUtil.d(Whale.TAG, "result.getStatus():" + result.getStatus());
        if (PluginResult.Status.OK.equals(result.getStatus())) {
            Whale.realChannelPay(this.payTask.activity, this.payTask.paramMap, this.payTask.listener);
        } else {
            this.payTask.listener.onPayNotify(new PayResult(-1, "", this.productId, -1, 1));
        }

    }
}
