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

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for a third-party pay app plugin (an outside billing service, not served here); registered in
 * ixlavik_plugins_config.xml as "webpay". Paying an order opens the pay page of that order (payments/pay?id=..) in
 * the pay app; when the player comes back to the pay activity, it asks the pay server (GET payments/query) whether
 * the order is paid and reports that answer. The stand-in pay server answers unpaid unless a test marked it paid.
 * Withholding agreements are held as the pay app holds them: signing sends an acknowledgement code to the phone
 * (a test reads it with codeSentTo), the right code signs the agreement for that player, and the query and unsign
 * answer for the player logged into the pay SDK. An agreement pays nothing.
 */
public class StandInPayAppPlugin extends ThirdPayPaymentAbstract {

    /** Acknowledgement codes sent by SMS: phone to code. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    /** Signed agreements: player (login id) to the phone it was signed with. */
    private static final Map<String, String> AGREEMENTS = new ConcurrentHashMap<String, String>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Object pendingOrder;
    private PluginResultHandler pendingHandler;
    /** The signing waiting for its acknowledgement code: {phone, login id}. */
    private String[] signing;

    /** The acknowledgement code the SMS to this phone carried, as the player reads it; null if none was sent. */
    public static String codeSentTo(String phone) {
        return CODES.get(phone);
    }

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
        Object player = IxlavikCache.get().get("user_id");
        String phone = player == null ? null : AGREEMENTS.get(player.toString());
        if (phone == null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "no withholding agreement"));
            return;
        }
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, agreement(phone, player.toString())));
    }

    @Override
    public void thirdPayAgreementSign(String phone, String loginId, PluginResultHandler handler) {
        CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        signing = new String[]{phone, loginId};
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, agreement(phone, loginId)));
    }

    @Override
    public void thirdPaySignAckVerify(String ackNo, PluginResultHandler handler) {
        if (signing == null || ackNo == null || !ackNo.equals(CODES.get(signing[0]))) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "invalid acknowledgement code"));
            return;
        }
        CODES.remove(signing[0]);
        AGREEMENTS.put(signing[1], signing[0]);
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, agreement(signing[0], signing[1])));
        signing = null;
    }

    @Override
    public void thirdPayAgreementunsign(PluginResultHandler handler) {
        Object player = IxlavikCache.get().get("user_id");
        if (player == null || AGREEMENTS.remove(player.toString()) == null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "no withholding agreement"));
            return;
        }
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, "unsigned"));
    }

    private static JsonObject agreement(String phone, String loginId) {
        JsonObject agreement = new JsonObject();
        agreement.addProperty("phone", phone);
        agreement.addProperty("login_id", loginId);
        return agreement;
    }
}
