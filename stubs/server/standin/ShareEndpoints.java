package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN endpoints for sharing: WeChat's open API for the login code exchange and user info (reached through
 * the setting weixin_api_url), the SDK server's WeChat/QQ share templates, WeChat red-packet shares and their
 * count, the Xiaomi share SDK's game info, and the images those templates name (generated PNGs).
 */
public final class ShareEndpoints {

    /** WeChat apps the open API knows: app id to AppSecret. */
    public static final Map<String, String> WEIXIN_APPS = new ConcurrentHashMap<>();
    /** WeChat accounts: account to its profile (nickname, sex, province, city, country). */
    public static final Map<String, JSONObject> WEIXIN_ACCOUNTS = new ConcurrentHashMap<>();
    /** Games the Xiaomi game centre knows: package name to game id and display name. */
    public static final Map<String, String[]> GAMES = new ConcurrentHashMap<>();
    /** Login codes issued by WeChat and not yet exchanged: code to {app id, account}. */
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    /** Access tokens issued: token to {app id, account}. */
    private static final Map<String, String[]> TOKENS = new ConcurrentHashMap<>();
    /** Red-packet shares issued: consumer key + channel to their number. */
    private static final Map<String, AtomicInteger> RED_PACKETS = new ConcurrentHashMap<>();

    static {
        WEIXIN_APPS.put("wx5d1f3c2a9b7e4601", "3b9f0c6e2d8a4f17b5e9c1d7a2f64e08");
        try {
            WEIXIN_ACCOUNTS.put("wxid_player01", new JSONObject().put("nickname", "小鹿").put("sex", 2)
                    .put("province", "Guangdong").put("city", "Shenzhen").put("country", "CN"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        GAMES.put("com.ixlavik.single.pack", new String[] { "62819", "星海传说" });
    }

    private ShareEndpoints() {
    }

    static void install() {
        StandInServer.route("sns/oauth2/access_token", ShareEndpoints::accessToken);
        StandInServer.route("sns/userinfo", ShareEndpoints::userInfo);
        StandInServer.route("sns/wechat_template", r -> template(r, "share"));
        StandInServer.route("sns/wechat_redbag", ShareEndpoints::redPacket);
        StandInServer.route("sns/wechat_redbag_count", ShareEndpoints::redPacketCount);
        StandInServer.route("SnsShare/tpl_config", ShareEndpoints::templetConfig);
        StandInServer.route("sns/share_image", ShareEndpoints::image);
        StandInServer.route("contentapi/m/gameinfo", ShareEndpoints::gameInfo);
    }

    /** What the WeChat app asks WeChat's servers for when its user confirms a login: a one-time code. */
    public static String issueWeixinCode(String appId, String account) {
        String code = UUID.randomUUID().toString().replace("-", "");
        CODES.put(code, new String[] { appId, account });
        return code;
    }

    /** The openid of an account inside one WeChat app. */
    public static String openId(String appId, String account) {
        return "o" + md5(appId + "/" + account).substring(0, 27);
    }

    // ---------------------------------------------------------------- WeChat open API

    private static StandInServer.Answer accessToken(StandInServer.Received r) throws Exception {
        String appId = r.params.getOrDefault("appid", "");
        if (!r.params.getOrDefault("secret", "").equals(WEIXIN_APPS.get(appId))) {
            return weixinError(40125, "invalid appsecret");
        }
        String[] issued = CODES.remove(r.params.getOrDefault("code", ""));
        if (!"authorization_code".equals(r.params.get("grant_type")) || issued == null || !issued[0].equals(appId)) {
            return weixinError(40029, "invalid code");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, issued);
        return StandInServer.Answer.json(200, new JSONObject().put("access_token", token).put("expires_in", 7200)
                .put("refresh_token", UUID.randomUUID().toString().replace("-", ""))
                .put("openid", openId(appId, issued[1])).put("scope", "snsapi_userinfo")
                .put("unionid", "u" + md5(issued[1]).substring(0, 27)).toString());
    }

    private static StandInServer.Answer userInfo(StandInServer.Received r) throws Exception {
        String[] owner = TOKENS.get(r.params.getOrDefault("access_token", ""));
        if (owner == null) {
            return weixinError(40014, "invalid access_token");
        }
        if (!openId(owner[0], owner[1]).equals(r.params.get("openid"))) {
            return weixinError(40003, "invalid openid");
        }
        JSONObject profile = WEIXIN_ACCOUNTS.get(owner[1]);
        return StandInServer.Answer.json(200, new JSONObject(profile.toString())
                .put("openid", openId(owner[0], owner[1])).put("unionid", "u" + md5(owner[1]).substring(0, 27))
                .put("headimgurl", StandInServer.BASE + "sns/share_image?w=132&h=132&seed=" + owner[1])
                .put("privilege", new JSONArray()).toString());
    }

    private static StandInServer.Answer weixinError(int code, String message) throws Exception {
        return StandInServer.Answer.json(200, new JSONObject().put("errcode", code).put("errmsg", message).toString());
    }

    // ---------------------------------------------------------------- SDK server: share templates

    /** {"result":{"wt_friends":{...},"wt_session":{...}}}: a web page to share, per scene. */
    private static StandInServer.Answer template(StandInServer.Received r, String kind) throws Exception {
        StandInServer.Answer refused = checkApp(r);
        if (refused != null) {
            return refused;
        }
        String link = StandInServer.BASE + "sns/share_page?kind=" + kind + "&channel_id=" + r.params.get("channel_id");
        return StandInServer.Answer.json(200, new JSONObject().put("result", new JSONObject()
                .put("wt_friends", scene(kind, "朋友圈", link + "&scene=timeline"))
                .put("wt_session", scene(kind, "好友", link + "&scene=session"))).toString());
    }

    private static JSONObject scene(String kind, String sceneName, String link) throws Exception {
        return new JSONObject().put("title", ("redbag".equals(kind) ? "红包来了" : "一起来玩") + "（" + sceneName + "）")
                .put("text", "redbag".equals(kind) ? "点开领取游戏红包" : "快来和我一起玩吧").put("link", link)
                .put("img_url", StandInServer.BASE + "sns/share_image?w=240&h=240&seed=" + kind)
                .put("share_type", 3);
    }

    /** A red-packet share: counted for the app and channel, then answered as a template. */
    private static StandInServer.Answer redPacket(StandInServer.Received r) throws Exception {
        StandInServer.Answer refused = checkApp(r);
        if (refused != null) {
            return refused;
        }
        RED_PACKETS.computeIfAbsent(r.params.get("consumer_key") + "/" + r.params.get("channel_id"),
                k -> new AtomicInteger()).incrementAndGet();
        return template(r, "redbag");
    }

    private static StandInServer.Answer redPacketCount(StandInServer.Received r) throws Exception {
        StandInServer.Answer refused = checkApp(r);
        if (refused != null) {
            return refused;
        }
        AtomicInteger count = RED_PACKETS.get(r.params.get("consumer_key") + "/" + r.params.get("channel_id"));
        return StandInServer.Answer.json(200, new JSONObject().put("result", new JSONObject()
                .put("count", count == null ? 0 : count.get())).toString());
    }

    /** Share templates by platform (from = QQ or WECHAT): {"result":[{unique_tag, title, text, link, img_url}]}. */
    private static StandInServer.Answer templetConfig(StandInServer.Received r) throws Exception {
        StandInServer.Answer refused = checkApp(r);
        if (refused != null) {
            return refused;
        }
        String from = r.params.getOrDefault("from", "");
        if (!from.equals("QQ") && !from.equals("WECHAT")) {
            return StandInServer.Answer.json(400, "{\"err_code\":400,\"err_detail\":\"unknown platform: " + from + "\"}");
        }
        JSONArray list = new JSONArray();
        for (String tag : new String[] { "invite", "reward" }) {
            list.put(new JSONObject().put("unique_tag", tag)
                    .put("title", ("invite".equals(tag) ? "邀请好友" : "领取奖励") + " - " + from)
                    .put("text", "玩家#playerId#邀请你一起玩")
                    .put("link", StandInServer.BASE + "sns/share_page?kind=" + tag + "&from=" + from)
                    .put("img_url", StandInServer.BASE + "sns/share_image?w=240&h=240&seed=" + tag));
        }
        return StandInServer.Answer.json(200, new JSONObject().put("result", list).toString());
    }

    /** Requests of the SDK carry its app's consumer key (consumer_key): unknown apps are refused. */
    private static StandInServer.Answer checkApp(StandInServer.Received r) {
        if (!CoreEndpoints.APPS.containsKey(r.params.getOrDefault("consumer_key", ""))) {
            return StandInServer.Answer.json(401, "{\"err_code\":401,\"err_detail\":\"unknown consumer_key\"}");
        }
        return null;
    }

    // ---------------------------------------------------------------- images and the Xiaomi game centre

    /** A w x h PNG in one colour, which comes from the seed. */
    private static StandInServer.Answer image(StandInServer.Received r) throws Exception {
        int w = Integer.parseInt(r.params.getOrDefault("w", "100"));
        int h = Integer.parseInt(r.params.getOrDefault("h", "100"));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(r.params.getOrDefault("seed", "").hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StandInServer.Answer(200, "image/png", out.toByteArray());
    }

    private static StandInServer.Answer gameInfo(StandInServer.Received r) throws Exception {
        String[] game = GAMES.get(r.params.getOrDefault("packageName", ""));
        if (game == null) {
            return StandInServer.Answer.json(404, "{}");
        }
        return StandInServer.Answer.json(200, new JSONObject().put("gameId", game[0]).put("displayName", game[1])
                .put("corner_icon", new JSONObject().put("200",
                        StandInServer.BASE + "sns/share_image?w=200&h=200&seed=" + game[0])).toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
