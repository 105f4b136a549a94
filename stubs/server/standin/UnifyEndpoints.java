package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN endpoints of the unify-login server (com.ixlavik.zenvidex.unifylogin, reached through unifylogin.json)
 * and of the quick-pay switch (com.ixlavik.zenvidex.payh5). The server keeps the accounts it created, the tokens
 * and the SMS verification codes it issued, and answers {code, desc, result} from them; every request must carry
 * the OAuth header of a known app (and, once logged in, of a token it issued).
 */
public final class UnifyEndpoints {

    /** One account of the unify login. */
    static final class Account {
        String uid;
        String playerId;
        String phone = "";
        String password = "";
        String username = "";
        String realName = "";
        String nickname = "";
        String image = "";
        String loginType;
        long lastLogin;
        boolean isNew = true;
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** device id, phone, user name, "qq:"/"wechat:" + openid: to uid */
    private static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    private static final Map<String, String> PHONES = new ConcurrentHashMap<>();
    private static final Map<String, String> NAMES = new ConcurrentHashMap<>();
    private static final Map<String, String> THIRD = new ConcurrentHashMap<>();
    /** player id on the account server (a channel's player) to the uid of that player's unify account */
    private static final Map<String, String> CHANNEL = new ConcurrentHashMap<>();
    /** token to {secret, uid} */
    private static final Map<String, String[]> TOKENS = new ConcurrentHashMap<>();
    /** type + ":" + phone to the code sent; phone to the last code sent */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> LAST_CODE = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextPlayer = 100001;

    private UnifyEndpoints() {
    }

    /** The last verification code the server sent to the phone (what the player reads on it), or null. */
    public static String lastCode(String phone) {
        return LAST_CODE.get(phone);
    }

    /** The test's own call that registers an account with a user name and password (and a bound phone). */
    public static void register(String username, String password, String... phone) {
        Account account = newAccount("Huser");
        account.username = username;
        account.password = password;
        NAMES.put(username, account.uid);
        if (phone.length > 0) {
            account.phone = phone[0];
            PHONES.put(phone[0], account.uid);
        }
    }

    static void install() {
        StandInServer.route("account/getcode", r -> call(r, false, UnifyEndpoints::getCode));
        StandInServer.route("account/login_device", r -> call(r, false, UnifyEndpoints::loginDevice));
        StandInServer.route("account/login_code", r -> call(r, false, UnifyEndpoints::loginCode));
        StandInServer.route("account/login_user", r -> call(r, false, (b, a) -> loginPassword(b, b.optString("username"), "Huser")));
        StandInServer.route("account/login_phone", r -> call(r, false, (b, a) -> loginPassword(b, b.optString("mobile"), "Hphone")));
        StandInServer.route("account/login_qq", r -> call(r, false, (b, a) -> loginThird(b, "qq", "Hqq")));
        StandInServer.route("account/login_wechat", r -> call(r, false, (b, a) -> loginThird(b, "wechat", "Hwx")));
        StandInServer.route("account/bind_phone", r -> call(r, true, UnifyEndpoints::bindPhone));
        StandInServer.route("account/check_bind", r -> call(r, true, (b, a) -> !useCode("check_bind", b)
                ? fail(2010, "验证码错误") : !b.optString("mobile").equals(a.phone) ? fail(2008, "不是当前账号绑定的手机号")
                : ok(new JSONObject().put("mobile", a.phone))));
        StandInServer.route("account/replace_phone", r -> call(r, true, UnifyEndpoints::replacePhone));
        StandInServer.route("account/realname", r -> call(r, true, UnifyEndpoints::realName));
        StandInServer.route("account/update_password", r -> call(r, true, UnifyEndpoints::updatePassword));
        StandInServer.route("account/reset_password", r -> call(r, false, UnifyEndpoints::resetPassword));
        StandInServer.route("account/update_profile", r -> call(r, true, (b, a) -> {
            a.nickname = b.optString("nickname", a.nickname);
            a.image = b.optString("avatar_url", a.image);
            return ok(new JSONObject().put("nickname", a.nickname));
        }));
        StandInServer.route("account/worth_user", r -> call(r, true, (b, a) -> a.phone.isEmpty()
                ? ok(new JSONObject().put("worth", 1)) : fail(1, "已绑定手机号")));
        StandInServer.route("account/quick_user", r -> call(r, true, (b, a) -> {
            if (a.password.isEmpty()) {
                a.password = Long.toHexString(RANDOM.nextLong() & 0xffffffffL);
            }
            return ok(new JSONObject().put("username", a.uid).put("password", a.password));
        }));
        StandInServer.route("account/agreement", r -> call(r, false, (b, a) -> ok(new JSONObject().put("version", "2")
                .put("content", "<html><body><h3>用户协议</h3><p>游戏用户协议（第2版）</p></body></html>"))));
        StandInServer.route("account/privacy", r -> call(r, false, (b, a) -> ok(new JSONObject().put("version", "3")
                .put("content", "<html><body><h3>隐私政策</h3><p>游戏隐私政策（第3版）</p></body></html>"))));
        StandInServer.route("console/switch", r -> call(r, false, (b, a) -> ok(switches())));
        StandInServer.route("channelCheckBeforePay", UnifyEndpoints::channelCheck);
    }

    /**
     * account/verify_credentials (routed by AccountEndpoints, which shares the path): the account of the request's
     * token. A token the account server gave a channel's player (sns/msdkLogin) logs in that player's unify account.
     */
    static StandInServer.Answer verifyCredentials(StandInServer.Received r, AccountEndpoints.Player channelPlayer)
            throws Exception {
        String token = tokenOf(r);
        if (channelPlayer != null && !TOKENS.containsKey(token)) {
            String uid = CHANNEL.computeIfAbsent(channelPlayer.id, k -> {
                Account account = newAccount("HChannelToken");
                account.nickname = channelPlayer.nickname;
                return account.uid;
            });
            TOKENS.put(token, new String[]{CoreEndpoints.ACCESS_TOKENS.get(token), uid});
        }
        return call(r, true, (b, a) -> ok(loginResult(a, token)));
    }

    private interface Handler {
        StandInServer.Answer handle(JSONObject body, Account account) throws Exception;
    }

    /** Checks the OAuth header (the token's secret when it names a token), then hands on the request's data. */
    private static StandInServer.Answer call(StandInServer.Received r, boolean needsAccount, Handler handler) throws Exception {
        String token = tokenOf(r);
        String[] issued = token == null ? null : TOKENS.get(token);
        if (token != null && issued == null || !CoreEndpoints.signatureValid(r, issued == null ? "" : issued[0])) {
            return StandInServer.Answer.json(401, new JSONObject().put("code", 401).put("desc", "登录已失效，请重新登录").toString());
        }
        Account account = issued == null ? null : ACCOUNTS.get(issued[1]);
        if (needsAccount && account == null) {
            return StandInServer.Answer.json(401, new JSONObject().put("code", 401).put("desc", "请先登录").toString());
        }
        String type = r.headers.get("content-type");
        JSONObject body = type != null && type.startsWith("application/json") ? new JSONObject(r.bodyText())
                : new JSONObject(r.params);
        return handler.handle(body, account);
    }

    private static String tokenOf(StandInServer.Received r) throws Exception {
        return CoreEndpoints.oauthParams(r).get("oauth_token");
    }

    private static StandInServer.Answer ok(Object result) throws Exception {
        return StandInServer.Answer.json(200, new JSONObject().put("code", 0).put("desc", "success").put("result", result).toString());
    }

    private static StandInServer.Answer fail(int code, String desc) throws Exception {
        return StandInServer.Answer.json(200, new JSONObject().put("code", code).put("desc", desc).toString());
    }

    private static boolean validPhone(String phone) throws Exception {
        return phone.matches("1\\d{10}");
    }

    private static StandInServer.Answer getCode(JSONObject body, Account account) throws Exception {
        // the unifylogin plugin asks bind codes as "bindtype"
        String type = "bindtype".equals(body.optString("type")) ? "bind" : body.optString("type");
        String phone = body.optString("mobile");
        if (!validPhone(phone)) {
            return fail(2002, "手机号格式错误");
        }
        String owner = PHONES.get(phone);
        if (("bind".equals(type) || "replace".equals(type)) && owner != null) {
            Account bound = ACCOUNTS.get(owner);
            return StandInServer.Answer.json(200, new JSONObject().put("code", 2006).put("desc", "该手机号已绑定其他账号")
                    .put("result", new JSONObject().put("pid", bound.playerId).put("last_login_time", bound.lastLogin)).toString());
        }
        if (("resetpasswd".equals(type) || "login_retrieve".equals(type)) && owner == null) {
            return fail(2009, "该手机号未绑定账号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(type + ":" + phone, code);
        LAST_CODE.put(phone, code);
        return ok(new JSONObject().put("mobile", phone));
    }

    /** Uses up the code sent to body.mobile for the type; false when it is not the one sent. */
    private static boolean useCode(String type, JSONObject body) throws Exception {
        String key = type + ":" + body.optString("mobile");
        String sent = CODES.get(key);
        if (sent == null || !sent.equals(body.optString("code"))) {
            return false;
        }
        CODES.remove(key);
        return true;
    }

    private static StandInServer.Answer loginDevice(JSONObject body, Account none) throws Exception {
        String device = body.optString("device_id");
        if (device.isEmpty()) {
            return fail(2003, "缺少设备号");
        }
        String uid = DEVICES.get(device);
        Account account = uid == null ? null : ACCOUNTS.get(uid);
        if (account != null && !account.phone.isEmpty() && "1".equals(body.optString("show_phones"))) {
            return StandInServer.Answer.json(200, new JSONObject().put("code", 1).put("desc", "设备上的账号已绑定手机号")
                    .put("result", new JSONArray().put(account.phone)).toString());
        }
        if (account == null) {
            account = newAccount("Hdevice");
            DEVICES.put(device, account.uid);
        }
        return ok(loginResult(account, null));
    }

    private static StandInServer.Answer loginCode(JSONObject body, Account none) throws Exception {
        String phone = body.optString("mobile");
        boolean retrieve = "1".equals(body.optString("is_retrieve"));
        if (!useCode(retrieve ? "login_retrieve" : "login", body)) {
            return fail(2010, "验证码错误");
        }
        String uid = PHONES.get(phone);
        Account account = uid == null ? null : ACCOUNTS.get(uid);
        if (account == null) {
            account = newAccount("Hcode");
            account.phone = phone;
            PHONES.put(phone, account.uid);
        }
        account.loginType = "Hcode";
        return ok(loginResult(account, null));
    }

    private static StandInServer.Answer loginPassword(JSONObject body, String name, String loginType) throws Exception {
        String uid = NAMES.containsKey(name) ? NAMES.get(name) : PHONES.containsKey(name) ? PHONES.get(name) : name;
        Account account = uid == null ? null : ACCOUNTS.get(uid);
        if (account == null || account.password.isEmpty() || !account.password.equals(body.optString("password"))) {
            return fail(2001, "账号或密码错误");
        }
        account.loginType = loginType;
        return ok(loginResult(account, null));
    }

    private static StandInServer.Answer loginThird(JSONObject body, String kind, String loginType) throws Exception {
        String openid = body.optString("openid");
        if (openid.isEmpty() || body.optString("access_token").isEmpty()) {
            return fail(2004, "授权信息错误");
        }
        String uid = THIRD.get(kind + ":" + openid);
        Account account = uid == null ? null : ACCOUNTS.get(uid);
        if (account == null) {
            account = newAccount(loginType);
            THIRD.put(kind + ":" + openid, account.uid);
        }
        account.loginType = loginType;
        return ok(loginResult(account, null));
    }

    private static StandInServer.Answer bindPhone(JSONObject body, Account account) throws Exception {
        String phone = body.optString("mobile");
        if (PHONES.containsKey(phone)) {
            return fail(2006, "该手机号已绑定其他账号");
        }
        if (!useCode("bind", body)) {
            return fail(2010, "验证码错误");
        }
        PHONES.remove(account.phone);
        account.phone = phone;
        PHONES.put(phone, account.uid);
        return ok(new JSONObject().put("mobile", phone));
    }

    private static StandInServer.Answer replacePhone(JSONObject body, Account account) throws Exception {
        String phone = body.optString("mobile");
        if (PHONES.containsKey(phone)) {
            return fail(2006, "该手机号已绑定其他账号");
        }
        if (!useCode("replace", body)) {
            return fail(2010, "验证码错误");
        }
        PHONES.remove(account.phone);
        account.phone = phone;
        PHONES.put(phone, account.uid);
        return ok(new JSONObject().put("mobile", phone));
    }

    private static StandInServer.Answer realName(JSONObject body, Account account) throws Exception {
        if (!account.realName.isEmpty()) {
            return fail(2018, "该账号已完成实名认证");
        }
        String name = body.optString("name").trim();
        if (name.isEmpty()) {
            return fail(2019, "请输入真实姓名");
        }
        if (!validIdCard(body.optString("card"))) {
            return fail(2017, "身份证号与姓名不匹配");
        }
        account.realName = name;
        return ok(new JSONObject().put("real_name", name));
    }

    /** 18-digit resident id: birth date and the ISO 7064 MOD 11-2 check digit. */
    private static boolean validIdCard(String card) throws Exception {
        if (!card.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int month = Integer.parseInt(card.substring(10, 12));
        int day = Integer.parseInt(card.substring(12, 14));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
    }

    private static StandInServer.Answer updatePassword(JSONObject body, Account account) throws Exception {
        String password = body.optString("password");
        if (password.length() < 6) {
            return fail(2022, "密码为6-20位");
        }
        if (!account.password.isEmpty() && !account.password.equals(body.optString("old_password"))) {
            return fail(2021, "原密码错误");
        }
        account.password = password;
        return ok(new JSONObject().put("has_password", true));
    }

    private static StandInServer.Answer resetPassword(JSONObject body, Account none) throws Exception {
        String uid = PHONES.get(body.optString("mobile"));
        if (uid == null) {
            return fail(2009, "该手机号未绑定账号");
        }
        if (!useCode("resetpasswd", body)) {
            return fail(2010, "验证码错误");
        }
        ACCOUNTS.get(uid).password = body.optString("password");
        return ok(new JSONObject().put("has_password", true));
    }

    /** The quick-pay switch: on for a request signed with a token of a logged-in account and a channel id. */
    private static StandInServer.Answer channelCheck(StandInServer.Received r) throws Exception {
        String token = tokenOf(r);
        String[] issued = token == null ? null : TOKENS.get(token);
        boolean on = issued != null && CoreEndpoints.signatureValid(r, issued[0])
                && !r.params.getOrDefault("channel_id", "").isEmpty();
        return StandInServer.Answer.json(200, new JSONObject().put("result", new JSONObject().put("status", on ? 1 : 0)).toString());
    }

    private static Account newAccount(String loginType) {
        Account account = new Account();
        synchronized (UnifyEndpoints.class) {
            account.playerId = String.valueOf(nextPlayer++);
        }
        account.uid = "u" + account.playerId;
        account.loginType = loginType;
        ACCOUNTS.put(account.uid, account);
        return account;
    }

    /** The login answer for the account, with a new token unless it is the request's own. */
    private static JSONObject loginResult(Account account, String token) throws Exception {
        String secret;
        if (token == null) {
            token = CoreEndpoints.token();
            secret = CoreEndpoints.token();
            TOKENS.put(token, new String[]{secret, account.uid});
        } else {
            secret = TOKENS.get(token)[0];
        }
        account.lastLogin = System.currentTimeMillis() / 1000;
        String newComer = account.isNew ? "1000" : "";
        account.isNew = false;
        JSONArray bindType = new JSONArray();
        if (!account.phone.isEmpty()) {
            bindType.put("phone");
        }
        return new JSONObject()
                .put("token_key", token)
                .put("tokenSecret", secret)
                .put("account", new JSONObject().put("uid", account.uid).put("phone", account.phone)
                        .put("has_password", !account.password.isEmpty()).put("last_login_time", account.lastLogin)
                        .put("gender", 0).put("members", new JSONArray()))
                .put("player", new JSONObject().put("player_id", account.playerId).put("nickname", account.nickname)
                        .put("image", account.image).put("login_time", String.valueOf(account.lastLogin))
                        .put("login_type", account.loginType).put("phone", account.phone)
                        .put("real_name", account.realName).put("bind_type", bindType)
                        .put("is_new_comer", newComer).put("channel_id", "1000")
                        .put("unionid", "").put("wx_openid", ""))
                .put("game", new JSONObject().put("id", "10001").put("name", "demo game"))
                .put("social_login_id", new JSONObject().put("openid", "o" + account.playerId).put("sessionid", token));
    }

    /** The game's switch configuration the server holds. */
    private static JSONObject switches() throws Exception {
        return new JSONObject("{\"channel_alias\":\"stand-in\",\"channel_num\":\"1000\",\"user_task\":{\"bind_phone\":\"0.50\","
                + "\"set_password\":\"0.15\",\"wx_info\":\"0.15\",\"realname_auth\":\"0.20\"},\"induce_bind\":1,"
                + "\"induce_content\":{\"within_24_hour\":3,\"prompt_interval\":2},\"is_realname\":1,\"force_realname_popup\":0,"
                + "\"close_realname_window\":0,\"third_party_login\":1,\"obtain_wx_info\":1,\"user_protocol\":0,\"landing_page\":0,"
                + "\"setpassword_switch\":1,\"change_account\":1,\"phone_return\":1,\"uid_return\":1,\"guest_login\":1,"
                + "\"game_id\":10001,\"game_version\":\"1.0\"}");
    }
}
