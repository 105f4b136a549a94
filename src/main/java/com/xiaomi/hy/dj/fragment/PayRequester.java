package com.xiaomi.hy.dj.fragment;

import com.xiaomi.hy.dj.ExtraConfig;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.login.ApiRequest;
import com.xiaomi.hy.dj.model.LoginSession;
import com.xiaomi.hy.dj.purchase.RepeatPurchase;

import java.util.HashMap;
import java.util.Map;

/**
 * 向小米支付服务器下单、请求支付信息与查询订单，结果交给支付页
 */
public class PayRequester {

    final BaseFragment fragment;
    final LoginSession session;
    final RepeatPurchase purchase;
    String orderId;

    PayRequester(BaseFragment fragment, LoginSession session, RepeatPurchase purchase) {
        this.fragment = fragment;
        this.session = session;
        this.purchase = purchase;
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        ApiRequest.put(params, "appId", HyDJ.getInstance().getAppId());
        ApiRequest.put(params, "uid", session.getUid());
        ApiRequest.put(params, "session", session.getSession());
        return params;
    }

    void createOrder() {
        Map<String, String> params = params();
        ApiRequest.put(params, "chargeCode", purchase.getChargeCode());
        ApiRequest.put(params, "cpOrderId", purchase.getCpOrderId());
        ApiRequest.post(ExtraConfig.getServer() + "hydj/order/create", params,
                new PayRequestCallback(this, PayRequestCallback.CREATE, null));
    }

    public void requestPay(String payType, String uid) {
        requestPayWithAction(payType, "pay", uid);
    }

    /** action：pay 支付，sign 支付并开通免密支付 */
    public void requestPayWithAction(String payType, String action, String uid) {
        Map<String, String> params = params();
        ApiRequest.put(params, "uid", uid);
        ApiRequest.put(params, "orderId", orderId);
        ApiRequest.put(params, "payType", payType);
        ApiRequest.put(params, "action", action);
        ApiRequest.post(ExtraConfig.getServer() + "hydj/order/pay", params,
                new PayRequestCallback(this, PayRequestCallback.PAY, payType));
    }

    void query() {
        Map<String, String> params = params();
        ApiRequest.put(params, "orderId", orderId);
        ApiRequest.post(ExtraConfig.getServer() + "hydj/order/query", params,
                new PayRequestCallback(this, PayRequestCallback.QUERY, null));
    }
}
