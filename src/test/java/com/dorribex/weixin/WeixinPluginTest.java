package com.dorribex.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.dorribex.android.DorriBex;
import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.interfaces.IChannel;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ShareEndpoints;
import standin.StandInServer;
import standin.WeChatApp;
import testsupport.Await;

/** WeChat jobs, called through Extend and DorriBex as a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class WeixinPluginTest {

    private static final String APP_ID = "wx5d1f3c2a9b7e4601";

    private Application app;
    private Activity activity;
    private final String[] outcome = new String[1];
    private final Whale.WhaleCallBack callBack = new Whale.WhaleCallBack() {
        @Override
        public void onSucceeded(String result) {
            outcome[0] = "ok:" + result;
        }

        @Override
        public void onFailed(int code, String error) {
            outcome[0] = "failed:" + error;
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        WeChatApp.install(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initialize(activity, callBack);
        assertEquals("ok:init ok", await());
    }

    /** Whale.initialize as the game calls it; the player cancels the storage prompt. */
    public static void initialize(Activity activity, Whale.WhaleCallBack callBack) {
        Whale.setInitListener(callBack);
        Whale.initialize(activity);
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
    }

    private String await() {
        Await.until(() -> outcome[0] != null);
        String result = outcome[0];
        outcome[0] = null;
        return result;
    }

    @Test
    public void socialLoginLogsTheWeixinAccountIn() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("scope", "all");
        DorriBex.socialLogin(activity, 5, params, new DorriBex.IxlavikCallback() {
            @Override
            public void onReslut(int code, String value) {
                outcome[0] = code + ":" + value;
            }
        });
        WeChatApp.answer(app, 0);

        String result = await();
        assertTrue(result, result.startsWith(DorriBex.IxlavikCallback.RESULT_SUCCESS + ":"));
        String openId = ShareEndpoints.openId(APP_ID, WeChatApp.account);
        StandInServer.Received login = StandInServer.received("sns/msdkLogin").get(StandInServer.received("sns/msdkLogin").size() - 1);
        assertEquals(openId, login.params.get("openid"));
        assertEquals(openId, RemoteConfig.getInstance().get("open_id"));
        assertEquals("weixin", RemoteConfig.getInstance().get("platform"));
    }

    @Test
    public void bindUserInfoKeepsTheWeixinProfileOnTheLoggedInPlayer() throws Exception {
        DorriBex.socialLogin(activity, 5, new HashMap<String, Object>(), new DorriBex.IxlavikCallback() {
            @Override
            public void onReslut(int code, String value) {
                outcome[0] = code + ":" + value;
            }
        });
        WeChatApp.answer(app, 0);
        assertTrue(await().startsWith(DorriBex.IxlavikCallback.RESULT_SUCCESS + ":"));

        Extend.bindUserInfo(activity, 1, callBack);
        WeChatApp.answer(app, 0);
        String result = await();
        assertTrue(result, result.startsWith("ok:"));
        JSONObject bound = new JSONObject(result.substring(3)).getJSONObject("result");
        assertEquals(Extend.getAccount().player.id, bound.getString("player_id"));
        assertEquals("weixin", bound.getString("bind_type"));
        assertEquals("小鹿", bound.getString("another_nick_name"));
        assertEquals(ShareEndpoints.openId(APP_ID, WeChatApp.account), bound.getString("openid"));
    }

    @Test
    public void userInfoIsTheProfileOfTheWeixinAccount() throws Exception {
        Extend.getWXUserInfo(activity, callBack);
        WeChatApp.answer(app, 0);

        String result = await();
        assertTrue(result, result.startsWith("ok:"));
        JSONObject info = new JSONObject(result.substring(3));
        assertEquals("小鹿", info.getString("nickname"));
        assertEquals(ShareEndpoints.openId(APP_ID, WeChatApp.account), info.getString("openid"));
    }

    @Test
    public void sharesAMessageOfEachKind() throws Exception {
        IChannel.WeixinMessage text = message(IChannel.WeixinMessage.TYPE_TEXT, IChannel.WeixinMessage.SHARE_TYPE_FRIENDS);
        text.fieldText = "今天通关了";
        assertShared(text, WXTextObject.class, SendMessageToWX.Req.WXSceneSession);

        IChannel.WeixinMessage image = message(IChannel.WeixinMessage.TYPE_IMAGE, IChannel.WeixinMessage.SHARE_TYPE_TIMELINE);
        image.image = new byte[2048];
        assertShared(image, WXImageObject.class, SendMessageToWX.Req.WXSceneTimeline);

        IChannel.WeixinMessage page = message(IChannel.WeixinMessage.TYPE_URL, IChannel.WeixinMessage.SHARE_TYPE_FRIENDS);
        page.webUrl = "https://game.example/event";
        assertShared(page, WXWebpageObject.class, SendMessageToWX.Req.WXSceneSession);

        IChannel.WeixinMessage mini = message(5, IChannel.WeixinMessage.SHARE_TYPE_FRIENDS);
        mini.webUrl = "https://game.example/mini";
        mini.miniObjectPath = "pages/index?from=game";
        mini.image = new byte[2048];
        assertShared(mini, WXMiniProgramObject.class, SendMessageToWX.Req.WXSceneSession);
        String miniProgram = ((WXMiniProgramObject) WeChatApp.lastShare().message.mediaObject).userName;
        assertTrue(miniProgram, miniProgram.startsWith("gh_4c2e8f1a9d3b"));
    }

    private static IChannel.WeixinMessage message(int msgType, int shareType) {
        IChannel.WeixinMessage message = new IChannel.WeixinMessage();
        message.msgType = msgType;
        message.msgShareType = shareType;
        message.msgTitle = "星海传说";
        message.msgDescription = "一起来玩";
        return message;
    }

    private void assertShared(IChannel.WeixinMessage message, Class<?> kind, int scene) throws Exception {
        Extend.sendWeixinMessage(activity, message, callBack);
        WeChatApp.answer(app, 0);
        assertTrue(await().startsWith("ok:"));
        SendMessageToWX.Req shared = WeChatApp.lastShare();
        assertTrue(kind.isInstance(shared.message.mediaObject));
        assertEquals(scene, shared.scene);
    }

    @Test
    public void sharesByTheServersTemplate() throws Exception {
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("game_player_id", "p42");
        Extend.sendWeixinMessage(activity, Extend.TYPE_SHARE_SESSION, "invite", extra, callBack);
        WeChatApp.answer(app, 0);

        assertTrue(await().startsWith("ok:"));
        SendMessageToWX.Req shared = WeChatApp.lastShare();
        assertEquals("玩家p42邀请你一起玩", shared.message.description);
        String url = ((WXWebpageObject) shared.message.mediaObject).webpageUrl;
        assertTrue(url, url.startsWith(StandInServer.BASE + "sns/share_page?kind=invite&from=WECHAT&"));
        assertTrue(url, url.contains("playerId=p42") && url.contains("sns_source=wechat"));
        assertNotNull(shared.message.thumbData);
    }

    @Test
    public void userDefinedModuleSharesTheServersTemplateWithTheOpenId() throws Exception {
        IChannel.WeixinMessage message = new IChannel.WeixinMessage();
        message.isUserDefaultModule = true;
        message.isAuthorize = true;
        message.msgShareType = IChannel.WeixinMessage.SHARE_TYPE_TIMELINE;
        message.extras = new HashMap<String, Object>();
        message.extras.put("room", "8");
        Extend.sendWeixinMessage(activity, message, callBack);
        WeChatApp.answer(app, 0);  // the player authorises first
        WeChatApp.answer(app, 0);  // then shares

        assertTrue(await().startsWith("ok:"));
        SendMessageToWX.Req shared = WeChatApp.lastShare();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared.scene);
        String url = ((WXWebpageObject) shared.message.mediaObject).webpageUrl;
        assertTrue(url, url.startsWith(StandInServer.BASE + "sns/share_page?kind=share&"));
        assertTrue(url, url.contains("&room=8") && url.endsWith("&openid=" + ShareEndpoints.openId(APP_ID, WeChatApp.account)));
    }

    @Test
    public void redPacketShareIsCounted() throws Exception {
        Extend.getWXRedPackageShareCount(activity, callBack);
        int before = count(await());

        Extend.sendWXRedPackageMessage(activity, Extend.TYPE_SHARE_SESSION, 1, callBack);
        WeChatApp.answer(app, 0);
        assertTrue(await().startsWith("ok:"));
        assertEquals("红包来了（好友）", WeChatApp.lastShare().message.title);

        Extend.getWXRedPackageShareCount(activity, callBack);
        assertEquals(before + 1, count(await()));
    }

    private static int count(String result) throws Exception {
        return new JSONObject(result.substring(3)).getJSONObject("result").getInt("count");
    }

    @Test
    public void opensTheMiniProgram() throws Exception {
        IChannel.WeixinMessage message = new IChannel.WeixinMessage();
        message.miniObjectPath = "pages/shop";
        Extend.openMiniObject(activity, message, callBack);
        WeChatApp.answer(app, 0);

        String result = await();
        assertTrue(result, result.startsWith("ok:"));
        JSONObject opened = new JSONObject(result.substring(3));
        assertEquals("gh_4c2e8f1a9d3b", opened.getString("userName"));
        assertEquals("pages/shop", opened.getString("path"));
    }

    @Test
    public void withoutWeixinTheShareIsRefused() throws Exception {
        WeChatApp.uninstall(app);
        assertFalse(Extend.isWXAppInstalled());
        IChannel.WeixinMessage text = message(IChannel.WeixinMessage.TYPE_TEXT, IChannel.WeixinMessage.SHARE_TYPE_FRIENDS);
        text.fieldText = "今天通关了";
        Extend.sendWeixinMessage(activity, text, callBack);

        assertEquals("failed:请先安装微信客户端", await());
        assertTrue(WeChatApp.REQUESTS.isEmpty());
    }

    @Test
    public void cancelledAuthorisationAndUnknownTemplateFail() throws Exception {
        Extend.getWXUserInfo(activity, callBack);
        WeChatApp.answer(app, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("failed:errCode:-2", await());

        Extend.sendWeixinMessage(activity, Extend.TYPE_SHARE_TIMELINE, "no_such_template", null, callBack);
        assertEquals("failed:微信分享失败", await());
    }
}
