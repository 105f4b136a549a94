package com.dorribex.android.noui.impl;

import static com.dorribex.android.noui.impl.NoUiLoginSupport.map;
import static com.dorribex.android.noui.impl.NoUiLoginSupport.plugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixlavik.single.pack.entity.UserInfo;
import com.s1.lib.plugin.PluginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "channelUser" plugin as the jo channel layer calls it for Whale.login, logout and switchAccount. */
@RunWith(RobolectricTestRunner.class)
public class UserChannelLoginTest {

    private static PluginResult channelLogin(String openid, String openkey) {
        NoUiLoginSupport.Result result = new NoUiLoginSupport.Result();
        plugin("channelUser").channelLogin(
                map("loginUrl", "sns/msdkLogin", "platform", "xiaomi", "openid", openid, "openkey", openkey), result);
        return result.await();
    }

    @Test
    public void channelLoginGivesTheChannelUsersInfo() throws Exception {
        NoUiLoginSupport.startSdk("device-channel");
        PluginResult result = channelLogin("mi_1001", "mi-session");

        assertEquals(result.getMessage(), PluginResult.Status.OK, result.getStatus());
        UserInfo info = (UserInfo) result.getRawMessage();
        assertEquals("xiaomi_mi_1001", info.userName);
        assertEquals("10001", info.gameId);
        assertEquals(6, info.loginStatus);
        assertTrue(info.openId.length() > 0 && info.sessionId.length() > 0);
        assertEquals(info.userId, ((UserInfo) channelLogin("mi_1001", "mi-session-2").getRawMessage()).userId);
    }

    @Test
    public void switchAccountLogsOutThenLogsInTheOtherChannelUser() throws Exception {
        NoUiLoginSupport.startSdk("device-switch");
        String first = ((UserInfo) channelLogin("mi_2001", "k").getRawMessage()).userId;

        NoUiLoginSupport.Result out = new NoUiLoginSupport.Result();
        plugin("user").ledouNoUiAccountLogout(out);
        assertEquals(PluginResult.Status.OK, out.await().getStatus());
        String second = ((UserInfo) channelLogin("mi_2002", "k").getRawMessage()).userId;

        assertNotEquals(first, second);
        assertEquals(second, plugin("user").getExtendValue("LAST_LOGIN_USER_ID"));
    }

    @Test
    public void aRefusedChannelTokenIsReportedToTheCaller() throws Exception {
        NoUiLoginSupport.startSdk("device-refused");
        PluginResult result = channelLogin("mi_3001", "");

        assertEquals(PluginResult.Status.ERROR, result.getStatus());
        assertEquals("platform, openid and openkey required", result.getMessage());
    }
}
