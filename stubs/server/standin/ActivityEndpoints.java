package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * STAND-IN endpoints of the SDK's activity server (com.dorribex.activity.v3): the list of open activities, each
 * user's record per activity (nickname, reported game data, prizes won) with the ranking built from them, the extra
 * info of an activity, the gift-bag alert rules, and the H5 pages themselves and the activity centre page of the
 * "operating" plugin (generated HTML that talks to the SDK's JavaScript bridge). A user is the holder of an access token CoreEndpoints issued, known by the request's OAuth
 * signature. `post_user_info` with `encode` is DES-encrypted with the key the SDK's code carries.
 */
public final class ActivityEndpoints {

    /** The key ActivityRequests/PostUserCallback encrypt with (a literal in the SDK's code). */
    private static final String DES_KEY = "REPLACE_WITH_KEY";

    /** Activities the server holds, by id. */
    public static final Map<Long, JSONObject> ACTIVITIES = new ConcurrentHashMap<>();
    /** Each user's record per activity: "eid:token" to {nickname, score, game_money, reports}. */
    private static final Map<String, JSONObject> RECORDS = new ConcurrentHashMap<>();

    private ActivityEndpoints() {
    }

    static void install() {
        long now = System.currentTimeMillis() / 1000;
        try {
            hold(101, "登录有礼", "gift_box", "login_gift", now, prize("gold", "金币", 100));
            hold(102, "国宝争霸", "ranking", "phb_guobaozhengba", now, prize("gem", "宝石", 10));
            hold(103, "应用宝抽奖", "yyb_lucky_draw_awards", "yyb_draw", now, prize("ticket", "抽奖券", 1));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StandInServer.route("activity/get_active_list", ActivityEndpoints::activeList);
        StandInServer.route("activity/get_user_info", ActivityEndpoints::userInfo);
        StandInServer.route("activity/post_user_info", ActivityEndpoints::postUserInfo);
        StandInServer.route("activity/get_active_ext_info", ActivityEndpoints::extInfo);
        StandInServer.route("activity/h5", ActivityEndpoints::page);
        StandInServer.route("activity/center", ActivityEndpoints::center);
        StandInServer.route("alert/rule", ActivityEndpoints::alertRule);
    }

    private static JSONObject prize(String identity, String name, int num) throws Exception {
        return new JSONObject().put("pz_identity", identity).put("pz_name", name).put("pz_num", num).put("pz_type", 1);
    }

    private static void hold(long id, String name, String type, String tag, long now, JSONObject prize) throws Exception {
        ACTIVITIES.put(id, new JSONObject().put("id", id).put("event_name", name).put("type", type)
                .put("custom_event_id", tag).put("h5_url", StandInServer.BASE + "activity/h5?eid=" + id)
                .put("start_time", now - 86400).put("end_time", now + 30 * 86400L)
                .put("event_ext", new JSONObject().put("onPutAwards", new JSONArray().put(prize)).toString())
                .put("prize_list", new JSONArray().put(prize)));
    }

    private static StandInServer.Answer ok(Object result) throws Exception {
        return StandInServer.Answer.json(200, new JSONObject().put("result", result).toString());
    }

    private static StandInServer.Answer error(int code, String detail) throws Exception {
        return StandInServer.Answer.json(code, new JSONObject().put("err_code", code).put("err_detail", detail).toString());
    }

    /** The access token the request is signed with, when the server issued it and the signature holds; else null. */
    private static String user(StandInServer.Received r) throws Exception {
        String token = CoreEndpoints.oauthParams(r).get("oauth_token");
        String secret = token == null ? null : CoreEndpoints.ACCESS_TOKENS.get(token);
        return secret != null && CoreEndpoints.signatureValid(r, secret) ? token : null;
    }

    private static List<JSONObject> open(StandInServer.Received r) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : new TreeMap<>(ACTIVITIES).values()) {
            if (a.getLong("start_time") <= now && now <= a.getLong("end_time")) {
                list.add(a);
            }
        }
        return list;
    }

    private static synchronized JSONObject record(long eid, String user) throws Exception {
        JSONObject record = RECORDS.get(eid + ":" + user);
        if (record == null) {
            record = new JSONObject().put("nickname", "").put("score", 0).put("reports", new JSONObject());
            RECORDS.put(eid + ":" + user, record);
        }
        return record;
    }

    private static StandInServer.Answer activeList(StandInServer.Received r) throws Exception {
        if (!CoreEndpoints.APPS.containsKey(r.params.getOrDefault("consumer_key", ""))) {
            return error(403, "unknown consumer_key");
        }
        return ok(new JSONObject().put("data", new JSONArray(open(r)).toString()));
    }

    /** The user's game data and reports, place in the activity's ranking (by score), and the players who gave a nickname. */
    private static StandInServer.Answer userInfo(StandInServer.Received r) throws Exception {
        String user = user(r);
        if (user == null) {
            return error(401, "not logged in");
        }
        long eid = Long.parseLong(r.params.getOrDefault("eid", "0"));
        if (!ACTIVITIES.containsKey(eid)) {
            return error(404, "no such activity: " + eid);
        }
        JSONObject mine = record(eid, user);
        List<JSONObject> ranked = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : RECORDS.entrySet()) {
            if (e.getKey().startsWith(eid + ":")) {
                ranked.add(e.getValue());
            }
        }
        ranked.sort((a, b) -> b.optInt("score") - a.optInt("score"));
        JSONArray list = new JSONArray();
        for (JSONObject rec : ranked) {
            if (!rec.getString("nickname").isEmpty()) {
                list.put(new JSONObject().put("nickname", rec.getString("nickname")).put("score", rec.getInt("score")));
            }
        }
        JSONObject my = new JSONObject().put("nickname", mine.getString("nickname")).put("score", mine.getInt("score"))
                .put("rank", ranked.indexOf(mine) + 1);
        return ok(new JSONObject().put("eid", eid).put("game_money", mine.optString("game_money"))
                .put("reports", mine.get("reports")).put("ranking", new JSONObject().put("my", my).put("list", list)));
    }

    /**
     * Stores what the user posts for an activity: a nickname, game data (game_money), or data reported under its
     * event_key; "join_event" wins the activity's first prize. Encrypted requests get an encrypted answer.
     */
    private static StandInServer.Answer postUserInfo(StandInServer.Received r) throws Exception {
        String user = user(r);
        if (user == null) {
            return error(401, "not logged in");
        }
        boolean encoded = r.params.containsKey("encode");
        JSONObject params = encoded ? new JSONObject(des(false, URLDecoder.decode(r.params.get("encode"), StandardCharsets.UTF_8)))
                : new JSONObject(r.params);
        long eid = params.optLong("eid");
        JSONObject activity = ACTIVITIES.get(eid);
        if (activity == null) {
            return error(404, "no such activity: " + eid);
        }
        JSONObject record = record(eid, user);
        String eventKey = params.optString("event_key");
        JSONObject result = new JSONObject().put("eid", eid).put("event_key", eventKey);
        synchronized (record) {
            if (params.has("nickname")) {
                record.put("nickname", params.getString("nickname"));
            }
            if ("join_event".equals(eventKey)) {
                JSONObject prize = activity.getJSONArray("prize_list").getJSONObject(0);
                record.put("score", record.getInt("score") + prize.getInt("pz_num"));
                result.put("prizes_get", new JSONArray().put(prize));
            } else if (params.has("game_money")) {
                record.put("game_money", params.getString("game_money"));
            } else if (!eventKey.isEmpty()) {
                params.remove("time");
                record.getJSONObject("reports").put(eventKey, params);
            }
            result.put("record", new JSONObject(record.toString()));
        }
        if (!encoded) {
            return ok(result);
        }
        return ok(new JSONObject().put("encode", URLEncoder.encode(des(true, result.toString()), StandardCharsets.UTF_8)));
    }

    private static StandInServer.Answer extInfo(StandInServer.Received r) throws Exception {
        JSONObject activity = ACTIVITIES.get(Long.parseLong(r.params.getOrDefault("eid", "0")));
        if (activity == null) {
            return error(404, "no such activity: " + r.params.get("eid"));
        }
        return ok(new JSONObject().put("eid", activity.get("id")).put("event_ext", activity.get("event_ext"))
                .put("prize_list", activity.get("prize_list")));
    }

    /** Gift-bag activities to push to the player: the open ones whose prize the signed-in user has not won yet. */
    private static StandInServer.Answer alertRule(StandInServer.Received r) throws Exception {
        if (!CoreEndpoints.APPS.containsKey(r.params.getOrDefault("consumer_key", ""))) {
            return error(403, "unknown consumer_key");
        }
        String user = user(r);
        JSONArray list = new JSONArray();
        for (JSONObject a : open(r)) {
            long eid = a.getLong("id");
            JSONObject won = user == null ? null : RECORDS.get(eid + ":" + user);
            if ("gift_box".equals(a.getString("type")) && (won == null || won.getInt("score") == 0)) {
                list.put(new JSONObject().put("eid", eid).put("type", a.get("type"))
                        .put("event_name", a.get("event_name")).put("custom_event_id", a.get("custom_event_id")));
            }
        }
        return ok(new JSONObject().put("platform", r.params.getOrDefault("platform", "")).put("list", list));
    }

    /** The activity's H5 page: shows the player's ranking, lets them pay and go back, through the SDK's bridge. */
    private static StandInServer.Answer page(StandInServer.Received r) throws Exception {
        JSONObject activity = ACTIVITIES.get(Long.parseLong(r.params.getOrDefault("eid", "0")));
        if (activity == null) {
            return StandInServer.Answer.text(404, "no such activity");
        }
        JSONObject prize = activity.getJSONArray("prize_list").getJSONObject(0);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + activity.getString("event_name")
                + "</title></head><body><h3>" + activity.getString("event_name") + "</h3><p id=\"me\"></p>"
                + "<button onclick=\"call('onPayMoney',{product_id:'" + prize.getString("pz_identity")
                + "',amount:1})\">购买</button><button onclick=\"call('returnToGame',{resCode:0})\">返回游戏</button>"
                + "<script>function call(n,a){a=a||{};a.actionName=n;NativeJsInterfaces.action(JSON.stringify(a));}"
                + "function onUserInfo(r){document.getElementById('me').innerText=r.result?JSON.stringify(r.result.ranking.my):r.err_detail;}"
                + "function onKeyDownBack(){call('returnToGame',{resCode:0});}"
                + "call('getUserInfo',{callback:'onUserInfo'});</script></body></html>";
        return new StandInServer.Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The activity centre page of an entry: lists the open activities (asked through the bridge) and goes back. */
    private static StandInServer.Answer center(StandInServer.Received r) throws Exception {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>活动中心</title></head><body>"
                + "<h3>活动中心 " + r.params.getOrDefault("entry", "").replace("<", "&lt;") + "</h3><ul id=\"list\"></ul>"
                + "<button onclick=\"call('returnToGame',{resCode:0})\">返回游戏</button>"
                + "<script>function call(n,a){a=a||{};a.actionName=n;NativeJsInterfaces.action(JSON.stringify(a));}"
                + "function onList(r){var l=r.result?JSON.parse(r.result.data):[];for(var i=0;i<l.length;i++){"
                + "var e=document.createElement('li');e.innerText=l[i].event_name;document.getElementById('list').appendChild(e);}}"
                + "function onKeyDownBack(){call('returnToGame',{resCode:0});}"
                + "call('getActivityList',{callback:'onList'});</script></body></html>";
        return new StandInServer.Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String des(boolean encrypt, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec("alwaysbe".getBytes(StandardCharsets.UTF_8)));
        if (encrypt) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
