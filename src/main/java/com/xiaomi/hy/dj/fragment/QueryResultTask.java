package com.xiaomi.hy.dj.fragment;

import com.xiaomi.hy.dj.config.ResultCode;

import org.json.JSONObject;

/**
 * 订单查询结果：已支付则成功（本次开通了免密支付时先提示），否则未支付
 */
final class QueryResultTask implements Runnable {

    final HyAlipayFragment fragment;
    final String result;

    QueryResultTask(HyAlipayFragment fragment, String result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        fragment.hideProgress();
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (Exception e) {
            fragment.notifyResult(ResultCode.NETWORK_ERROR);
            return;
        }
        int retCode = json.optInt("retCode");
        if (retCode != ResultCode.SUCCESS) {
            fragment.notifyResult(retCode);
        } else if (!"paid".equals(json.optString("status"))) {
            fragment.notifyResult(ResultCode.UNPAID);
        } else if (json.optBoolean("signed")) {
            fragment.showContractSuccess();
        } else {
            fragment.notifyResult(ResultCode.SUCCESS);
        }
    }
}
