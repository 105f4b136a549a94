package com.xiaomi.hy.dj.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.config.ResultCode;
import com.xiaomi.hy.dj.model.LoginSession;
import com.xiaomi.hy.dj.purchase.RepeatPurchase;

import java.util.Map;

/**
 * 支付页：放入界面后向小米服务器下单，下单、支付与查询的结果由子类处理
 */
public abstract class BaseFragment extends Fragment {

    protected PayRequester payRequester;
    protected LoginSession loginSession;
    private ProgressDialog progressDialog;

    public void setLoginSession(LoginSession session, RepeatPurchase purchase) {
        loginSession = session;
        payRequester = new PayRequester(this, session, purchase);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgress();
        payRequester.createOrder();
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("请稍候...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** 支付结束，关闭支付界面 */
    public void notifyResult(int code) {
        hideProgress();
        boolean success = code == ResultCode.SUCCESS || code == ResultCode.CONTRACT_SUCCESS;
        String msg = ResultCode.errorMap.get(code);
        HyDJ.getInstance().notifyPayResult(code, success ? payRequester.orderId : msg != null ? msg : "error " + code);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** 小米订单已创建：orderId、price，支持免密支付时有 ALICONTRACT（0 已签约，1 未签约） */
    public void onCreateOrder(Map<String, Object> pkg) {
    }

    public void launchAlipay(String signedOrderInfo, String orderId, String payType) {
    }

    public void onQuery(String result) {
    }
}
