package com.xiaomi.hy.dj.fragment;

import com.android.volley.VolleyError;
import com.xiaomi.hy.dj.config.ResultCode;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.login.LoginCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 下单（CREATE）、支付信息（PAY）与查询（QUERY）的应答
 */
final class PayRequestCallback extends LoginCallback {

    static final int CREATE = 1;
    static final int PAY = 2;
    static final int QUERY = 3;

    final PayRequester requester;
    final int step;
    final String payType;

    PayRequestCallback(PayRequester requester, int step, String payType) {
        this.requester = requester;
        this.step = step;
        this.payType = payType;
    }

    @Override
    public void onSuccess(String result) {
        Logger.debug("MiDJSdk.PayRequester", step + " " + result);
        BaseFragment fragment = requester.fragment;
        if (step == QUERY) {
            fragment.onQuery(result);
            return;
        }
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
        } else if (step == CREATE) {
            requester.orderId = json.optString("orderId");
            Map<String, Object> pkg = new HashMap<String, Object>();
            pkg.put("orderId", requester.orderId);
            pkg.put("price", json.optString("price"));
            if (json.has("ALICONTRACT")) {
                pkg.put("ALICONTRACT", Integer.valueOf(json.optInt("ALICONTRACT")));
            }
            fragment.hideProgress();
            fragment.onCreateOrder(pkg);
        } else {
            fragment.launchAlipay(json.optString("orderInfo"), requester.orderId, payType);
        }
    }

    @Override
    public void onError(VolleyError error) {
        requester.fragment.notifyResult(ResultCode.NETWORK_ERROR);
    }
}
