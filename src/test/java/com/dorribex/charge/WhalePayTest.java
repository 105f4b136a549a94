package com.dorribex.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.dorribex.jo.api.OrderInterface;
import com.dorribex.order.PollingScheme;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.PaySdk;
import com.ixlavik.android.frame.ui.IxlavikActivity;
import com.ixlavik.android.plugin.StandInPayAppPlugin;
import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.WhaleTest;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.OrderCallback;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.PollingListener;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.sdk.lib.internal.RemoteConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.PayEndpoints;
import standin.StandInServer;

/** The pay jobs of the game's facade (Whale/Extend), through the "pay" plugin and the payment SDK. */
@RunWith(RobolectricTestRunner.class)
public class WhalePayTest {

    @Before
    public void newProcess() throws Exception {
        PaySdk.newProcess();
        Field polling = PollingScheme.class.getDeclaredField("instance");
        polling.setAccessible(true);
        polling.set(null, null);
    }

    /** The game started through Whale.initialize (storage prompt cancelled), with its player logged in. */
    static Activity loggedInGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] init = new String[1];
        Whale.setInitListener(new Whale.WhaleCallBack() {
            @Override
            public void onSucceeded(String result) {
                init[0] = "ok:" + result;
            }

            @Override
            public void onFailed(int code, String error) {
                init[0] = "failed:" + error;
            }
        });
        Whale.initialize(game);
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        PaySdk.waitUntil(() -> init[0] != null);
        assertEquals("ok:init ok", init[0]);
        // the login plugins' last step: the player's ids, then every OnLoginListener is told
        int syncs = StandInServer.received("paymentprofile/maturity").size();
        RemoteConfig.getInstance().put("Userid", PaySdk.USER);
        RemoteConfig.getInstance().put("Gameid", "80001");
        for (PluginInterface plugin : PluginManager.getDefault(null).findAllPlugins(OnLoginListener.class)) {
            ((OnLoginListener) plugin).onUserLoggedIn(null);
        }
        PaySdk.waitUntil(() -> StandInServer.received("paymentprofile/maturity").size() > syncs);
        return game;
    }

    /** What the game's pay listener receives. */
    static final class PayResults implements PayResultListener {
        final List<PayResult> results = new ArrayList<>();

        @Override
        public void onPayNotify(PayResult result) {
            results.add(result);
        }

        PayResult await() {
            PaySdk.waitUntil(() -> !results.isEmpty());
            return results.get(0);
        }
    }

    @Test
    public void initializeStartsThePaySdkAndTheLoginSetsItsAccount() {
        loggedInGame();
        assertTrue(Ixlavik.isSdkInitCompleted());
        assertEquals(PaySdk.USER, PaySdk.last("paymentprofile/maturity").params.get("user_id"));
    }

    @Test
    public void dskyPayPaysThroughThePayAppAndReportsUnpaidUntilPaid() {
        Activity game = loggedInGame();
        PayResults unpaid = new PayResults();
        Whale.dskyPay(game, "com.ixlavik.demo.gold100", "role-7", unpaid);
        ActivityController<IxlavikActivity> pay = PaySdk.payActivity();
        String orderId = PaySdk.orderOnPayPage(pay);
        assertEquals("role-7", PaySdk.last("payments/create").params.get("extral_info"));
        PaySdk.returnFromPayApp(pay);
        PayResult first = unpaid.await();
        assertEquals(-1, first.code);
        assertEquals(orderId, first.orderId);

        PayResults paid = new PayResults();
        Whale.dskyPay(game, "com.ixlavik.demo.gold100", "role-7", paid);
        pay = PaySdk.payActivity();
        StandInServer.markPaid(PaySdk.orderOnPayPage(pay));
        PaySdk.returnFromPayApp(pay);
        assertEquals(0, paid.await().code);

        // the pay screen goes away before the payment ends: cancelled
        PayResults closed = new PayResults();
        Whale.dskyPay(game, "com.ixlavik.demo.gold100", "role-7", closed);
        PaySdk.payActivity().pause().stop().destroy();
        assertEquals(-2, closed.await().code);
    }

    /** What the game's polling listener receives. */
    static final class Polls implements PollingListener {
        final List<String> answers = new ArrayList<>();

        @Override
        public void onSuccess(String result) {
            answers.add("ok:" + result);
        }

        @Override
        public void onFailed(int code, String message) {
            answers.add("failed:" + code + ":" + message);
        }
    }

    /** An order the pay server holds, created through the payment SDK (unpaid). */
    static String createOrder(Activity game) {
        final String[] id = new String[1];
        Ixlavik.createOrder(game, 33, "com.ixlavik.demo.gold100", "role-7", null, "server-2", 1f, new Ixlavik.OrderCallback() {
            @Override
            public void onOrderCreated(Map<String, Object> result) {
                id[0] = (String) result.get("order.id");
            }

            @Override
            public void onFailed(String reason) {
                id[0] = "failed:" + reason;
            }
        });
        PaySdk.waitUntil(() -> id[0] != null);
        return id[0];
    }

    /** Lets the clock run (five seconds a step) until the condition holds; the polling retries wait on it. */
    static void advanceUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static int requests(String path) {
        return StandInServer.received(path).size();
    }

    @Test
    public void pollingOrderReportsAPaidOrderOnceAndAnUnpaidOneAfterItsRetries() {
        Activity game = loggedInGame();
        String order = createOrder(game);
        String other = createOrder(game);
        int asked = requests("order/order_query");
        Polls unpaid = new Polls();
        Whale.pollingOrder(order, unpaid);
        Whale.pollingOrder(other, unpaid);
        advanceUntil(() -> unpaid.answers.size() == 2);
        // each order has its own five tries
        assertEquals(asked + 10, requests("order/order_query"));
        assertEquals("failed:-1:{\"code\":\"404\",\"msg\":\"order not paid\",\"result\":[]}", unpaid.answers.get(0));

        StandInServer.markPaid(order);
        Polls paid = new Polls();
        Whale.pollingOrder(order, paid);
        advanceUntil(() -> !paid.answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, paid.answers.size());
        assertEquals(asked + 11, requests("order/order_query"));
        assertTrue(paid.answers.get(0), paid.answers.get(0).startsWith("ok:{\"code\":\"200\""));
        assertTrue(paid.answers.get(0), paid.answers.get(0).contains("\"orderId\":\"" + order + "\""));
    }

    @Test
    public void loopingUpdateStateConfirmsAPaidOrderOnceAndGivesUpOnAnUnpaidOneAfterItsRetries() {
        Activity game = loggedInGame();
        String order = createOrder(game);
        int sent = requests("order/order_update");
        Polls unpaid = new Polls();
        Whale.loopingUpdateState(order, unpaid);
        advanceUntil(() -> !unpaid.answers.isEmpty());
        assertEquals(sent + 5, requests("order/order_update"));
        assertEquals("failed:-1:{\"code\":\"404\",\"msg\":\"order not paid\",\"result\":[]}", unpaid.answers.get(0));

        StandInServer.markPaid(order);
        Polls paid = new Polls();
        Whale.loopingUpdateState(order, paid);
        advanceUntil(() -> !paid.answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, paid.answers.size());
        assertEquals(sent + 6, requests("order/order_update"));
        assertTrue(paid.answers.get(0), paid.answers.get(0).contains("\"orderId\":\"" + order + "\""));
    }

    @Test
    public void loopingUpdateStateAnswersWhenTheOrderServerFails() {
        Activity game = loggedInGame();
        String order = createOrder(game);
        RemoteConfig.getInstance().put("order_url", StandInServer.BASE + "down/");
        try {
            Polls polls = new Polls();
            Whale.loopingUpdateState(order, polls);
            advanceUntil(() -> !polls.answers.isEmpty());
            assertTrue(polls.answers.get(0), polls.answers.get(0).contains("10000"));
        } finally {
            RemoteConfig.getInstance().put("order_url", StandInServer.BASE);
        }
    }

    @Test
    public void initialQueryOrderAsksForTheSavedOrdersInBatchesOfFiveAndReportsThePaidOnes() throws Exception {
        Activity game = loggedInGame();
        List<String> orders = new ArrayList<>();
        Polls given = new Polls();
        for (int i = 0; i < 6; i++) {
            orders.add(createOrder(game));
            Whale.pollingOrder(orders.get(i), given);
            int polled = i + 1;
            advanceUntil(() -> given.answers.size() == polled);
        }
        // the six orders polled in vain are kept; the second one is paid since
        StandInServer.markPaid(orders.get(1));
        int asked = requests("order/order_query");
        Polls first = new Polls();
        Whale.initialQueryOrder(first);
        advanceUntil(() -> !first.answers.isEmpty());
        assertEquals(asked + 2, requests("order/order_query"));
        JSONObject answer = new JSONObject(first.answers.get(0).substring("ok:".length()));
        assertEquals(1, answer.getJSONArray("result").length());
        assertEquals(orders.get(1), answer.getJSONArray("result").getJSONObject(0).getString("orderId"));

        // the batch that came back is done with; the sixth order is asked twice more, then dropped
        for (int round = 0; round < 2; round++) {
            Polls again = new Polls();
            Whale.initialQueryOrder(again);
            advanceUntil(() -> !again.answers.isEmpty());
            assertTrue(again.answers.get(0), again.answers.get(0).startsWith("failed:-1:{\"code\":\"404\""));
        }
        assertEquals(asked + 4, requests("order/order_query"));
        Whale.initialQueryOrder(new Polls());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(asked + 4, requests("order/order_query"));
    }

    /** A channel the game's build carries: it has the "order" plugin create the order, then charges it itself. */
    public static class OrderingChannel extends WhaleTest.RecordingChannel {
        static Map<Object, Object> params;
        static Map<String, Object> createdOrder;

        @Override
        public boolean isChannelEnable(Activity activity) {
            return true;
        }

        @Override
        public void channelPay(Activity activity, Map<Object, Object> payParams, PayResultListener listener) {
            params = payParams;
            payParams.put("methodid", 33);
            OrderInterface order = (OrderInterface) PluginManager.getDefault(null).findPlugin("order");
            order.createOrder(activity, payParams, new OrderCallback() {
                @Override
                public void onOrderCreated(Map<String, Object> created) {
                    createdOrder = created;
                    // the channel's own payment is not made here: the order stays unpaid
                    listener.onPayNotify(new PayResult(-1, "unpaid", (String) created.get("identifier"), 33, 1,
                            (String) created.get("order.id")));
                }

                @Override
                public void onFailed(String error) {
                    listener.onPayNotify(new PayResult(-1, error, (String) payParams.get("identifier"), 33, 1));
                }
            });
        }
    }

    @Test
    public void channelPayHandsTheMapAndTheExtraPayInfoToTheChannel() {
        Activity game = loggedInGame();
        RemoteConfig.getInstance().put("class_name", OrderingChannel.class.getName());
        try {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("server_name", "s2");
            Whale.setExtraPayInfo(game, extra);
            Map<Object, Object> params = new HashMap<>();
            params.put("identifier", "com.ixlavik.demo.gold100");
            params.put("extral_info", "dskypayrole-7");
            PayResults results = new PayResults();
            Whale.channelPay(game, params, results);
            PayResult result = results.await();
            assertEquals(-1, result.code);
            assertEquals(PayEndpoints.lastOrderId(), result.orderId);
            assertEquals("s2", OrderingChannel.params.get("server_name"));
            assertEquals("role-7", OrderingChannel.createdOrder.get("extraInfo"));
            Map<?, ?> payment = (Map<?, ?>) OrderingChannel.createdOrder.get("result.payment");
            assertEquals(result.orderId, payment.get("id"));
            assertFalse(payment.containsKey("fieldValues"));
            StandInServer.Received created = PaySdk.last("payments/create");
            assertEquals("role-7", created.params.get("extral_info"));
            assertEquals("s2", created.params.get("server_name"));
            assertEquals("1001", created.params.get("product_id"));
            assertEquals("33", created.params.get("paymethod"));
        } finally {
            Whale.setExtraPayInfo(game, null);
            RemoteConfig.getInstance().put("class_name", "");
        }
    }

    /** What a Whale/Extend call answers its WhaleCallBack. */
    static String answer(Consumer<Whale.WhaleCallBack> call) {
        final String[] answer = new String[1];
        call.accept(new Whale.WhaleCallBack() {
            @Override
            public void onSucceeded(String result) {
                answer[0] = "ok:" + result;
            }

            @Override
            public void onFailed(int code, String error) {
                answer[0] = "failed:" + code + ":" + error;
            }
        });
        PaySdk.waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void redeemViewAndPurchasedProduct() {
        PayEndpoints.addRedeemCode("GIFT7", "100金币");
        Activity game = loggedInGame();
        assertFalse(Whale.isProductPurchased(game, "com.ixlavik.demo.unlock"));
        final String[] redeemed = new String[1];
        Whale.showRedeemView(game, new Whale.WhaleCallBack() {
            @Override
            public void onSucceeded(String result) {
                redeemed[0] = "ok:" + result;
            }

            @Override
            public void onFailed(int code, String error) {
                redeemed[0] = "failed:" + code + ":" + error;
            }
        });
        Dialog redeem = PaySdk.shownDialog(EditText.class);
        PaySdk.find(redeem.getWindow().getDecorView(), EditText.class).setText("GIFT7");
        PaySdk.button(redeem, "Redeem").performClick();
        PaySdk.waitUntil(() -> redeemed[0] != null);
        assertTrue(redeemed[0], redeemed[0].startsWith("ok:") && redeemed[0].contains("100金币"));

        PayResults bought = new PayResults();
        Whale.dskyPay(game, "com.ixlavik.demo.unlock", "", bought);
        ActivityController<IxlavikActivity> pay = PaySdk.payActivity();
        StandInServer.markPaid(PaySdk.orderOnPayPage(pay));
        PaySdk.returnFromPayApp(pay);
        assertEquals(0, bought.await().code);
        assertTrue(Whale.isProductPurchased(game, "com.ixlavik.demo.unlock"));
        assertFalse(Whale.isProductPurchased(game, "com.ixlavik.demo.gold100"));
    }

    @Test
    public void predictedPaymentAndRedeemResultThroughExtend() {
        PayEndpoints.addRedeemCode("GIFT8", "钻石");
        Activity game = loggedInGame();
        assertEquals("ok:{\"method_id\":\"33\",\"name\":\"网页支付\"}",
                answer(cb -> Extend.getPredictPayment(game, "com.ixlavik.demo.gold100", null, cb)));
        assertEquals("failed:-1:{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}",
                answer(cb -> Extend.getPredictPayment(game, "no.such.product", null, cb)));
        String redeemed = answer(cb -> Extend.getRedeemResult(game, "GIFT8", cb));
        assertTrue(redeemed, redeemed.startsWith("ok:") && redeemed.contains("钻石"));
        assertEquals("failed:-1:invalid redeem code", answer(cb -> Extend.getRedeemResult(game, "GIFT8", cb)));
    }

    @Test
    public void withholdingAgreementSignedWithTheCodeSentToThePhoneAndUnsignedThroughExtend() {
        Activity game = loggedInGame();
        String agreement = "{\"phone\":\"13800138000\",\"login_id\":\"u1001\"}";
        assertEquals(agreement, PaySdk.answer(l -> Ixlavik.thirdPayAgreementSign(33, "13800138000", PaySdk.USER, l)));
        String code = StandInPayAppPlugin.codeSentTo("13800138000");
        String wrong = "000000".equals(code) ? "000001" : "000000";
        assertEquals("fail:invalid acknowledgement code", PaySdk.answer(l -> Ixlavik.thirdPaySignAckVerify(33, wrong, l)));
        assertEquals(agreement, PaySdk.answer(l -> Ixlavik.thirdPaySignAckVerify(33, code, l)));
        assertEquals(agreement, PaySdk.answer(l -> Ixlavik.thirdPayAgreementQuery(33, l)));
        assertEquals("ok:unsigned", answer(cb -> Extend.thirdpayAgreementunsign(game, 33, cb)));
        assertEquals("failed:-1:no withholding agreement", answer(cb -> Extend.thirdpayAgreementunsign(game, 33, cb)));
    }
}
