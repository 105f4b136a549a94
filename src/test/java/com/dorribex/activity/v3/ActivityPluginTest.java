package com.dorribex.activity.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.lib.config.SdkConfig;
import com.dorribex.activity.v3.jsv2.WebBaseJs;
import com.dorribex.jo.api.ActivityV3Interface;
import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.utils.PreferenceStore;
import com.sdk.lib.internal.RemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import standin.CoreEndpoints;
import standin.StandInServer;
import testsupport.Await;

/**
 * The activity_h5 plugin called through Extend as the game calls it (getActivityList, getUserInfo, reportUserGameData,
 * showActivityView v2/v3; the "operating" plugin's activity centre and h5Get), and as the login calls its
 * OnLoginListeners, against the stand-in server. In the H5 view
 * the test plays the page: it calls the bridge the page is given and reads the answers the page gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPluginTest {

    private RemoteConfig config;
    private ActivityV3Interface plugin;
    private Activity activity;

    /** What the game's ActivityH5Callback was told. */
    static final class Game implements Extend.ActivityH5Callback {
        String paid;
        final List<String> returned = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onFailed(String key, int code, String msg) {
            returned.add("failed:" + code);
        }

        @Override
        public void onPayMoney(String data) {
            paid = data;
        }

        @Override
        public void onPutAwards(String data) {
        }

        @Override
        public void returnToGame(String type, int code) {
            returned.add(type + ":" + code);
        }
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        config = RemoteConfig.getInstance(app);
        SdkConfig.init(app);
        config.put("consumer_key", "demo_app_key");
        config.put("consumer_secret", "demo_app_secret");
        plugin = (ActivityV3Interface) PluginManager.getDefault(app).findPlugin("activity_h5");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DskyActivityPlugin.activityShowing = false;
    }

    /** What a login leaves behind: an access token the server issued, the user and game ids. */
    private void signIn() {
        String token = UUID.randomUUID().toString();
        String secret = UUID.randomUUID().toString();
        CoreEndpoints.ACCESS_TOKENS.put(token, secret);
        config.put("access_token", token);
        config.put("token_secret", secret);
        config.put("is_token_ready", true);
        config.put("Userid", "20001");
        config.put("Gameid", "10001");
    }

    private static PluginResult call(Consumer<PluginResultHandler> job) {
        final PluginResult[] out = new PluginResult[1];
        job.accept(result -> out[0] = result);
        Await.until(() -> out[0] != null);
        return out[0];
    }

    /** A call as the game makes it, through Extend: the result the WhaleCallBack got; it must have succeeded. */
    private static String extend(Consumer<Whale.WhaleCallBack> job) {
        final String[] out = new String[2];
        job.accept(new Whale.WhaleCallBack() {
            @Override
            public void onSucceeded(String result) {
                out[0] = result;
                out[1] = "ok";
            }

            @Override
            public void onFailed(int code, String error) {
                out[1] = error;
            }
        });
        Await.until(() -> out[1] != null);
        assertEquals("ok", out[1]);
        return out[0];
    }

    private static JSONObject result(PluginResult result) throws Exception {
        assertEquals(result.getMessage(), PluginResult.Status.OK, result.getStatus());
        return new JSONObject(result.getMessage()).getJSONObject("result");
    }

    /** The page calls the bridge and waits for javascript:callback(answer). */
    private static JSONObject pageCall(WebView web, WebBaseJs page, String action, String callback) throws Exception {
        page.action(action);
        Await.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:" + callback + "("));
        String url = shadowOf(web).getLastLoadedUrl();
        return new JSONObject(url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')));
    }

    private static Dialog shownDialog() {
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static WebView webView(Dialog dialog) {
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void activityListAndUserInfo() throws Exception {
        signIn();
        JSONArray list = new JSONArray(new JSONObject(extend(h -> Extend.getActivityList(activity, new HashMap<String, String>(), h)))
                .getJSONObject("result").getString("data"));
        assertEquals(101, list.getJSONObject(0).getInt("id"));
        assertEquals("ranking", list.getJSONObject(1).getString("type"));

        JSONObject info = new JSONObject(extend(h -> Extend.getUserInfo(activity, 102, null, h))).getJSONObject("result");
        assertEquals(102, info.getInt("eid"));
        JSONObject my = info.getJSONObject("ranking").getJSONObject("my");
        assertEquals("", my.getString("nickname"));
        assertTrue(my.getInt("rank") >= 1);
    }

    @Test
    public void reportUserGameData() throws Exception {
        signIn();
        call(h -> plugin.getActivityList(new HashMap<String, String>(), h));
        Map<String, String> data = new HashMap<String, String>();
        data.put("draw_count", "3");
        extend(h -> Extend.reportUserGameData(activity, "yyb_lucky_draw_awards", data, h));

        JSONObject info = result(call(h -> plugin.getUserInfo(103, null, h)));
        assertEquals("3", info.getJSONObject("reports").getJSONObject("yyb_lucky_draw_awards").getString("draw_count"));
    }

    @Test
    public void h5ViewV3AnswersThePageAndHandsPayAndCloseToTheGame() throws Exception {
        signIn();
        call(h -> plugin.getActivityList(new HashMap<String, String>(), h));
        Game game = new Game();
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("gold", 5);
        Extend.showActivityViewV3(activity, 101, extra, game);

        Dialog dialog = shownDialog();
        WebView web = webView(dialog);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(StandInServer.BASE + "activity/h5?eid=101&extra_info="));
        assertEquals(View.INVISIBLE, web.getVisibility());
        WebBaseJs page = (WebBaseJs) shadowOf(web).getJavascriptInterface("NativeJsInterfaces");

        // signed in: the page gets the player's place; the view shows once the page is answered
        JSONObject user = pageCall(web, page, "{\"actionName\":\"getUserInfo\",\"callback\":\"onUserInfo\"}", "onUserInfo");
        assertEquals(101, user.getJSONObject("result").getInt("eid"));
        assertEquals(View.VISIBLE, web.getVisibility());
        Await.until(() -> game.returned.contains(":2"));

        // v3: the game data the game opened the view with is reported (encrypted both ways)
        JSONObject report = pageCall(web, page, "{\"actionName\":\"reportUserGameData\",\"callback\":\"onReport\"}", "onReport");
        String money = report.getJSONObject("result").getJSONObject("record").getString("game_money");
        assertEquals(5, new JSONObject(money).getInt("gold"));

        page.action("{\"actionName\":\"onPayMoney\",\"product_id\":\"gold\",\"amount\":6}");
        Await.until(() -> game.paid != null);
        assertEquals(6, new JSONObject(game.paid).getInt("amount"));

        page.action("{\"actionName\":\"returnToGame\",\"resCode\":0}");
        Await.until(() -> game.returned.contains("login_gift:0"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void h5ViewV2TellsThePageItsLoginStateAndLeavesThePurchaseToTheGame() throws Exception {
        call(h -> plugin.getActivityList(new HashMap<String, String>(), h));
        Game game = new Game();
        Extend.showActivityViewV2(activity, 102, null, game);
        Dialog dialog = shownDialog();
        WebView web = webView(dialog);
        WebBaseJs page = (WebBaseJs) shadowOf(web).getJavascriptInterface("NativeJsInterfaces");

        JSONObject user = pageCall(web, page, "{\"actionName\":\"getUserInfo\",\"callback\":\"onUserInfo\"}", "onUserInfo");
        assertEquals(401, user.getInt("err_code"));

        page.action("{\"actionName\":\"purchaseProduct\",\"product_id\":\"gem\",\"amount\":1}");
        Await.until(() -> game.paid != null);
        assertEquals("gem", new JSONObject(game.paid).getString("product_id"));

        page.action("{\"actionName\":\"returnToGame\",\"resCode\":1}");
        Await.until(() -> game.returned.contains("phb_guobaozhengba:1"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void activityCentreOpensForItsEntryAndReturnsToTheGame() throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("level", 7);
        final String[] opened = new String[1];
        Extend.showActivitiesBoxView(activity, "main_menu", params, new Whale.WhaleCallBack() {
            @Override
            public void onSucceeded(String result) {
                opened[0] = result;
            }

            @Override
            public void onFailed(int code, String error) {
                opened[0] = "failed:" + code;
            }
        });
        Dialog dialog = shownDialog();
        WebView web = webView(dialog);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandInServer.BASE + "activity/center?entry=main_menu&extra_info="));
        assertEquals(7, new JSONObject(URLDecoder.decode(url.substring(url.indexOf("extra_info=") + 11), "UTF-8")).getInt("level"));
        WebBaseJs page = (WebBaseJs) shadowOf(web).getJavascriptInterface("NativeJsInterfaces");

        // the page lists the open activities through the bridge; answered, it shows and the game is told
        JSONObject list = pageCall(web, page, "{\"actionName\":\"getActivityList\",\"callback\":\"onList\"}", "onList");
        assertEquals(101, new JSONArray(list.getJSONObject("result").getString("data")).getJSONObject(0).getInt("id"));
        Await.until(() -> opened[0] != null);
        assertEquals("main_menu", opened[0]);
        assertEquals(View.VISIBLE, web.getVisibility());

        page.action("{\"actionName\":\"returnToGame\",\"resCode\":0}");
        Await.until(() -> !dialog.isShowing());
    }

    @Test
    public void h5GetAnswersTheActivityServersBody() throws Exception {
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        Whale.WhaleNotifier notifier = new Whale.WhaleNotifier() {
            @Override
            public void onNotifier(String msg) {
                answers.add(msg);
            }
        };
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("eid", 102);
        Extend.h5Get("activity/get_active_ext_info", query, notifier);
        Await.until(() -> answers.size() == 1);
        assertEquals("gem", new JSONObject(answers.get(0)).getJSONObject("result").getJSONArray("prize_list")
                .getJSONObject(0).getString("pz_identity"));

        query.put("eid", 999);
        Extend.h5Get("activity/get_active_ext_info", query, notifier);
        Await.until(() -> answers.size() == 2);
        assertEquals(404, new JSONObject(answers.get(1)).getInt("err_code"));
    }

    @Test
    public void rankingPostWithoutNicknameOpensThePageToAskForIt() throws Exception {
        signIn();
        call(h -> plugin.getActivityList(new HashMap<String, String>(), h));
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put("event_key", "rank");
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        plugin.postUserInfo(activity, 102, extra, result -> answers.add(result.getMessage()));

        Dialog dialog = shownDialog();
        WebView web = webView(dialog);
        WebBaseJs page = (WebBaseJs) shadowOf(web).getJavascriptInterface("NativeJsInterfaces");
        JSONObject posted = pageCall(web, page, "{\"actionName\":\"onH5PostInfo\",\"nickname\":\"熊猫\",\"callback\":\"onPosted\"}", "onPosted");
        assertEquals("熊猫", posted.getJSONObject("result").getJSONObject("record").getString("nickname"));
        Await.until(() -> answers.contains("{\"error_code\":0,\"msg\":\"ok\"}"));
        page.action("{\"actionName\":\"returnToGame\"}");
        Await.until(() -> answers.contains("{\"error_code\":1,\"msg\":\"return game\"}"));
        assertFalse(dialog.isShowing());

        // the nickname is known now: posted at once, no page
        answers.clear();
        plugin.postUserInfo(activity, 102, extra, result -> answers.add(result.getMessage()));
        Await.until(() -> answers.size() == 1);
        assertEquals("{\"error_code\":0,\"msg\":\"ok\"}", answers.get(0));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void afterLoginThePluginKeepsTheUserAndListsTheGiftBagsLeftToWin() throws Exception {
        signIn();
        assertTrue(PluginManager.getDefault(null).findAllPlugins(OnLoginListener.class).contains(plugin));
        ((OnLoginListener) plugin).onUserLoggedIn(null);
        assertEquals("20001", PreferenceStore.getString("act_uid"));
        assertEquals("10001", PreferenceStore.getString("act_gid"));

        JSONArray rules = result(call(h -> plugin.getGiftBagPushConfig(null, h))).getJSONArray("list");
        assertEquals(1, rules.length());
        assertEquals(101, rules.getJSONObject(0).getInt("eid"));
    }

    @Test
    public void refusalsAndMissingActivitiesReachTheCaller() throws Exception {
        config.put("consumer_key", "unknown_app");
        PluginResult list = call(h -> plugin.getActivityList(new HashMap<String, String>(), h));
        assertEquals(PluginResult.Status.ERROR, list.getStatus());
        assertEquals(403, new JSONObject(list.getMessage()).getInt("err_code"));

        config.put("consumer_key", "demo_app_key");
        call(h -> plugin.getActivityList(new HashMap<String, String>(), h));
        PluginResult info = call(h -> plugin.getUserInfo(101, null, h));
        assertEquals(PluginResult.Status.ERROR, info.getStatus());
        assertEquals(401, new JSONObject(info.getMessage()).getInt("err_code"));

        PluginResult report = call(h -> plugin.reportUserGameData("tencent_awards_bag", new HashMap<String, String>(), h));
        assertEquals(PluginResult.Status.ERROR, report.getStatus());
        assertEquals("活动不存在或已结束", report.getMessage());

        final String[] failed = new String[1];
        plugin.showActivityView(activity, 103, new ActivityV3Interface.ActivityV3Callback() {
            @Override
            public void onFailed(int code, String reason) {
                failed[0] = code + ":" + reason;
            }

            @Override
            public void onPayMoney(String data) {
            }

            @Override
            public void onPutAwards(String data) {
            }

            @Override
            public void onExit() {
            }
        });
        assertEquals("-5:活动不存在或已结束", failed[0]);
    }
}
