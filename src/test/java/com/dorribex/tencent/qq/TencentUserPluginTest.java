package com.dorribex.tencent.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorribex.android.DorriBex;
import com.dorribex.weixin.WeixinPluginTest;
import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.interfaces.IChannel;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ShareInterface;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;
import com.s1.lib.utils.PreferenceStore;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.QQApp;
import standin.StandInServer;
import testsupport.Await;

/** QQ jobs of the "qq" plugin; the QQ app's answers reach it through the game's Whale.onActivityResult. */
@RunWith(RobolectricTestRunner.class)
public class TencentUserPluginTest {

    private static final String APP_ID = "1106427351";

    /** The game's activity: it hands its results to the SDK. */
    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Whale.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private Activity activity;
    private QQInterface qq;
    private final Object[] outcome = new Object[1];
    private final PluginResultHandler handler = new PluginResultHandler() {
        @Override
        public void onHandlePluginResult(PluginResult result) {
            outcome[0] = result;
        }
    };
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
        QQApp.install(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        WeixinPluginTest.initialize(activity, callBack);
        assertEquals("ok:init ok", await());
        qq = (QQInterface) PluginManager.getDefault(activity).findPlugin("qq");
        // the plugin outlives the test's application: start each test logged out
        TencentUserPlugin.tencent.logout(activity);
    }

    private Object await() {
        Await.until(() -> outcome[0] != null);
        Object result = outcome[0];
        outcome[0] = null;
        return result;
    }

    @Test
    public void loginGivesTheSnsLoginRequestForTheQQAccount() throws Exception {
        ((ShareInterface) qq).login(activity, null, handler);
        QQApp.answer(activity, true);

        PluginResult result = (PluginResult) await();
        assertEquals(PluginResult.Status.OK, result.getStatus());
        assertTrue(result.getMessage(), result.getMessage().startsWith("sns/msdkLogin?"));
        assertTrue(result.getMessage(), result.getMessage().contains("&openid=" + QQApp.openId(APP_ID) + "&"));
        assertTrue(result.getMessage(), result.getMessage().contains("&platform=qq&"));
    }

    @Test
    public void socialLoginOfTypeFourLogsTheQQAccountIn() throws Exception {
        DorriBex.socialLogin(activity, 4, new HashMap<String, Object>(), new DorriBex.IxlavikCallback() {
            @Override
            public void onReslut(int code, String value) {
                outcome[0] = code + ":" + value;
            }
        });
        QQApp.answer(activity, true);

        String result = (String) await();
        assertTrue(result, result.startsWith(DorriBex.IxlavikCallback.RESULT_SUCCESS + ":"));
        List<StandInServer.Received> logins = StandInServer.received("sns/msdkLogin");
        assertEquals("qq", logins.get(logins.size() - 1).params.get("platform"));
        assertEquals(QQApp.openId(APP_ID), logins.get(logins.size() - 1).params.get("openid"));
    }

    @Test
    public void tokenIsTheQQSessionAndIsKeptUntilItExpires() throws Exception {
        qq.getSnsToken(activity, "extra", handler);
        QQApp.answer(activity, true);
        PluginResult result = (PluginResult) await();
        assertEquals(PluginResult.Status.OK, result.getStatus());
        Map<?, ?> token = (Map<?, ?>) result.getRawMessage();
        JSONObject session = new JSONObject((String) token.get("TencentSession"));
        assertEquals(QQApp.openId(APP_ID), session.getString("openid"));
        assertEquals(session.getString("access_token"), token.get("access_token"));
        assertEquals(APP_ID, session.getString("app_id"));

        // expires_in is in seconds: a session three hours old is still good, one 91 days old is not
        session.put("gotTime", System.currentTimeMillis() - 3 * 3600 * 1000L);
        PreferenceStore.putString2("KEY_TENCENT_CACHE", session.toString());
        qq.getSnsToken(activity, "extra", handler);
        assertEquals(PluginResult.Status.OK, ((PluginResult) await()).getStatus());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        session.put("gotTime", System.currentTimeMillis() - 91 * 24 * 3600 * 1000L);
        PreferenceStore.putString2("KEY_TENCENT_CACHE", session.toString());
        qq.getSnsToken(activity, "extra", handler);
        QQApp.answer(activity, false);
        assertEquals(PluginResult.Status.CANCEL, ((PluginResult) await()).getStatus());
    }

    @Test
    public void userInfoLogsInFirst() throws Exception {
        qq.getQQUserInfoAutoLogin(activity, null, handler);
        Intent login = QQApp.answer(activity, true);
        assertEquals(Tencent.ACTION_LOGIN, login.getStringExtra(Tencent.KEY_ACTION));

        PluginResult result = (PluginResult) await();
        assertEquals(PluginResult.Status.OK, result.getStatus());
        String openId = QQApp.openId(APP_ID);
        assertEquals("QQ" + openId.substring(openId.length() - 6), new JSONObject(result.getMessage()).getString("nickname"));
    }

    @Test
    public void sharesAndTheAnswerComesBackThroughTheActivity() throws Exception {
        IChannel.QQShareMessage message = new IChannel.QQShareMessage();
        message.msgType = IChannel.QQShareMessage.SHARE_TO_QQ_TYPE_DEFAULT;
        message.msgTitle = "星海传说";
        message.msgSummary = "一起来玩";
        message.msgTargetUrl = "https://game.example/invite";
        Extend.sendQQShareMessage(activity, message, callBack);
        Intent shared = QQApp.answer(activity, true);

        assertEquals("ok:{\"ret\":0,\"msg\":\"\"}", await());
        assertEquals("https://game.example/invite", shared.getStringExtra("targetUrl"));

        Extend.sendQQShareMessage(activity, message, callBack);
        QQApp.answer(activity, false);
        assertEquals("failed:用户取消", await());
    }

    @Test
    public void sharesTheServersTemplateForThePlayer() throws Exception {
        IChannel.QQShareMessage message = new IChannel.QQShareMessage();
        message.msgType = IChannel.QQShareMessage.SHARE_TO_QQ_TYPE_TEMPLET;
        message.templetIdentifier = "reward";
        message.gamePlayerId = "p7";
        Extend.sendQQShareMessage(activity, message, callBack);
        Intent shared = QQApp.answer(activity, true);

        assertTrue(((String) await()).startsWith("ok:"));
        assertEquals("玩家p7邀请你一起玩", shared.getStringExtra("summary"));
        String link = shared.getStringExtra("targetUrl");
        assertTrue(link, link.startsWith(StandInServer.BASE + "sns/share_page?kind=reward&from=QQ&"));
        assertTrue(link, link.contains("playerId=p7") && link.contains("sns_source=QQ"));

        // the kept templates have no such one: the server is asked again and the share fails
        message.templetIdentifier = "no_such_templet";
        Extend.sendQQShareMessage(activity, message, callBack);
        assertTrue(((String) await()).startsWith("failed:"));
    }
}
