package com.dorribex.android.noui.impl;

import static com.dorribex.android.noui.impl.NoUiLoginSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.WhaleTest;
import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.entity.UserInfo;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.LogoutListener;
import com.ixlavik.single.pack.notifier.Notifier;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.sdk.lib.internal.RemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Whale's channel login, logout, setLoginInfo and switchAccount through jo to a channel that logs in by "channelUser". */
@RunWith(RobolectricTestRunner.class)
public class UserChannelLoginTest {

    /**
     * A channel as a game's build carries it: its own SDK gives the player's open id and key, which it exchanges
     * at the SDK's login URL through the "channelUser" plugin; logout goes to the "user" plugin.
     */
    public static class AccountChannel extends WhaleTest.RecordingChannel {
        static String openid;
        static String openkey = "channel-session";
        static LoginInfo loginInfo;
        /** The listener Whale.login handed the channel. */
        static LoginListener gameListener;

        @Override
        public void login(Activity activity, LoginListener listener) {
            if (gameListener == null) {
                gameListener = listener;
            }
            ((UserLoginInterface) PluginManager.getDefault(null).findPlugin("channelUser")).channelLogin(
                    map("loginUrl", "sns/msdkLogin", "platform", "xiaomi", "openid", openid, "openkey", openkey),
                    result -> {
                        if (PluginResult.Status.OK == result.getStatus()) {
                            listener.onSuccess((UserInfo) result.getRawMessage());
                        } else {
                            listener.onFailed(-1, result.getMessage());
                        }
                    });
        }

        @Override
        public void logout(Activity activity, LogoutListener listener) {
            ((UserLoginInterface) PluginManager.getDefault(null).findPlugin("user")).ledouNoUiAccountLogout(
                    result -> listener.onSuccess());
        }

        @Override
        public void setLoginInfo(Activity activity, LoginInfo info) {
            loginInfo = info;
        }

        @Override
        public void switchAccount(Activity activity, Notifier notifier) {
            logout(activity, new LogoutListener() {
                @Override
                public void onSuccess() {
                    openid = openid + "-switched";
                    login(activity, new LoginListener() {
                        @Override
                        public void onSuccess(UserInfo info) {
                            gameListener.onSuccess(info);
                            notifier.onNotify(info.userId);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            notifier.onError(code, message);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onUnitySuccess(com.ixlavik.single.pack.entity.UnifyUserInfo info) {
                        }

                        @Override
                        public void logoutOnSuccess() {
                        }
                    });
                }

                @Override
                public void onFailed(int code, String message) {
                    notifier.onError(code, message);
                }
            });
        }
    }

    private Activity activity;
    private final NoUiLoginSupport.Outcome outcome = new NoUiLoginSupport.Outcome();

    @Before
    public void setUp() throws Exception {
        NoUiLoginSupport.startSdk("device-channel");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteConfig.getInstance().put("class_name", AccountChannel.class.getName());
        Whale.setWhaleLoginListener(outcome);
    }

    private Whale.UserInfo login(String openid) {
        AccountChannel.openid = openid;
        Whale.login(activity);
        Object result = outcome.await();
        assertTrue(String.valueOf(result), result instanceof Whale.UserInfo);
        return (Whale.UserInfo) result;
    }

    @Test
    public void channelLoginGivesTheChannelUsersInfo() {
        Whale.UserInfo info = login("mi_1001");

        assertEquals("xiaomi_mi_1001", info.channelUserName);
        assertEquals("10001", info.gameId);
        assertEquals(6, info.loginStatus);
        assertTrue(info.openId.length() > 0 && info.sessionId.length() > 0);
        assertEquals(info.channelUserId, login("mi_1001").channelUserId);

        LoginInfo loginInfo = new LoginInfo();
        Whale.setLoginInfo(activity, loginInfo);
        testsupport.Await.until(() -> AccountChannel.loginInfo != null);
        assertSame(loginInfo, AccountChannel.loginInfo);
    }

    @Test
    public void logoutAndSwitchAccount() {
        String first = login("mi_2001").channelUserId;
        Whale.logout(activity);
        assertEquals("logout", outcome.await());

        login("mi_2001");
        NoUiLoginSupport.Outcome switched = new NoUiLoginSupport.Outcome();
        Whale.switchAccount(activity, switched);
        String second = ((Whale.UserInfo) outcome.await()).channelUserId;
        assertEquals("ok:" + second, switched.await());
        assertNotEquals(first, second);
    }

    @Test
    public void aRefusedChannelTokenIsReportedToTheGame() {
        AccountChannel.openkey = "";
        try {
            AccountChannel.openid = "mi_3001";
            Whale.login(activity);
            assertEquals("failed:-1:platform, openid and openkey required", outcome.await());
        } finally {
            AccountChannel.openkey = "channel-session";
        }
    }
}
