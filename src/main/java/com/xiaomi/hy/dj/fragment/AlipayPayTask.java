package com.xiaomi.hy.dj.fragment;

import com.alipay.sdk.app.PayTask;
import com.xiaomi.hy.dj.config.ResultCode;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.login.ApiRequest;

/**
 * 调起支付宝；用户取消则结束，否则向小米服务器查询订单是否已支付
 */
final class AlipayPayTask implements Runnable {

    final HyAlipayFragment fragment;
    final String signedOrderInfo;
    final String orderId;

    AlipayPayTask(HyAlipayFragment fragment, String signedOrderInfo, String orderId) {
        this.fragment = fragment;
        this.signedOrderInfo = signedOrderInfo;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        String result = new PayTask(fragment.getActivity()).pay(signedOrderInfo, true);
        Logger.debug(HyAlipayFragment.TAG, "alipay " + orderId + " : " + result);
        if (result != null && result.contains("resultStatus={6001}")) {
            ApiRequest.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.notifyResult(ResultCode.PAY_CANCEL);
                }
            });
        } else {
            fragment.payRequester.query();
        }
    }
}
