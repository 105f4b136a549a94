package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * STAND-IN endpoints of the order-polling server that the "order" plugin's PollingScheme asks (order/order_query,
 * order/order_update); the setting order_url in ids_config.txt points it here. Requests come RSA-encrypted with the
 * public key the SDK ships (asset ids_publickey); this server holds the private half of that pair, decrypts them and
 * encrypts its answer {"code","msg","result":[order...]} with it. It answers from the orders the pay server holds
 * (PayEndpoints, created through payments/create); an order counts as paid only once a test has called
 * {@link StandInServer#markPaid(String)}.
 * <ul>
 * <li>order/order_query {"orderId":[ids]}: code "200" with the paid orders among them, "404" when none is paid.</li>
 * <li>order/order_update {"orderId":id}: code "200" with the order when it is paid, "404" otherwise.</li>
 * </ul>
 */
public final class OrderEndpoints {

    /** The private half (PKCS#8, base64) of the key pair whose public half is the SDK's asset ids_publickey. */
    private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAJu4E8hMgD6XHaWmIjfASTI7K6gL4NIXaXEwShNJYDYGMPp6Cb0k"
            + "PAhB+QmSd04J1zTSDD8mG88S+1mb5hxk0vjCPYj5eAqk1tuRB5QxXz7CgunJVKDrxWsyOpEEdTTbTANqPJjlb9GohbN7N0ImgI6L"
            + "V8opuqzd0R2TUIGCMJ9BAgMBAAECgYAG+enkeIVrEG31B66rIt2gnwkhWOFiRidcmVxLNYeGehPoB88/gpPgLpT1sGKxC8Sw/otL"
            + "CbX3mqcJNGBcc6mmJpj5CmKkGplbsFRVkSYDqwSY4Ntp1pM2wgSuwKAffOpZBG4uAMDbGBfJaQTe7TpGgrsANjZm/YhgJOvqDFUc"
            + "MQJBAMVO0sGQXBhlb1xh+YbigRLhvIs3kN6c2Crubhw7XpY73d6YVK3M8RGFjpT8C/bjRyt5otOuxv7iOoUnnqjzMDECQQDKCjmc"
            + "tb0DKyuRxV4GlO5K5QxPW4NUonz7Ql58k7MpMUN3Udq7cxZ6jcUw18IN9mweqe+2CNQbEwjC9nb7YiwRAkBD9w30LTT8FlzQ1tLs"
            + "WrOZfHbFAeP+Osrfpvf48552Y7LejVyF7dWQcpAV0+iPJ+UJHcIv5sGXZPhBi89EZVjRAkAM7rifWla99C52xz5sh231Z1HxZncy"
            + "nLAJWUc5DC9ErL2XzqqEoypGL/r2VGk8gZCMKe6JJWmGTiKacDJPhwoxAkB7OKUQ/oLXpluv/SD7fZZJ1Q8ZSRDOGaJXpnJ7TnYG"
            + "/QvT40ggvASGF6+WfGaBOZnZvukx/iWWx5UblfrMueHY";
    private static final int KEY_BYTES = 128;

    private OrderEndpoints() {
    }

    static void install() {
        StandInServer.route("order/order_query", r -> {
            JSONArray ids = new JSONObject(decrypt(r.bodyText())).getJSONArray("orderId");
            JSONArray paid = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject order = paidOrder(ids.getString(i));
                if (order != null) {
                    paid.put(order);
                }
            }
            return answer(paid.length() > 0, paid);
        });
        StandInServer.route("order/order_update", r -> {
            JSONObject order = paidOrder(new JSONObject(decrypt(r.bodyText())).getString("orderId"));
            return answer(order != null, order == null ? new JSONArray() : new JSONArray().put(order));
        });
    }

    /** The order as the polling server reports it, or null when the pay server holds no such paid order. */
    private static JSONObject paidOrder(String id) throws Exception {
        Map<String, String> order = PayEndpoints.order(id);
        if (order == null || !StandInServer.isPaid(id)) {
            return null;
        }
        float amount = Float.parseFloat(order.getOrDefault("price", "0"));
        return new JSONObject().put("orderId", id).put("openid", order.getOrDefault("player_id", ""))
                .put("amount", amount).put("actualAmount", amount).put("success", 1)
                .put("extraInfo", order.getOrDefault("extral_info", ""));
    }

    private static StandInServer.Answer answer(boolean paid, JSONArray orders) throws Exception {
        JSONObject answer = new JSONObject().put("code", paid ? "200" : "404").put("msg", paid ? "ok" : "order not paid")
                .put("result", orders);
        return StandInServer.Answer.text(200, Base64.getEncoder().encodeToString(
                crypt(Cipher.ENCRYPT_MODE, answer.toString().getBytes(StandardCharsets.UTF_8), KEY_BYTES - 11)));
    }

    private static String decrypt(String body) throws Exception {
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(body.trim()), KEY_BYTES),
                StandardCharsets.UTF_8);
    }

    /** RSA with the private key, block by block. */
    private static byte[] crypt(int mode, byte[] data, int block) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
