package com.ixlavik.android.frame.ui;

import com.ixlavik.lib.plugin.PluginResult;

import java.util.Map;

/**
 * 支付前创建订单的结果: 成功后开始支付, 失败则结束交易
 */
final class ActivityResultCallback implements IxlavikActivity.ResultCallback {

    final IxlavikActivity activity;

    ActivityResultCallback(IxlavikActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Map<String, Object> result) {
        activity.pay();
    }

    @Override
    public void onFailure(String error) {
        activity.notifyTransaction(new PluginResult(PluginResult.Status.ERROR, error));
    }
}
