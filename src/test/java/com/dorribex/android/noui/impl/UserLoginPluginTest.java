package com.dorribex.android.noui.impl;

import static com.dorribex.android.noui.impl.NoUiLoginSupport.map;
import static com.dorribex.android.noui.impl.NoUiLoginSupport.plugin;
import static com.dorribex.android.noui.impl.NoUiLoginSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorribex.android.noui.bean.Account;
import com.s1.json.core.JsonParams;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

import org.joor.Reflect;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.AccountEndpoints;

/** The "user" plugin as Whale.guestLogin, Extend's no-UI account calls and DorriBex call it. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginPluginTest {

    private static JsonParams guestLogin() {
        PluginResult result = post("login", map("type", 1));
        assertEquals(result.getMessage(), PluginResult.Status.OK, result.getStatus());
        return (JsonParams) result.getRawMessage();
    }

    @Test
    public void guestLoginGivesTheDevicesOwnAccount() throws Exception {
        NoUiLoginSupport.startSdk("device-guest");
        JsonParams user = guestLogin();

        String userId = user.get("userID").asString();
        assertEquals("游客", user.get("username").asString());
        assertEquals("10001", user.get("game_id").asString());
        assertEquals(6, user.get("loginStatus").getAsInt());
        assertTrue(user.get("open_id").asString().length() > 0);
        assertTrue(user.get("session_id").asString().length() > 0);
        assertEquals(userId, guestLogin().get("userID").asString());

        NoUiLoginSupport.startSdk("device-other");
        assertTrue(!userId.equals(guestLogin().get("userID").asString()));
    }

    @Test
    public void accountQueriesAnswerForTheLoggedInPlayer() throws Exception {
        NoUiLoginSupport.startSdk("device-phone");
        String userId = guestLogin().get("userID").asString();
        UserLoginInterface user = plugin("user");
        assertEquals(userId, user.getExtendValue("LAST_LOGIN_USER_ID"));
        assertEquals("", user.getExtendValue("PLAYER_PHONE_NUMBER"));

        assertEquals(PluginResult.Status.OK, post("getCode", map("type", "bind", "phone", "13800000001")).getStatus());
        PluginResult bound = post("bindphone",
                map("type", "mobile", "mobile", "13800000001", "code", AccountEndpoints.codeSentTo("13800000001")));
        assertEquals(PluginResult.Status.OK, bound.getStatus());
        assertEquals("13800000001", new JSONObject(bound.getMessage()).getJSONObject("result").getString("phone"));
        assertEquals(PluginResult.Status.ERROR,
                post("bindphone", map("type", "mobile", "mobile", "13800000001", "code", "000000")).getStatus());

        guestLogin();
        assertEquals("13800000001", user.getExtendValue("PLAYER_PHONE_NUMBER"));
        List<String> accounts = user.getAccountList();
        assertTrue(accounts.toString(), accounts.contains("13800000001"));
        Account account = (Account) user.getClass().getDeclaredMethod("getAccount").invoke(user);
        assertEquals(userId, account.player.id);
        assertEquals("13800000001", account.player.phone);
    }

    @Test
    public void checkGameUidComparesWithTheServersUidForThePlayer() throws Exception {
        NoUiLoginSupport.startSdk("device-uid");
        String gameUid = guestLogin().get("gameUid").asString();

        NoUiLoginSupport.Result right = new NoUiLoginSupport.Result();
        plugin("user").checkGameUid(gameUid, right);
        assertEquals(PluginResult.Status.OK, right.await().getStatus());

        NoUiLoginSupport.Result wrong = new NoUiLoginSupport.Result();
        plugin("user").checkGameUid("not-" + gameUid, wrong);
        assertEquals("gameUid is invalid", wrong.await().getMessage());
    }

    @Test
    public void getAndPostReachTheAccountServerWithTheSignedToken() throws Exception {
        NoUiLoginSupport.startSdk("device-api");
        String userId = guestLogin().get("userID").asString();

        NoUiLoginSupport.Result got = new NoUiLoginSupport.Result();
        plugin("user").get("account/verify_credentials", map(), got);
        assertEquals(userId, new JSONObject(got.await().getMessage()).getJSONObject("result")
                .getJSONObject("player").getString("id"));

        PluginResult auth = post("realnameauth", map("name", "张三", "card", "11010519491231002X"));
        assertEquals("{\"result\":{\"is_auth\":1}}", auth.getMessage());
        assertEquals("invalid name or card", post("realnameauth", map("name", "张三", "card", "1")).getMessage());
    }

    @Test
    public void logoutEndsTheSessionAndSignedCallsAreRefused() throws Exception {
        NoUiLoginSupport.startSdk("device-logout");
        guestLogin();
        UserLoginInterface user = plugin("user");

        NoUiLoginSupport.Result out = new NoUiLoginSupport.Result();
        user.socialLogout(RuntimeEnvironment.getApplication(), out);
        assertEquals(PluginResult.Status.OK, out.await().getStatus());
        assertNull(user.getExtendValue("LAST_LOGIN_USER_ID"));
        assertEquals("invalid access token", post("realnameauth", map("name", "张三", "card", "11010519491231002X"))
                .getMessage());

        NoUiLoginSupport.Result check = new NoUiLoginSupport.Result();
        user.checkGameUid("500000", check);
        assertEquals("not login", check.await().getMessage());
    }

    @Test
    public void loginErrorsReachTheCaller() throws Exception {
        NoUiLoginSupport.startSdk("");
        assertEquals("device id required", post("login", map("type", 1)).getMessage());
        NoUiLoginSupport.startSdk("device-error");
        assertEquals("unsupported login type", post("login", map("type", 9)).getMessage());

        NoUiLoginSupport.Result social = new NoUiLoginSupport.Result();
        plugin("user").socialLogin(null, 5, map("scope", "all"), social);
        assertEquals("login type 5 is not supported", social.await().getMessage());
    }

    @Test
    public void agreementAndPrivacyViewsAnswerExtendsReflectiveCall() throws Exception {
        NoUiLoginSupport.startSdk("device-agreement");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoUiLoginSupport.Result agreement = new NoUiLoginSupport.Result();
        Reflect.on((Object) Reflect.onClass("com.dorribex.android.noui.impl.UserLoginPlugin").call("getInstance").get())
                .call("showUserAgreementView", activity, true, agreement);
        NoUiLoginSupport.Result privacy = new NoUiLoginSupport.Result();
        Reflect.on((Object) Reflect.onClass("com.dorribex.android.noui.impl.UserLoginPlugin").call("getInstance").get())
                .call("showUserPrivacyView", activity, false, privacy);

        assertEquals("agreement view is not available", agreement.await().getMessage());
        assertEquals("privacy view is not available", privacy.await().getMessage());
    }
}
