package com.ixlavik.single.pack;

import com.ixlavik.single.pack.entity.PayResult;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

class ChannelPayInterruptHandler implements PluginResultHandler {
    final ChannelPayTask channelPayTask;
    final String productId;

    ChannelPayInterruptHandler(ChannelPayTask outer, String productId) {
        this.channelPayTask = outer;
        this.productId = productId;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        LogUtil.d(Whale.TAG, "result.getStatus():" + result.getStatus());
        if (PluginResult.Status.OK.equals(result.getStatus())) {
            Whale.realChannelPay(this.channelPayTask.activity, this.channelPayTask.paramMap, this.channelPayTask.listener);
        } else {
            this.channelPayTask.listener.onPayNotify(new PayResult(-1, "", this.productId, -1, 1));
        }

    }
}
