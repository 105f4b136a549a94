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
import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.ixlavik.single.pack.entity.UserInfo;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.LogoutListener;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.zenvidex.unifylogin.UnifyGame;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.sdk.lib.internal.RemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;

/**
 * Whale's channel login, logout, setLoginInfo and switchAccount through jo to a channel that logs in by "channelUser",
 * in the unify build: the channel token logs in the player's unify account, which the channel gets as UnifyUserInfo
 * and Whale hands to the game's UnifyLoginListener.
 */
@RunWith(RobolectricTestRunner.class)
public class UserChannelLoginTest {

    /**
     * A channel as a unify game's build carries it: its own SDK gives the player's open id and key, which it exchanges
     * at the SDK's login URL through the "channelUser" plugin and hands on with onUnitySuccess; logout goes to "user".
     */
    public static class AccountChannel extends WhaleTest.RecordingChannel {
        static String openid;
        static String openkey = "channel-session";
        static LoginInfo loginInfo;
        /** The account the channel's last login gave. */
        static UnifyUserInfo player;

        @Override
        public void login(Activity activity, LoginListener listener) {
            ((UserLoginInterface) PluginManager.getDefault(null).findPlugin("channelUser")).channelLogin(
                    map("loginUrl", "sns/msdkLogin", "platform", "xiaomi", "openid", openid, "openkey", openkey),
                    result -> {
                        if (PluginResult.Status.OK == result.getStatus()) {
                            player = (UnifyUserInfo) result.getRawMessage();
                            listener.onUnitySuccess(player);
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
                        public void onUnitySuccess(UnifyUserInfo info) {
                            notifier.onNotify(info.getAccount_info().getPlayer_id());
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            notifier.onError(code, message);
                        }

                        @Override
                        public void onSuccess(UserInfo info) {
                        }

                        @Override
                        public void onCancel() {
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

    private UnifyGame game;
    private final NoUiLoginSupport.Outcome outcome = new NoUiLoginSupport.Outcome();

    @Before
    public void setUp() throws Exception {
        game = UnifyGame.start(false);
        RemoteConfig.getInstance().put("class_name", AccountChannel.class.getName());
        Whale.setWhaleLoginListener(outcome);
    }

    @After
    public void finish() throws Exception {
        UnifyGame.finish();
    }

    private UnifyUserInfo login(String openid) {
        AccountChannel.openid = openid;
        AccountChannel.player = null;
        // a channel account's unify login (types 201-206) runs the channel's login through jo
        Whale.loginUnify(game.activity, 205);
        Await.until(() -> AccountChannel.player != null && game.awaitLogin() == AccountChannel.player);
        return AccountChannel.player;
    }

    @Test
    public void channelLoginGivesTheChannelUsersInfo() {
        UnifyUserInfo player = login("mi_1001");
        String playerId = player.getAccount_info().getPlayer_id();
        assertEquals("xiaomi_mi_1001", player.getAccount_info().getNick_name());
        assertEquals("10001", player.getGame_info().getGame_id());
        assertTrue(player.getOpen_id().length() > 0 && player.getSession_id().length() > 0);
        assertEquals(playerId, login("mi_1001").getAccount_info().getPlayer_id());

        LoginInfo loginInfo = new LoginInfo();
        Whale.setLoginInfo(game.activity, loginInfo);
        Await.until(() -> AccountChannel.loginInfo != null);
        assertSame(loginInfo, AccountChannel.loginInfo);
    }

    @Test
    public void logoutAndSwitchAccount() {
        String first = login("mi_2001").getAccount_info().getPlayer_id();
        Whale.logout(game.activity);
        assertEquals("logout", outcome.await());

        NoUiLoginSupport.Outcome switched = new NoUiLoginSupport.Outcome();
        Whale.switchAccount(game.activity, switched);
        String second = switched.text();
        assertEquals("ok:" + AccountChannel.player.getAccount_info().getPlayer_id(), second);
        assertNotEquals("ok:" + first, second);
    }

    @Test
    public void aRefusedChannelTokenIsReportedToTheGame() {
        AccountChannel.openkey = "";
        try {
            AccountChannel.openid = "mi_3001";
            Whale.login(game.activity);
            assertEquals("failed:-1:platform, openid and openkey required", outcome.await());
        } finally {
            AccountChannel.openkey = "channel-session";
        }
    }
}
