package com.ixlavik.lib.plugin.interfaces;

import android.content.Context;

/**
 * 运行时通过 Ixlavik.registerPaymentPlugin 登记的支付插件
 */
public abstract class DynamicPaymentPlugin extends AbstractPaymentPlugin {

    public abstract void onSuccuess(Context context, String jsonData);

    public abstract void onFail(Context context, int errorCode, String errMsg);

    public abstract String getSign();

    public abstract long geNonce();
}
