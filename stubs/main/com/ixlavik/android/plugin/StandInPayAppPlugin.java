package com.ixlavik.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.ThirdPayPaymentAbstract;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * STAND-IN for a third-party pay app plugin (an outside billing service, not served here); registered in
 * ixlavik_plugins_config.xml as "webpay". Paying an order opens the pay page of that order (payments/pay?id=..) in
 * the pay app; when the player comes back to the pay activity, it asks the pay server (GET payments/query) whether
 * the order is paid and reports that answer. The stand-in pay server answers unpaid unless a test marked it paid.
 * The stand-in pay app holds no withholding agreements, so agreement calls are refused.
 */
public class StandInPayAppPlugin extends ThirdPayPaymentAbstract {

    private Object pendingOrder;
    private PluginResultHandler pendingHandler;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
        Object orderId = params.get("order.id");
        if (orderId == null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "no order"));
            return;
        }
        pendingOrder = orderId;
        pendingHandler = handler;
        String payPage = IxlavikCache.get().getConfig("payment_url") + "payments/pay?id=" + orderId;
        ((Activity) params.get("context")).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payPage)));
    }

    /** Back from the pay app: ask the pay server how the order stands. */
    @Override
    public void onResume(Activity activity) {
        if (pendingHandler != null) {
            PluginResultHandler handler = pendingHandler;
            pendingHandler = null;
            queryOrder(pendingOrder, handler);
        }
    }

    protected void queryOrder(Object orderId, final PluginResultHandler handler) {
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("id", orderId);
        RequestExecutor.makeRequestInBackground("GET", "payments/query", query, 0x100101, null, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    if ("paid".equals(new JSONObject((String) result).optString("status"))) {
                        JsonObject extras = new JsonObject();
                        extras.addProperty("pay_status", "paid");
                        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, extras));
                    } else {
                        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "unpaid"));
                    }
                } catch (Exception e) {
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, String.valueOf(result)));
                }
            }

            @Override
            public void onFail(ServerError error) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.err_detail));
            }
        });
    }

    @Override
    public void thirdPayAgreementQuery(PluginResultHandler handler) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "no withholding agreement"));
    }

    @Override
    public void thirdPayAgreementSign(String phone, String loginId, PluginResultHandler handler) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "withholding not available"));
    }

    @Override
    public void thirdPaySignAckVerify(String ackNo, PluginResultHandler handler) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "withholding not available"));
    }

    @Override
    public void thirdPayAgreementunsign(PluginResultHandler handler) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "no withholding agreement"));
    }
}
