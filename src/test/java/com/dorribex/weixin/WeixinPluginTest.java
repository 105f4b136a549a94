package com.dorribex.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.app.lib.config.SdkConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.sdk.lib.internal.RemoteConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ShareEndpoints;
import standin.StandInServer;
import standin.WeChatApp;
import testsupport.Await;

/** WeChat jobs of the "weixin" plugin, called as Extend and the login layer call them. */
@RunWith(RobolectricTestRunner.class)
public class WeixinPluginTest {

    private Application app;
    private WeixinInterface weixin;
    private final PluginResult[] outcome = new PluginResult[1];
    private final PluginResultHandler handler = new PluginResultHandler() {
        @Override
        public void onHandlePluginResult(PluginResult result) {
            outcome[0] = result;
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        RemoteConfig.getInstance(app).put("consumer_key", "demo_app_key");
        SdkConfig.init(app);
        WeChatApp.install(app);
        weixin = (WeixinInterface) PluginManager.getDefault(app).findPlugin("weixin");
    }

    private PluginResult await() {
        Await.until(() -> outcome[0] != null);
        PluginResult result = outcome[0];
        outcome[0] = null;
        return result;
    }

    @Test
    public void loginGivesTheSnsLoginRequestForTheWeixinAccount() throws Exception {
        weixin.getWeixinLoginAccessToken(handler);
        WeChatApp.answer(app, 0);

        PluginResult result = await();
        String openId = ShareEndpoints.openId("wx5d1f3c2a9b7e4601", WeChatApp.account);
        assertEquals(PluginResult.Status.OK, result.getStatus());
        assertTrue(result.getMessage(), result.getMessage().startsWith("sns/msdkLogin?"));
        assertTrue(result.getMessage(), result.getMessage().contains("&openid=" + openId + "&"));
        assertEquals(openId, RemoteConfig.getInstance().get("open_id"));
        assertEquals("weixin", RemoteConfig.getInstance().get("platform"));
    }
}
