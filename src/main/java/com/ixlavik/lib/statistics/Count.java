package com.ixlavik.lib.statistics;

import com.ixlavik.lib.internal.IxlavikCache;

import org.json.JSONObject;

/**
 * 支付统计: 每个事件一行 JSON, 交给 {@link StatisticsStore} 上报
 */
public final class Count {

    public static final String CASUAL_GAME_PAY_INTERFACE = "casual_game_pay_interface";
    public static final String ONLINE_GAME_PAY_INTERFACE = "online_game_pay_interface";
    public static final String GAME_CENTER_INTERFACE = "game_center_interface";
    public static final String GAME_CENTER_PAY_SELECT = "game_center_pay_select";
    public static final String PAYMENT_MARQUEE_CLICK = "payment_marquee_click";
    public static final String PAY_RESULT = "pay_result";

    public static final String VALUE_EMPTY = "";
    public static final String VALUE_CASUAL = "casual";
    public static final String VALUE_ONLINE_FAST = "online_fast";
    public static final String VALUE_ONLINE_NORMAL = "online_normal";
    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";
    public static final String VALUE_THREE = "3";
    public static final String VALUE_FOUR = "4";
    public static final String VALUE_FIVE = "5";
    public static final String VALUE_SIX = "6";

    private Count() {
    }

    public static void onActionReportEventSingle(String event) {
        onActionReportEventSingle(event, VALUE_EMPTY);
    }

    public static void onActionReportEventSingle(String event, String value) {
        report(event, value, null, null);
    }

    public static void onActionReportEventOne(String productId, String event, String value) {
        report(event, value, productId, null);
    }

    public static void onActionReportEvent(String productId, String event, String value, String methodId) {
        report(event, value, productId, methodId);
    }

    public static void onActionReportPayResult(String orderId, String status, String thirdCode) {
        try {
            JSONObject line = line(PAY_RESULT, status);
            line.put("order_id", orderId);
            line.put("third_code", thirdCode);
            send(line);
        } catch (Exception e) {
            // 统计失败不影响支付
        }
    }

    /** 上报本地保存的事件 */
    public static void record() {
        StatisticsStore.getInstance(IxlavikCache.get().getApplicationContext()).uploadLocalEvents();
    }

    private static void report(String event, String value, String productId, String methodId) {
        try {
            JSONObject line = line(event, value);
            if (productId != null) {
                line.put("product_id", productId);
            }
            if (methodId != null) {
                line.put("method", methodId);
            }
            send(line);
        } catch (Exception e) {
            // 统计失败不影响支付
        }
    }

    private static JSONObject line(String event, String value) throws Exception {
        IxlavikCache cache = IxlavikCache.get();
        JSONObject line = new JSONObject();
        line.put("event", event);
        line.put("value", value);
        line.put("game_id", cache.get("game_id"));
        line.put("channel", cache.getChannelId());
        line.put("time", System.currentTimeMillis());
        return line;
    }

    private static void send(JSONObject line) {
        StatisticsStore.getInstance(IxlavikCache.get().getApplicationContext()).addEvent(line.toString());
    }
}
