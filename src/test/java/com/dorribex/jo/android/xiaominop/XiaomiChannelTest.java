package com.dorribex.jo.android.xiaominop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayOrderListener;
import com.sdk.lib.internal.RemoteConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.xiaomi.hy.dj.HyDJActivity;
import com.xiaomi.hy.dj.pb.HttpTransfer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.WeChatApp;
import standin.XiaomiEndpoints;
import testsupport.Await;

/** The Xiaomi channel (XiaomiNop over the Xiaomi DJ SDK), called through Whale as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiChannelTest {

    private final String[] outcome = new String[1];
    private final Object[] login = new Object[1];
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the game's build selects the Xiaomi channel and carries its Xiaomi app id and key
        RemoteConfig.getInstance(app).put("class_name", XiaomiNop.class.getName());
        RemoteConfig.getInstance(app).put("xiaomiWap_appId", XiaomiEndpoints.APP_ID);
        RemoteConfig.getInstance(app).put("xiaomiWap_appKey", XiaomiEndpoints.APP_KEY);
        Whale.onAppCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Whale.setInitListener(new Whale.WhaleCallBack() {
            @Override
            public void onSucceeded(String result) {
                outcome[0] = "ok:" + result;
            }

            @Override
            public void onFailed(int code, String error) {
                outcome[0] = "failed:" + code + ":" + error;
            }
        });
        Whale.initialize(activity);
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        await(() -> outcome[0] != null);
        Whale.onCreate(activity);
        Whale.setWhaleLoginListener(new Whale.WhaleLoginListener() {
            @Override
            public void onLoginSuccess(Whale.UserInfo info) {
                login[0] = info;
            }

            @Override
            public void onLoginFailed(int code, String message) {
                login[0] = "failed:" + message;
            }

            @Override
            public void onCancel() {
                login[0] = "cancel";
            }

            @Override
            public void onLoginOut() {
                login[0] = "logout";
            }
        });
    }

    /** Runs the main looper with its clock moving on (the Xiaomi SDK posts the guest login with a delay) until done. */
    private static void await(BooleanSupplier done) {
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return done.getAsBoolean();
        });
    }

    private Whale.UserInfo login() {
        login[0] = null;
        Whale.login(activity);
        await(() -> login[0] != null);
        assertTrue(String.valueOf(login[0]), login[0] instanceof Whale.UserInfo);
        return (Whale.UserInfo) login[0];
    }

    private static String command(StandInServer.Received packet) {
        return packet.params.get("command");
    }

    @Test
    public void channelInitStartsTheXiaomiSdk() {
        assertEquals("ok:init ok", outcome[0]);
        // HyDJ.init: the SDK init over MiLink with the configured app, the pay config over HTTP
        await(() -> !StandInServer.received("hydj/initConfig").isEmpty());
        boolean initSent = false;
        for (StandInServer.Received packet : StandInServer.received("milink")) {
            initSent |= "gamesdk.account.init".equals(command(packet));
        }
        assertTrue(initSent);
        assertEquals(XiaomiEndpoints.APP_ID, StandInServer.received("hydj/initConfig").get(0).params.get("sdkAppid"));
    }

    @Test
    public void guestLoginOverMiLinkAndLogout() throws Exception {
        Whale.UserInfo first = login();
        assertTrue(first.channelUserId, first.channelUserId.matches("\\d+"));
        assertFalse(first.sessionId.isEmpty());
        assertEquals(40, first.openId.length());
        // the guest-login request went over MiLink, carrying the guest-login URL and the device's visitor id
        List<StandInServer.Received> packets = StandInServer.received("milink");
        StandInServer.Received last = packets.get(packets.size() - 1);
        assertEquals("gamesdk.account.loginguestv2", command(last));
        HttpTransfer.RequestInfo request = HttpTransfer.RequestInfo.parseFrom(last.body);
        assertTrue(request.getUrl().endsWith("/fpassport/loginGuestV2"));

        // the same device logs in as the same guest, with a new session
        Whale.UserInfo again = login();
        assertEquals(first.channelUserId, again.channelUserId);
        assertFalse(first.sessionId.equals(again.sessionId));

        Whale.logout(activity);
        assertEquals("logout", login[0]);
    }

    @Test
    public void guestLoginOfAnAppTheServerDoesNotKnowFails() {
        activity.getSharedPreferences("hy_dj", 0).edit().putString("appId", "1").commit();
        login[0] = null;
        Whale.login(activity);
        await(() -> login[0] != null);
        assertEquals("failed:getSession retCode : 4001", login[0]);
    }

    /** What the game's pay listener gets. */
    private static final class PayOutcome extends PayOrderListener {
        PayResult created;
        PayResult result;

        @Override
        public void onPayNotify(PayResult payResult) {
            result = payResult;
        }

        @Override
        public void onCreateOrder(PayResult payResult) {
            created = payResult;
        }
    }

    private PayOutcome channelPay(String identifier) throws Exception {
        // the order plugin takes a second order only 2 s after the last one
        Thread.sleep(2100);
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("identifier", identifier);
        params.put("extral_info", "role-9");
        PayOutcome pay = new PayOutcome();
        Whale.channelPay(activity, params, pay);
        return pay;
    }

    private ActivityController<HyDJActivity> payController;

    /** The pay activity the Xiaomi SDK opened after the real-name check. */
    private Activity payActivity() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HyDJActivity.class.getName(), intent.getComponent().getClassName());
        payController = Robolectric.buildActivity(HyDJActivity.class, intent).setup();
        return payController.get();
    }

    /** The pay activity, once its Alipay page asks. */
    private View payPage() {
        Activity payActivity = payActivity();
        View page = payActivity.getWindow().getDecorView();
        int container = payActivity.getResources().getIdentifier("rl_container", "id", payActivity.getPackageName());
        await(() -> page.findViewById(container) != null && page.findViewById(container).getVisibility() == View.VISIBLE);
        return page;
    }

    private static void click(View page, String id) {
        page.findViewById(page.getResources().getIdentifier(id, "id", page.getContext().getPackageName())).performClick();
    }

    /** The pay activity hands the DJ pay server's WXPAY order to WeChat; the player confirms it there. */
    private Bundle payInWeChat(boolean markPaid) throws Exception {
        payActivity();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        if (markPaid) {
            StandInServer.markPaid(XiaomiEndpoints.lastOrderId());
        }
        return WeChatApp.answer(RuntimeEnvironment.getApplication(), 0);
    }

    @Test
    public void channelPayChecksTheRealNameAndIsUnpaidUnlessTheOrderIsMarkedPaid() throws Exception {
        String fuid = login().channelUserId;
        // real-name check: the guest has not verified, so the Xiaomi SDK refuses before opening its pay page
        PayOutcome refused = channelPay("com.ixlavik.demo.gold100");
        await(() -> refused.result != null);
        assertEquals(-1, refused.result.code);
        assertEquals("未通过实名认证 : real name not verified", refused.result.msg);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(fuid, StandInServer.received("hydj/verifyid").get(0).params.get("fuid"));

        XiaomiEndpoints.verifyRealName(fuid);

        PayOutcome unpaid = channelPay("com.ixlavik.demo.gold100");
        View page = payPage();
        click(page, "btn_pass");
        await(() -> unpaid.result != null);
        assertEquals(-1, unpaid.result.code);
        assertEquals("订单未支付", unpaid.result.msg);
        assertNotNull(unpaid.created.orderId);
        assertEquals(unpaid.created.orderId, unpaid.result.orderId);
        assertEquals("role-9", unpaid.result.extra);

        // paid, signing the password-free contract on the way: the page tells so, the player confirms
        PayOutcome paid = channelPay("com.ixlavik.demo.gold100");
        page = payPage();
        StandInServer.markPaid(XiaomiEndpoints.lastOrderId());
        click(page, "btn_nopass");
        View shown = page;
        await(() -> shown.findViewById(shown.getResources().getIdentifier("btn_iknow", "id",
                shown.getContext().getPackageName())).getVisibility() == View.VISIBLE);
        click(page, "btn_iknow");
        await(() -> paid.result != null);
        assertEquals(0, paid.result.code);
        assertEquals("com.ixlavik.demo.gold100", paid.result.identifier);
        assertEquals(252, paid.result.methodId);

        // with WeChat installed the channel pays through WeChat (the guest verified above): unpaid, then paid
        WeChatApp.install(RuntimeEnvironment.getApplication());
        PayOutcome wxUnpaid = channelPay("com.ixlavik.demo.gold100");
        Bundle request = payInWeChat(false);
        assertEquals(ConstantsAPI.COMMAND_PAY_BY_WX, request.getInt("_wxapi_command_type"));
        assertEquals("wx" + XiaomiEndpoints.lastOrderId(), request.getString("_wxapi_payreq_prepayid"));
        await(() -> wxUnpaid.result != null);
        assertEquals(-1, wxUnpaid.result.code);
        assertEquals("订单未支付", wxUnpaid.result.msg);
        PayOutcome wxPaid = channelPay("com.ixlavik.demo.gold100");
        payInWeChat(true);
        await(() -> wxPaid.result != null);
        assertEquals(0, wxPaid.result.code);
        assertEquals(wxPaid.created.orderId, wxPaid.result.orderId);

        // the system closes the pay page while WeChat is in front: the paid order still reaches the game
        PayOutcome wxClosed = channelPay("com.ixlavik.demo.gold100");
        payActivity();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        payController.pause().stop().destroy();
        StandInServer.markPaid(XiaomiEndpoints.lastOrderId());
        WeChatApp.answer(RuntimeEnvironment.getApplication(), 0);
        await(() -> wxClosed.result != null);
        assertEquals(0, wxClosed.result.code);
    }

    @Test
    public void aProductWithoutXiaomiChargeCodeIsRefusedBeforeTheXiaomiSdk() throws Exception {
        PayOutcome pay = channelPay("com.ixlavik.demo.vip");
        await(() -> pay.result != null);
        assertEquals(-1, pay.result.code);
        assertEquals("参数错误", pay.result.msg);
    }
}
