package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.lib.bean.PaymentMethod;

import java.util.HashMap;

/**
 * 支付方式插件的基类, 随支付界面 (IxlavikActivity) 的生命周期回调
 */
public abstract class AbstractPaymentPlugin extends Plugin implements PaymentInterface {

    public static final String NOT_SUPPORTED = "not_supported";
    public static final String ALREADY_PAID = "already_paid";

    /** 订单创建时机: 1 支付前, 2 支付成功后, 3 客户端生成, 4 不创建; 0 按配置 */
    public int getCreateOrderPoint(PaymentMethod method) {
        return 0;
    }

    /** 订单类型: 2 单机商品, 8 网游充值 */
    public int getOrderType() {
        return 2;
    }

    /** 支付前创建订单时补充参数 */
    public void orderCreateBeforePaid(HashMap<String, Object> params) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public String getPayChannelId() {
        return null;
    }

    public boolean isInitialized() {
        return true;
    }

    @Override
    public boolean hasAlreadyPaid() {
        return false;
    }

    @Override
    public boolean isTransactionSuccess(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean shouldFilter(HashMap<String, Object> data) {
        return false;
    }
}
