/*
 * Registers the Xiaomi channel as a dynamic payment method with the Ixlavik host and runs the
 * payments the host routes to it. onNotifyAddPayment describes the method and registers this
 * class. The host then calls pay with a parameter map, and the outcome comes back through
 * PaymentResultListener into the three static helpers, which wrap it in a PluginResult with OK,
 * CANCEL or ERROR status. Most other overrides return fixed values or do nothing.
 */
package com.dorribex.jo.android.xiaominop;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.sdk.lib.internal.Marker;
import com.s1.lib.utils.LogUtil;

import java.util.HashMap;

public class DynamicPayment extends DynamicPaymentPlugin implements Marker {

    private static final String TAG = "DynamicPayment";
    /**
     * Shared id that CreateOrderCallback, XiaomiPayProcessor and XiaomiNop put into their
     * PayResults and into channelPay's parameters, so all of them must agree with the value
     * registered here.
     */
    public static int paymentMethodId = 252;

    /**
     * 动态添加支付方式
     */
    public static void onNotifyAddPayment(Activity context) {
        PaymentMethod tempMethod = new PaymentMethod();
        tempMethod.description = "xiaominop";
        tempMethod.addIfNoMethods = false;
        tempMethod.isEnabled = true;
        tempMethod.flag = 536870912L;
        tempMethod.methodId = paymentMethodId;
        tempMethod.needCreateOrderFromServer = true;
        tempMethod.needNetworkFilter = true;
        tempMethod.pluginName = "xiaominop";
        tempMethod.methodLabelStringId = "xiaominop";
        tempMethod.payConfigKey = "xiaomi";
        tempMethod.priority = 10;

        try {
            // Loads this class without initializing it and narrows it to DynamicPaymentPlugin so
            // registration receives a typed class; any failure is logged and the method stays
            // unregistered.
            Class<?> tempClazz = Class.forName(DynamicPayment.class.getName(), false, DynamicPayment.class.getClassLoader());
            Ixlavik.registerPaymentPlugin(context.getApplicationContext(),
                    tempClazz.asSubclass(DynamicPaymentPlugin.class), tempMethod);
        } catch (Exception e) {
            LogUtil.e(TAG, "notifyAddPayment failed errormsg:" + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    protected void onInitialize(Context context) {

    }

    @Override
    public void pay(HashMap<String, Object> payParams,
                    PluginResultHandler resultHandler) {
        // The host must put the calling Activity under "context". This path goes straight to the
        // charge without creating an order, so the static order fields still hold whatever the
        // last created order set.
        Activity context = (Activity) payParams.get("context");
        XiaomiPayProcessor pay = new XiaomiPayProcessor();
        pay.pay(context, payParams, new PaymentResultListener(this,
                resultHandler));
    }

    /**
     * A null handler makes each of these helpers do nothing, so the result is dropped.
     */
    protected static void onPayFailed(PluginResultHandler paramPluginResultHandler, Object paramObject) {
        if (paramPluginResultHandler != null)
            paramPluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, paramObject));
    }

    protected static void onPaySucceed(PluginResultHandler paramPluginResultHandler, Object paramObject) {
        if (paramPluginResultHandler != null)
            paramPluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, paramObject));
    }

    protected static void onPayCanncel(PluginResultHandler paramPluginResultHandler, Object paramObject) {
        if (paramPluginResultHandler != null)
            paramPluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL, paramObject));
    }

    @Override
    public void onSuccuess(Context context, String jsonData) {

    }

    @Override
    public void onFail(Context context, int errorCode, String errMsg) {

    }

    @Override
    public String getSign() {
        return null;
    }

    @Override
    public long geNonce() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getCreateOrderPoint(PaymentMethod paramPaymentMethod) {
        return 1;
    }
}
