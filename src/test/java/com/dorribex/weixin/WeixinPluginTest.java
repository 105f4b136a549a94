package com.dorribex.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.app.lib.config.SdkConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.sdk.lib.internal.RemoteConfig;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.HashMap;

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

    /** The SDK has started WeChat (after fetching a template and its image). */
    private boolean weixinStarted() {
        return shadowOf(app).peekNextStartedActivity() != null;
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

    @Test
    public void userInfoIsTheProfileOfTheWeixinAccount() throws Exception {
        weixin.getWXUserInfo(handler);
        WeChatApp.answer(app, 0);

        PluginResult result = await();
        assertEquals(PluginResult.Status.OK, result.getStatus());
        JSONObject info = new JSONObject(result.getMessage());
        assertEquals("小鹿", info.getString("nickname"));
        assertEquals(ShareEndpoints.openId("wx5d1f3c2a9b7e4601", WeChatApp.account), info.getString("openid"));
    }

    @Test
    public void sharesAMessageOfEachKind() throws Exception {
        HashMap<String, Object> text = message(1, 2);
        text.put("text", "今天通关了");
        assertShared(text, WXTextObject.class, SendMessageToWX.Req.WXSceneSession);

        HashMap<String, Object> image = message(2, 1);
        image.put("imageBYTE", new byte[2048]);
        assertShared(image, WXImageObject.class, SendMessageToWX.Req.WXSceneTimeline);

        HashMap<String, Object> page = message(3, 2);
        page.put("web_url", "https://game.example/event");
        assertShared(page, WXWebpageObject.class, SendMessageToWX.Req.WXSceneSession);

        HashMap<String, Object> mini = message(5, 2);
        mini.put("web_url", "https://game.example/mini");
        mini.put("KEY_MINIObjectPath", "pages/index?from=game");
        mini.put("imageBYTE", new byte[2048]);
        assertShared(mini, WXMiniProgramObject.class, SendMessageToWX.Req.WXSceneSession);
        String miniProgram = ((WXMiniProgramObject) WeChatApp.lastShare().message.mediaObject).userName;
        assertTrue(miniProgram, miniProgram.startsWith("gh_4c2e8f1a9d3b"));
    }

    private static HashMap<String, Object> message(int msgType, int shareType) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("msg_type", msgType);
        data.put("share_type", shareType);
        data.put("title", "星海传说");
        data.put("desc", "一起来玩");
        return data;
    }

    private void assertShared(HashMap<String, Object> data, Class<?> kind, int scene) throws Exception {
        weixin.sendWeixinMessage(data, handler);
        WeChatApp.answer(app, 0);
        assertEquals(PluginResult.Status.OK, await().getStatus());
        SendMessageToWX.Req shared = WeChatApp.lastShare();
        assertTrue(kind.isInstance(shared.message.mediaObject));
        assertEquals(scene, shared.scene);
    }

    @Test
    public void sharesByTheServersTemplate() throws Exception {
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("game_player_id", "p42");
        weixin.sendWeixinMessage(2, "invite", extra, handler);
        Await.until(() -> weixinStarted());
        WeChatApp.answer(app, 0);

        assertEquals(PluginResult.Status.OK, await().getStatus());
        SendMessageToWX.Req shared = WeChatApp.lastShare();
        assertEquals("玩家p42邀请你一起玩", shared.message.description);
        String url = ((WXWebpageObject) shared.message.mediaObject).webpageUrl;
        assertTrue(url, url.startsWith(StandInServer.BASE + "sns/share_page?kind=invite&from=WECHAT&"));
        assertTrue(url, url.contains("playerId=p42") && url.contains("sns_source=wechat"));
        assertNotNull(shared.message.thumbData);
    }

    @Test
    public void redPacketShareIsCounted() throws Exception {
        weixin.getWeixinShareCount(handler);
        int before = new JSONObject(await().getMessage()).getJSONObject("result").getInt("count");

        weixin.sendWXRedPackageMessage(2, 1, handler);
        Await.until(() -> weixinStarted());
        WeChatApp.answer(app, 0);
        assertEquals(PluginResult.Status.OK, await().getStatus());
        assertEquals("红包来了（好友）", WeChatApp.lastShare().message.title);

        weixin.getWeixinShareCount(handler);
        assertEquals(before + 1, new JSONObject(await().getMessage()).getJSONObject("result").getInt("count"));
    }

    @Test
    public void opensTheMiniProgram() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("KEY_MINIObjectPath", "pages/shop");
        params.put("KEY_MiniprogramType", 0);
        weixin.openMiniObject(params, handler);
        WeChatApp.answer(app, 0);

        PluginResult result = await();
        assertEquals(PluginResult.Status.OK, result.getStatus());
        JSONObject opened = new JSONObject(result.getMessage());
        assertEquals("gh_4c2e8f1a9d3b", opened.getString("userName"));
        assertEquals("pages/shop", opened.getString("path"));
    }

    @Test
    public void withoutWeixinTheShareIsRefused() throws Exception {
        WeChatApp.uninstall(app);
        HashMap<String, Object> text = message(1, 2);
        text.put("text", "今天通关了");
        weixin.sendWeixinMessage(text, handler);

        PluginResult result = await();
        assertEquals(PluginResult.Status.ERROR, result.getStatus());
        assertEquals("请先安装微信客户端", result.getMessage());
        assertTrue(WeChatApp.REQUESTS.isEmpty());
    }

    @Test
    public void cancelledLoginAndUnknownTemplateAnswerSo() throws Exception {
        weixin.getWeixinLoginAccessToken(handler);
        WeChatApp.answer(app, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(PluginResult.Status.CANCEL, await().getStatus());

        weixin.sendWeixinMessage(1, "no_such_template", null, handler);
        assertEquals(PluginResult.Status.ERROR, await().getStatus());
    }
}
