package com.xiaomi.hy.dj;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.lifecycle.LifecycleManager;
import com.xiaomi.hy.dj.config.ResultCode;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.login.ApiRequest;
import com.xiaomi.hy.dj.login.LoginApi;
import com.xiaomi.hy.dj.model.ServiceToken;
import com.xiaomi.hy.dj.model.TokenManager;
import com.xiaomi.hy.dj.purchase.RepeatPurchase;
import com.xiaomi.hy.dj.session.AuthenticationManager;
import com.xiaomi.hy.dj.session.InitConfigManager;

/**
 * 小米单机 SDK 入口：初始化，支付宝/微信支付（游客登录 → 实名认证 → 下单 → 支付）。
 */
public class HyDJ {

    private static final String TAG = "MiDJSdk";
    public static final String SDK_VERSION = "SDK_VISITOR_DJPAY_3.3.1";
    private static final String CHANNEL = "hy_dj";

    private static volatile HyDJ instance;

    private final String appId;
    private final String appKey;
    // 当前的支付
    private RepeatPurchase purchase;
    private PayResultCallback payCallback;

    private HyDJ(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * SDK 初始化，在 Application 中调用
     */
    public static void init(Context context, String appId, String appKey, InitCallback callback) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("Please set up the value of the appid");
        }
        ExtraConfig.load(context);
        ApiRequest.init(context);
        context.getSharedPreferences("hy_dj", Context.MODE_PRIVATE).edit().putString("appId", appId).commit();
        instance = new HyDJ(appId, appKey);
        LoginApi.sdkInit(CHANNEL, appId, appKey, context.getPackageName(), SDK_VERSION, new SdkInitCallback(callback));
        String server = ExtraConfig.getServer();
        if (!TextUtils.isEmpty(server)) {
            InitConfigManager.getInstance().loadConfig(context, server + "hydj/initConfig", appId);
        }
    }

    public static HyDJ getInstance() {
        if (instance == null) {
            throw new IllegalStateException("please HyDJ.init() in application before use this method");
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public synchronized RepeatPurchase getPurchase() {
        return purchase;
    }

    public void onMainActivityCreate(Activity activity) {
        LifecycleManager.getInstance().init(activity);
    }

    public void aliPay(Activity activity, RepeatPurchase purchase, PayResultCallback callback) {
        pay(activity, "", purchase, callback);
    }

    /** 微信支付：指定支付方式为微信 */
    public void wxPay(Activity activity, RepeatPurchase purchase, PayResultCallback callback) {
        pay(activity, "WXPAY", purchase, callback);
    }

    private void pay(Activity activity, String assignPayment, RepeatPurchase purchase, PayResultCallback callback) {
        if (TextUtils.isEmpty(purchase.getChargeCode()) || TextUtils.isEmpty(purchase.getCpOrderId())) {
            callback.onError(ResultCode.PARAM_ERROR, ResultCode.errorMap.get(ResultCode.PARAM_ERROR));
            return;
        }
        synchronized (this) {
            this.purchase = purchase;
            this.payCallback = callback;
        }
        LifecycleManager.getInstance().init(activity);
        ServiceToken token = TokenManager.getInstance().load(activity);
        AuthenticationManager.getInstance().getSession(activity, token == null ? null : token.getSession(),
                new PaySessionCallback(this, activity, assignPayment));
    }

    /** 支付结束：成功（含开通免密）时 msg 为订单号，否则为原因 */
    public void notifyPayResult(int code, String msg) {
        PayResultCallback callback;
        synchronized (this) {
            callback = payCallback;
            payCallback = null;
        }
        Logger.debug(TAG, "pay result " + code + " " + msg);
        if (callback == null) {
            return;
        }
        if (code == ResultCode.SUCCESS || code == ResultCode.CONTRACT_SUCCESS) {
            callback.onSuccess(msg);
        } else {
            callback.onError(code, msg);
        }
    }
}
