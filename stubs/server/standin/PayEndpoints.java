package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the payment SDK's pay server (payment profile, orders, redeem codes) and its statistics log server.
 * It holds orders, redeem codes, gift activities and uploaded statistics; answers are computed from the request
 * and that state. Orders stay unpaid unless a test calls {@link StandInServer#markPaid(String)}.
 */
public final class PayEndpoints {

    /** Methods the recharge centre offers: (method id, name); the client keeps those it supports. */
    private static final Object[][] CHARGE_METHODS = {{33, "网页支付"}, {2, "话费支付"}};
    private static final float[] CHARGE_AMOUNTS = {10, 30, 50, 100, 200, 500};

    private static final Map<String, Map<String, String>> ORDERS = new LinkedHashMap<>();
    private static final Map<String, String> REDEEM_CODES = new LinkedHashMap<>();
    private static final Map<String, JSONArray> GIFTS = new LinkedHashMap<>();
    private static final List<String> STATISTICS = new ArrayList<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    private static volatile boolean statisticsDown;

    private PayEndpoints() {
    }

    static void install() {
        StandInServer.route("payments/create", PayEndpoints::createOrder);
        StandInServer.route("payments/query", r -> StandInServer.Answer.json(200, orderStatus(r.params.get("id")).toString()));
        StandInServer.route("payments/status", r -> StandInServer.Answer.json(200, orderStatus(r.params.get("id")).toString()));
        StandInServer.route("payments/redeem", PayEndpoints::redeem);
        StandInServer.route("product_had_paid", PayEndpoints::hadPaid);
        StandInServer.route("paymentprofile/get_products", r -> StandInServer.Answer.text(200, "101"));
        StandInServer.route("paymentprofile/charge_info", PayEndpoints::chargeInfo);
        StandInServer.route("paymentprofile/maturity", PayEndpoints::maturity);
        StandInServer.route("paymentprofile/product_stop", r -> result(new JSONArray()));
        StandInServer.route("paymentprofile/priority", r -> result(new JSONObject().put("code", "0")));
        StandInServer.route("paymentprofile/limit", r -> result(new JSONArray()));
        StandInServer.route("paymentprofile/plugins", r -> result(new JSONArray()));
        StandInServer.route("sdk_activity_paygift", PayEndpoints::gifts);
        StandInServer.route("count", PayEndpoints::count);
    }

    /** A redeem code the server will honour once. */
    public static void addRedeemCode(String code, String reward) {
        synchronized (REDEEM_CODES) {
            REDEEM_CODES.put(code, reward);
        }
    }

    /** A gift activity: the items given with a product, for an app key. */
    public static void addGift(String appKey, String identifier, String item, int count) throws Exception {
        synchronized (GIFTS) {
            GIFTS.computeIfAbsent(appKey, k -> new JSONArray()).put(new JSONObject().put("identifier", identifier)
                    .put("gift", new JSONArray().put(new JSONObject().put("name", item).put("count", count))));
        }
    }

    /** The id of the last order created, or null. */
    public static String lastOrderId() {
        synchronized (ORDERS) {
            String last = null;
            for (String id : ORDERS.keySet()) {
                last = id;
            }
            return last;
        }
    }

    /** While down, the statistics log server answers 503 and keeps nothing. */
    public static void statisticsDown(boolean down) {
        statisticsDown = down;
    }

    /** Statistics lines received so far. */
    public static List<String> statistics() {
        synchronized (STATISTICS) {
            return new ArrayList<>(STATISTICS);
        }
    }

    private static StandInServer.Answer result(Object result) throws Exception {
        return StandInServer.Answer.json(200, new JSONObject().put("result", result).toString());
    }

    private static StandInServer.Answer error(int code, int errCode, String detail) throws Exception {
        return StandInServer.Answer.json(code, new JSONObject().put("err_code", errCode).put("err_detail", detail).toString());
    }

    private static StandInServer.Answer createOrder(StandInServer.Received r) throws Exception {
        String method = r.params.get("paymethod");
        String price = r.params.get("price");
        if (!"POST".equals(r.method) || method == null || price == null) {
            return error(400, -1, "paymethod and price are required");
        }
        String id = "P" + System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
        Map<String, String> order = new LinkedHashMap<>(r.params);
        synchronized (ORDERS) {
            ORDERS.put(id, order);
        }
        JSONObject payment = new JSONObject().put("id", id).put("cb", 0).put("paymethod", Integer.parseInt(method))
                .put("price", Float.parseFloat(price)).put("quantity", 1).put("paymentstate", false)
                .put("player_id", order.getOrDefault("player_id", ""));
        return StandInServer.Answer.json(200, payment.toString());
    }

    private static JSONObject orderStatus(String id) throws Exception {
        Map<String, String> order;
        synchronized (ORDERS) {
            order = ORDERS.get(id);
        }
        JSONObject status = new JSONObject().put("id", id).put("status", id != null && StandInServer.isPaid(id) ? "paid" : "unpaid");
        if (order != null) {
            status.put("price", order.get("price")).put("product_id", order.get("product_id"));
        }
        return status;
    }

    private static List<Map<String, String>> paidOrders(String player) throws Exception {
        List<Map<String, String>> paid = new ArrayList<>();
        synchronized (ORDERS) {
            for (Map.Entry<String, Map<String, String>> e : ORDERS.entrySet()) {
                if (StandInServer.isPaid(e.getKey()) && player != null && player.equals(e.getValue().get("player_id"))) {
                    paid.add(e.getValue());
                }
            }
        }
        return paid;
    }

    private static StandInServer.Answer hadPaid(StandInServer.Received r) throws Exception {
        String product = r.params.get("product_id");
        int had = 0;
        for (Map<String, String> order : paidOrders(r.params.get("player_id"))) {
            if (product != null && product.equals(order.get("product_id"))) {
                had = 1;
            }
        }
        return StandInServer.Answer.json(200, new JSONObject().put("had_paid", had).toString());
    }

    private static StandInServer.Answer maturity(StandInServer.Received r) throws Exception {
        float amount = 0;
        List<Map<String, String>> paid = paidOrders(r.params.get("user_id"));
        for (Map<String, String> order : paid) {
            amount += Float.parseFloat(order.get("price"));
        }
        return StandInServer.Answer.json(200, new JSONObject().put("user_id", r.params.get("user_id"))
                .put("paid_orders", paid.size()).put("paid_amount", amount).toString());
    }

    private static StandInServer.Answer chargeInfo(StandInServer.Received r) throws Exception {
        JSONArray methods = new JSONArray();
        for (Object[] m : CHARGE_METHODS) {
            methods.put(new JSONObject().put("identifier", m[0]).put("name", m[1])
                    .put("default_value", CHARGE_AMOUNTS[0]).put("list_values", new JSONArray(CHARGE_AMOUNTS)));
        }
        return StandInServer.Answer.json(200, new JSONObject().put("result", methods).put("balance", "-1")
                .put("discount", new JSONObject()).toString());
    }

    private static StandInServer.Answer gifts(StandInServer.Received r) throws Exception {
        JSONArray list;
        synchronized (GIFTS) {
            list = GIFTS.getOrDefault(String.valueOf(r.params.get("app_key")), new JSONArray());
        }
        return result(new JSONObject().put("id", "gift-" + r.params.get("app_key")).put("list", list).put("expired", 0));
    }

    private static StandInServer.Answer redeem(StandInServer.Received r) throws Exception {
        String code = r.params.get("code");
        String reward;
        synchronized (REDEEM_CODES) {
            reward = code == null ? null : REDEEM_CODES.remove(code);
        }
        if (reward == null) {
            return error(400, 404, "invalid redeem code");
        }
        return StandInServer.Answer.json(200, new JSONObject().put("code", code).put("reward", reward).toString());
    }

    private static StandInServer.Answer count(StandInServer.Received r) throws Exception {
        if (statisticsDown) {
            return error(503, 503, "log server down");
        }
        int lines = 0;
        synchronized (STATISTICS) {
            for (String line : r.bodyText().split("\n")) {
                if (!line.trim().isEmpty()) {
                    STATISTICS.add(line);
                    lines++;
                }
            }
        }
        return StandInServer.Answer.json(200, new JSONObject().put("err_code", 0).put("err_msg", "ok")
                .put("result", String.valueOf(lines)).toString());
    }
}
