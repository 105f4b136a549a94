package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN endpoints of the SDK's feed/secure servers used by the network layer itself: the server address list
 * (DES-encrypted, as the CDN serves it), the server time, and the OAuth 1.0 request-token / authenticate /
 * access-token steps, which check the HMAC-SHA1 signature against the app secrets the server holds; and the
 * exception log (report_log/exception), whose reports stay among the requests the server received.
 */
public final class CoreEndpoints {

    /** Apps the server knows: consumer key to consumer secret. */
    public static final Map<String, String> APPS = new ConcurrentHashMap<>();
    /** Request tokens issued: token to the verifier issued for it once authenticated (empty until then). */
    private static final Map<String, String> REQUEST_TOKENS = new ConcurrentHashMap<>();
    /** Players the server knows by device id (encoded udid) to player id. */
    public static final Map<String, String> PLAYERS = new ConcurrentHashMap<>();
    /** Access tokens issued: token to secret. */
    public static final Map<String, String> ACCESS_TOKENS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        APPS.put("demo_app_key", "demo_app_secret");
    }

    private CoreEndpoints() {
    }

    static void install() {
        StandInServer.route("sdk/sdk-com.ixlavik.single.pack-domain.dat", CoreEndpoints::addressList);
        StandInServer.route("get_server_time", r -> StandInServer.Answer.json(200,
                "{\"result\":{\"server_time\":" + System.currentTimeMillis() / 1000 + "}}"));
        StandInServer.route("account/getPlayIdsByUdids", CoreEndpoints::playersByUdids);
        StandInServer.route("oauth/request_token", CoreEndpoints::requestToken);
        StandInServer.route("oauth/authenticate", CoreEndpoints::authenticate);
        StandInServer.route("oauth/access_token", CoreEndpoints::accessToken);
        StandInServer.route("report_log/exception", CoreEndpoints::reportException);
    }

    /** "01" + an 8-character key + the DES (ECB, hex) encrypted address list, every address on this server. */
    private static StandInServer.Answer addressList(StandInServer.Received r) throws Exception {
        String json = "{\"result\":{\"feed\":\"" + StandInServer.BASE + "\",\"service\":\"" + StandInServer.BASE
                + "\",\"secure\":\"" + StandInServer.BASE + "\",\"payment\":\"" + StandInServer.BASE
                + "\",\"sns_feed\":\"" + StandInServer.BASE + "\",\"exp\":3600}}";
        String key = token().substring(0, 8);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return StandInServer.Answer.text(200, "01" + key + hex);
    }

    /** For each device id parameter, the player the server holds for that device (absent when none). */
    private static StandInServer.Answer playersByUdids(StandInServer.Received r) {
        StringBuilder result = new StringBuilder();
        for (String name : new String[] {"android_id", "imei_android_id", "mac_android_id"}) {
            String player = PLAYERS.get(r.params.getOrDefault(name, ""));
            if (player != null) {
                result.append(result.length() == 0 ? "" : ",").append('"').append(name).append("\":\"")
                        .append(player).append('"');
            }
        }
        return StandInServer.Answer.json(200, "{\"result\":{" + result + "}}");
    }

    private static StandInServer.Answer requestToken(StandInServer.Received r) throws Exception {
        if (!signatureValid(r, "")) {
            return unauthorized();
        }
        String token = token();
        REQUEST_TOKENS.put(token, "");
        return StandInServer.Answer.text(200, "oauth_token=" + token + "&oauth_token_secret=" + token());
    }

    private static StandInServer.Answer authenticate(StandInServer.Received r) throws Exception {
        String token = r.params.get("oauth_token");
        if (!signatureValid(r, "") || token == null || !REQUEST_TOKENS.containsKey(token)) {
            return unauthorized();
        }
        String verifier = token();
        REQUEST_TOKENS.put(token, verifier);
        return StandInServer.Answer.text(200, "oauth_token=" + token + "&oauth_verifier=" + verifier);
    }

    private static StandInServer.Answer accessToken(StandInServer.Received r) throws Exception {
        Map<String, String> oauth = oauthParams(r);
        String token = oauth.get("oauth_token");
        if (!signatureValid(r, "") || token == null || REQUEST_TOKENS.getOrDefault(token, "").isEmpty()) {
            return unauthorized();
        }
        REQUEST_TOKENS.remove(token);
        String access = token();
        String secret = token();
        ACCESS_TOKENS.put(access, secret);
        return StandInServer.Answer.text(200, "oauth_token=" + access + "&oauth_token_secret=" + secret);
    }

    private static StandInServer.Answer reportException(StandInServer.Received r) throws Exception {
        return StandInServer.Answer.json(200, "{\"result\":{\"id\":" + StandInServer.received(r.path).size() + "}}");
    }

    private static StandInServer.Answer unauthorized() {
        return StandInServer.Answer.json(401, "{\"err_code\":401,\"err_detail\":\"invalid oauth request\"}");
    }

    /** The oauth_* parameters of the request's Authorization header. */
    static Map<String, String> oauthParams(StandInServer.Received r) throws Exception {
        Map<String, String> params = new TreeMap<>();
        String header = r.headers.get("authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            return params;
        }
        for (String part : header.substring(6).split(",")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"),
                        URLDecoder.decode(kv[1].replace("\"", ""), "UTF-8"));
            }
        }
        return params;
    }

    /**
     * Recomputes the HMAC-SHA1 signature as the SDK makes it: the oauth_* parameters and the URL's query
     * parameters, signed with the app's secret and the given token secret.
     */
    static boolean signatureValid(StandInServer.Received r, String tokenSecret) throws Exception {
        Map<String, String> params = oauthParams(r);
        String signature = params.remove("oauth_signature");
        String secret = APPS.get(params.getOrDefault("oauth_consumer_key", ""));
        if (signature == null || secret == null) {
            return false;
        }
        if (r.rawQuery != null) {
            for (String pair : r.rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (normalized.length() > 0) {
                normalized.append('&');
            }
            normalized.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        String url = "http://" + r.headers.get("host") + "/" + r.path;
        String base = r.method + "&" + encode(url) + "&" + encode(normalized.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((encode(secret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8),
                "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        return expected.equals(signature);
    }

    static String encode(String value) throws Exception {
        return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20")
                .replace("*", "%2A").replace("%7E", "~");
    }

    static String token() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }
}
