package com.dorribex.android.noui.impl;

import static com.dorribex.android.noui.impl.NoUiLoginSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorribex.android.DorriBex;
import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.sdk.lib.internal.RemoteConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountEndpoints;

/** The no-UI user ("user" plugin) as the game reaches it: Whale.guestLogin, Extend's account calls, DorriBex. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginPluginTest {

    private Activity activity;
    private final NoUiLoginSupport.Outcome outcome = new NoUiLoginSupport.Outcome();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Whale.setWhaleLoginListener(outcome);
    }

    private Whale.UserInfo guestLogin() {
        Whale.guestLogin(activity);
        Object result = outcome.await();
        assertTrue(String.valueOf(result), result instanceof Whale.UserInfo);
        return (Whale.UserInfo) result;
    }

    private String post(String action, Object... params) {
        Extend.post(action, map(params), outcome);
        return outcome.text();
    }

    @Test
    public void guestLoginGivesTheDevicesOwnAccount() throws Exception {
        NoUiLoginSupport.startSdk("device-guest");
        Whale.UserInfo user = guestLogin();

        assertEquals("游客", user.username);
        assertEquals("10001", user.gameId);
        assertEquals(6, user.loginStatus);
        assertTrue(user.openId.length() > 0 && user.sessionId.length() > 0);
        assertEquals(user.channelUserId, guestLogin().channelUserId);

        NoUiLoginSupport.startSdk("device-other");
        assertNotEquals(user.channelUserId, guestLogin().channelUserId);
    }

    @Test
    public void accountQueriesAnswerForTheLoggedInPlayer() throws Exception {
        NoUiLoginSupport.startSdk("device-phone");
        String userId = guestLogin().channelUserId;
        assertEquals(userId, Extend.getUserId());
        assertEquals("", Extend.getUserBindedPhone());

        assertEquals("ok:{\"result\":{\"phone\":\"13800000001\"}}", post("getCode", "type", "bind", "phone", "13800000001"));
        assertEquals("failed:1:invalid verification code", post("bindphone", "type", "mobile", "mobile", "13800000001",
                "code", "-"));
        assertEquals("ok:{\"result\":{\"phone\":\"13800000001\"}}", post("bindphone", "type", "mobile",
                "mobile", "13800000001", "code", AccountEndpoints.codeSentTo("13800000001")));

        guestLogin();
        assertEquals("13800000001", Extend.getUserBindedPhone());
        assertTrue(Extend.getAccountList().toString(), Extend.getAccountList().contains("13800000001"));
        assertEquals(Extend.getAccountList(), DorriBex.getAccountList());
        assertEquals(userId, Extend.getAccount().player.id);
        assertEquals("13800000001", Extend.getAccount().player.phone);
    }

    @Test
    public void loginByPhoneLogsInThePlayerBoundToThePhone() throws Exception {
        NoUiLoginSupport.startSdk("device-phone-login");
        String userId = guestLogin().channelUserId;
        post("getCode", "type", "bind", "phone", "13800000002");
        post("bindphone", "type", "mobile", "mobile", "13800000002", "code", AccountEndpoints.codeSentTo("13800000002"));
        DorriBex.ledouAccountNoUiLogout(outcome);
        assertEquals("ok:logout", outcome.text());
        // the next start does not find the token again
        assertFalse(activity.getSharedPreferences("skynet_cache", 0).contains("access_token"));

        Extend.getVerificationCode("13800000002", "login", outcome);
        assertEquals("ok:{\"result\":{\"phone\":\"13800000002\"}}", outcome.text());
        Extend.loginByPhone("13800000002", "-", outcome);
        assertEquals("failed:-1:invalid verification code", outcome.text());
        String code = AccountEndpoints.codeSentTo("login:13800000002");
        Extend.loginByPhone("13800000002", code, outcome);
        assertTrue(outcome.text().startsWith("ok:"));
        assertEquals(userId, Extend.getAccount().player.id);
        Extend.loginByPhone("13800000002", code, outcome);
        assertEquals("failed:-1:invalid verification code", outcome.text());
    }

    @Test
    public void checkGameUidComparesWithTheServersUidForThePlayer() throws Exception {
        NoUiLoginSupport.startSdk("device-uid");
        guestLogin();
        String gameUid = (String) RemoteConfig.getInstance().get("GameUid");

        Extend.checkGameUid(gameUid, outcome);
        assertEquals("ok:{\"result\":{\"player_id\":\"" + gameUid + "\"}}", outcome.text());
        Extend.checkGameUid("not-" + gameUid, outcome);
        assertEquals("failed:1:gameUid is invalid", outcome.text());
    }

    @Test
    public void getAndPostReachTheAccountServerWithTheSignedToken() throws Exception {
        NoUiLoginSupport.startSdk("device-api");
        String userId = guestLogin().channelUserId;

        Extend.get("account/verify_credentials", map(), outcome);
        String account = outcome.text().substring("ok:".length());
        assertEquals(userId, new JSONObject(account).getJSONObject("result").getJSONObject("player").getString("id"));
        DorriBex.get("account/verify_credentials", map(), outcome);
        assertEquals("ok:" + account, outcome.text());

        assertEquals("failed:1:invalid name or card", post("realnameauth", "name", "张三", "card", "1"));
        assertEquals("ok:{\"result\":{\"is_auth\":1}}", post("realnameauth", "name", "张三", "card", "11010519491231002X"));
        guestLogin();
        DorriBex.isAuthentication(new DorriBex.DorriBexCallBack() {
            @Override
            public void onSucceeded(String message) {
                outcome.onSucceeded(message);
            }

            @Override
            public void onFailed(String message) {
                outcome.onFailed(-1, message);
            }

            @Override
            public void onCancle(String message) {
            }
        });
        assertEquals("ok:true", outcome.text());
    }

    @Test
    public void logoutEndsTheSessionAndSignedCallsAreRefused() throws Exception {
        NoUiLoginSupport.startSdk("device-logout");
        guestLogin();

        DorriBex.socialLogout(activity, outcome);
        assertEquals("ok:logout", outcome.text());
        assertEquals("openId123456", Extend.getUserId());
        assertEquals("failed:1:invalid access token", post("realnameauth", "name", "张三", "card", "11010519491231002X"));
        Extend.checkGameUid("500000", outcome);
        assertEquals("failed:1:not login", outcome.text());

        guestLogin();
        DorriBex.ledouAccountNoUiLogout(outcome);
        assertEquals("ok:logout", outcome.text());
        Extend.ledouAccountNoUiLogout(outcome);
        assertEquals("ok:logout", outcome.text());
    }

    @Test
    public void loginErrorsReachTheCaller() throws Exception {
        NoUiLoginSupport.startSdk("");
        Whale.guestLogin(activity);
        assertEquals("failed:-1:device id required", outcome.text());

        NoUiLoginSupport.startSdk("device-error");
        assertEquals("failed:1:unsupported login type", post("login", "type", 9));
        DorriBex.socialLogin(activity, 5, map("scope", "all"), outcome);
        // type 5 is the WeChat login, and this device has no WeChat
        assertEquals("failed:1:请先安装微信客户端", outcome.text());
    }
}
