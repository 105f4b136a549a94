package com.ixlavik.single.pack;

import android.text.TextUtils;

import com.dorribex.analytics.dlog.Dlog;
import com.s1.json.core.JsonParams;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class LinkPayPriceResultHandler implements PluginResultHandler {
    final boolean isNoSms;
    final boolean isSmsToChannel;
    final String productId;

    LinkPayPriceResultHandler(String productId, boolean isSmsToChannel, boolean isNoSms) {
        this.productId = productId;
        this.isSmsToChannel = isSmsToChannel;
        this.isNoSms = isNoSms;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        JsonParams params = new JsonParams();
        params.put("key0", this.productId);
        if (PluginResult.Status.OK == result.getStatus()) {
            params.put("key1", String.valueOf(result.getRawMessage()));
        } else {
            LogUtil.e(Whale.TAG, "thirdpay获取金额失败：" + this.productId);
        }

        if (!TextUtils.isEmpty(Whale.channel_orderId)) {
            params.put("key2", Whale.channel_orderId);
        }

        LogUtil.i(Whale.TAG, "上报extra:" + params.toString());
        if (this.isSmsToChannel) {
            Dlog.CustomEventSdk(Dlog.opPayEventId, "third_pay_after_sms_and_success", "third_pay_end", params.toString());
        } else if (this.isNoSms) {
            Dlog.CustomEventSdk(Dlog.opPayEventId, "third_pay_no_sms_and_success", "third_pay_end", params.toString());
        }

    }
}
