/*
 * Builds the form fields for a "payments/create" POST and sends them through HttpClient2.
 * Payment.class is the response type, and the reply goes to the given ServerCallback.
 */
package com.dorribex.order;

import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ServerCallback;

import java.util.HashMap;

public class PaymentCreator {
    public static final int PAY_CHANNEL_2 = 2;

    public static final int PAY_CHANNEL_8 = 8;

    private static volatile PaymentCreator instance = null;

    private PaymentCreator() {
    }

    public static PaymentCreator getInstance() {
        if (instance == null) {
            synchronized (PaymentCreator.class) {
                instance = new PaymentCreator();
            }
        }

        return instance;
    }

    /**
     * 创建 Payment
     */
    public static void createPayment(int payChannel, int productType, float price, HashMap<String, Object> params, boolean shouldReturnDetails,
                                     ServerCallback callback) {
        // Fixed fields are set first and params is merged last with putAll. A caller key such as
        // "price" therefore overrides the default.
        String action = "payments/create";
        HashMap values = new HashMap<String, Object>();
        values.put("type", "2");
        // recharge and price both carry String.valueOf(price), so 6.0f becomes "6.0" and 0.99f
        // becomes "0.99".
        values.put("recharge", String.valueOf(price));
        values.put("quantity", 1);
        values.put("channel_id", RemoteConfig.getInstance().getChannelId());
        // The channel is sent as text, so PAY_CHANNEL_8 gives "8".
        values.put("paymethod", String.valueOf(payChannel));
        values.put("price", String.valueOf(price));
        // Game type and client version come from RemoteConfig at call time, so a config change
        // affects the next payment.
        values.put("auth_game_type", RemoteConfig.getInstance().getConfig("game_type"));
        values.put("cli_ver", RemoteConfig.getInstance().getConfig("sdk_version"));
        values.put("paymentstate", "1");
        values.putAll(params);

        HttpClient2.request("POST", action, values, 1052929, Payment.class, callback);
    }
}
