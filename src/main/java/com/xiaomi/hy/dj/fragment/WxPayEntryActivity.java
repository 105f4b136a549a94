package com.xiaomi.hy.dj.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.hy.dj.config.ResultCode;
import com.xiaomi.hy.dj.log.Logger;

import org.json.JSONObject;

/**
 * 微信支付：把小米服务器给的支付参数交给微信，微信支付完按 callbackClassName 启动本界面返回结果；
 * 用户取消则结束，否则向小米服务器查询订单是否已支付
 */
public class WxPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static BaseFragment paying;

    static void pay(BaseFragment fragment, String payInfo) {
        paying = fragment;
        try {
            JSONObject json = new JSONObject(payInfo);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            req.options = new PayReq.Options();
            req.options.callbackClassName = WxPayEntryActivity.class.getName();
            if (WXAPIFactory.createWXAPI(fragment.getActivity(), req.appId).sendReq(req)) {
                return;
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        onPayResp(BaseResp.ErrCode.ERR_SENT_FAILED);
    }

    private static void onPayResp(int errCode) {
        BaseFragment fragment = paying;
        paying = null;
        if (fragment == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            fragment.notifyResult(ResultCode.PAY_CANCEL);
        } else {
            fragment.payRequester.query();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.debug(HyAlipayFragment.TAG, "wxpay " + resp.errCode);
        onPayResp(resp.errCode);
        finish();
    }
}
