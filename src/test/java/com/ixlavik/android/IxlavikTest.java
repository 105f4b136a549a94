package com.ixlavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.ixlavik.android.frame.bean.ChargeMethod;
import com.ixlavik.android.frame.ui.IxlavikActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.PayEndpoints;
import standin.StandInServer;
import standin.StandInServer.Received;

/** The payment SDK's jobs, called through the Ixlavik facade as the game (or the pay plugin) calls it. */
@RunWith(RobolectricTestRunner.class)
public class IxlavikTest {

    @Before
    public void newProcess() throws Exception {
        PaySdk.newProcess();
    }

    @Test
    public void initializeThenSetAccountLogsThePlayerIntoThePayServer() {
        Activity game = PaySdk.initializedGame();
        assertTrue(Ixlavik.isSdkInitCompleted());

        Ixlavik.setAccountInfo(game, new IxlavikAccount("token-u1001", "secret-u1001", PaySdk.USER, "80001"));
        final String[] info = new String[1];
        PaySdk.waitUntil(() -> {
            Ixlavik.getPayPreInfo(game, new Ixlavik.PaymentListener() {
                @Override
                public void onSuccess(String result) {
                    info[0] = result;
                }

                @Override
                public void onFail(String errorResult) {
                }
            });
            return info[0] != null;
        });
        assertTrue(info[0], info[0].contains("\"user_id\":\"u1001\""));
        assertEquals(PaySdk.USER, PaySdk.last("paymentprofile/maturity").params.get("user_id"));
    }

    @Test
    public void purchaseProductCreatesTheOrderAndReportsUnpaidUntilTheServerHasItPaid() {
        Activity game = PaySdk.loggedInGame();
        PurchaseResults unpaid = new PurchaseResults();
        Ixlavik.purchaseProduct(game, "com.ixlavik.demo.gold100", "role-7", 1, unpaid);
        ActivityController<IxlavikActivity> pay = PaySdk.payActivity();
        String orderId = PaySdk.orderOnPayPage(pay);
        Received created = PaySdk.last("payments/create");
        assertEquals("33", created.params.get("paymethod"));
        assertEquals("6.0", created.params.get("price"));
        assertEquals("1001", created.params.get("product_id"));
        assertEquals("role-7", created.params.get("extral_info"));
        assertEquals(PaySdk.USER, created.params.get("player_id"));
        PaySdk.returnFromPayApp(pay);
        Ixlavik.PurchaseCallback2.PurchaseResult first = unpaid.await();
        assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.CODE_FAILED, first.code);
        assertEquals("unpaid", first.message);
        assertEquals(orderId, first.orderid);
        assertEquals(33, first.methodId);
        assertTrue(pay.get().isFinishing());

        PurchaseResults paid = new PurchaseResults();
        Ixlavik.purchaseProduct(game, "com.ixlavik.demo.gold100", "role-7", 1, paid);
        pay = PaySdk.payActivity();
        String secondOrder = PaySdk.orderOnPayPage(pay);
        StandInServer.markPaid(secondOrder);
        PaySdk.returnFromPayApp(pay);
        Ixlavik.PurchaseCallback2.PurchaseResult second = paid.await();
        assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.CODE_SUCCESS, second.code);
        assertEquals(secondOrder, second.orderid);
        assertEquals("com.ixlavik.demo.gold100", second.identifier);

        // a pay screen started without its method, or with one the plugin configuration doesn't hold, reports
        // the error and closes
        for (int method : new int[] { -1, 9999 }) {
            PurchaseResults refused = new PurchaseResults();
            Ixlavik.purchaseProduct(game, "com.ixlavik.demo.gold100", "role-7", 1, refused);
            Intent[] started = new Intent[1];
            PaySdk.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            started[0].putExtra("method", method);
            pay = Robolectric.buildActivity(IxlavikActivity.class, started[0]).setup();
            assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.CODE_FAILED, refused.await().code);
            assertTrue(pay.get().isFinishing());
        }
    }

    @Test
    public void productSoldThroughTheRechargeScreenIsPaidWithTheMethodChosenFromItsList() {
        Activity game = PaySdk.loggedInGame();
        PurchaseResults unpaid = new PurchaseResults();
        Ixlavik.purchaseProduct(game, "com.ixlavik.demo.vip", null, 1, unpaid);
        ActivityController<IxlavikActivity> pay = PaySdk.payActivity();
        GridView methods = PaySdk.rechargeMethodList();
        assertEquals(2, methods.getAdapter().getCount());
        assertEquals(33, ((ChargeMethod) methods.getAdapter().getItem(0)).identifier);
        methods.performItemClick(null, 0, 0);
        String orderId = PaySdk.orderOnPayPage(pay);
        Received created = PaySdk.last("payments/create");
        assertEquals("33", created.params.get("paymethod"));
        assertEquals("8", created.params.get("type"));
        assertEquals("30.0", created.params.get("price"));
        PaySdk.returnFromPayApp(pay);
        Ixlavik.PurchaseCallback2.PurchaseResult first = unpaid.await();
        assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.CODE_FAILED, first.code);
        assertEquals(orderId, first.orderid);

        PurchaseResults paid = new PurchaseResults();
        Ixlavik.purchaseProduct(game, "com.ixlavik.demo.vip", null, 1, paid);
        pay = PaySdk.payActivity();
        PaySdk.rechargeMethodList().performItemClick(null, 0, 0);
        StandInServer.markPaid(PaySdk.orderOnPayPage(pay));
        PaySdk.returnFromPayApp(pay);
        assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.CODE_SUCCESS, paid.await().code);
    }

    @Test
    public void chargePageChargesTheAmountPickedOnTheRechargeScreen() {
        Activity game = PaySdk.loggedInGame();
        final int[] finished = new int[1];
        Ixlavik.showChargePage("role-7", "server-2", 1, new Ixlavik.ChargeCallback() {
            @Override
            public void onChargePageFinished() {
                finished[0]++;
            }

            @Override
            public void onOrderCreated(String oderId, String productId, String callbackUrl) {
            }
        });
        ActivityController<IxlavikActivity> pay = PaySdk.payActivity();
        PaySdk.rechargeMethodList().performItemClick(null, 0, 0);
        PaySdk.orderOnPayPage(pay);
        Received created = PaySdk.last("payments/create");
        assertEquals("8", created.params.get("type"));
        assertEquals("10.0", created.params.get("price"));
        assertEquals("role-7", created.params.get("extral_info"));
        assertEquals("server-2", created.params.get("server_id"));
        PaySdk.returnFromPayApp(pay);
        PaySdk.waitUntil(() -> finished[0] > 0);
        assertTrue(pay.get().isFinishing());
    }

    @Test
    public void predictedPaymentIsTheHighestPriorityMethodTheDeviceCanUse() {
        PaySdk.initializedGame();
        assertEquals("{\"method_id\":\"33\",\"name\":\"网页支付\"}", PaySdk.predict("com.ixlavik.demo.gold100"));
        PaySdk.insertSim("46000");
        assertEquals("{\"method_id\":\"2\",\"name\":\"话费支付\"}", PaySdk.predict("com.ixlavik.demo.gold100"));
        String notFound = "fail:{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}";
        // 在充值界面上选支付方式的商品没有预测
        assertEquals(notFound, PaySdk.predict("com.ixlavik.demo.vip"));
        assertEquals(notFound, PaySdk.predict("no.such.product"));
    }

    @Test
    public void withASimCardTheCasualPurchaseBillsBySmsAndTheThirdPartyPurchaseUsesThePayApp() {
        Activity game = PaySdk.loggedInGame();
        PaySdk.insertSim("46000");
        PurchaseResults sms = new PurchaseResults();
        Ixlavik.purchaseProduct(game, "com.ixlavik.demo.gold100", null, 1, sms);
        PaySdk.payActivity();
        Ixlavik.PurchaseCallback2.PurchaseResult billed = sms.await();
        assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.CODE_FAILED, billed.code);
        assertEquals(2, billed.methodId);
        assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_TYPE_SMS_PAY, billed.methodType);
        assertEquals("unpaid", billed.message);
        // 客户端生成的订单号问过支付服务器
        assertEquals(billed.orderid, PaySdk.last("payments/query").params.get("id"));

        PurchaseResults third = new PurchaseResults();
        Ixlavik.purchaseProductWithThirdPay(game, "com.ixlavik.demo.gold100", "role-7", third);
        ActivityController<IxlavikActivity> pay = PaySdk.payActivity();
        StandInServer.markPaid(PaySdk.orderOnPayPage(pay));
        PaySdk.returnFromPayApp(pay);
        Ixlavik.PurchaseCallback2.PurchaseResult paid = third.await();
        assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.CODE_SUCCESS, paid.code);
        assertEquals(33, paid.methodId);
        assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.METHOD_TYPE_THIRD_PARTY_PAY, paid.methodType);
    }

    @Test
    public void purchasedProductAndItsGiftsAreReported() throws Exception {
        PayEndpoints.addGift("ck-demo", "com.ixlavik.demo.unlock", "钻石", 10);
        Activity game = PaySdk.loggedInGame();
        final String[] list = new String[1];
        Ixlavik.getGivensListForProduct(new Ixlavik.IxlavikCallBack() {
            @Override
            public void onSucceeded(String result) {
                list[0] = result;
            }

            @Override
            public void onFailed(String error) {
                list[0] = "failed";
            }
        });
        PaySdk.waitUntil(() -> list[0] != null);
        assertTrue(list[0], list[0].contains("com.ixlavik.demo.unlock"));
        assertEquals("[{\"name\":\"钻石\",\"count\":10,\"expired\":0}]", Ixlavik.getGivensForProduct("com.ixlavik.demo.unlock"));
        assertEquals("[]", Ixlavik.getGivensForProduct("com.ixlavik.demo.gold100"));
        assertEquals("fail", PaySdk.ownership(PaySdk.USER, "com.ixlavik.demo.unlock"));
        assertFalse(Ixlavik.isProductPurchased("com.ixlavik.demo.unlock"));

        PurchaseResults bought = new PurchaseResults();
        Ixlavik.purchaseProduct(game, "com.ixlavik.demo.unlock", null, 1, bought);
        ActivityController<IxlavikActivity> pay = PaySdk.payActivity();
        StandInServer.markPaid(PaySdk.orderOnPayPage(pay));
        PaySdk.returnFromPayApp(pay);
        assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.CODE_SUCCESS, bought.await().code);
        assertTrue(Ixlavik.isProductPurchased("com.ixlavik.demo.unlock"));
        assertFalse(Ixlavik.isProductPurchased("com.ixlavik.demo.gold100"));
        assertEquals("ok", PaySdk.ownership(PaySdk.USER, "com.ixlavik.demo.unlock"));
        assertEquals("fail", PaySdk.ownership("someone-else", "com.ixlavik.demo.unlock"));
        // 已拥有的商品不再购买
        PurchaseResults again = new PurchaseResults();
        Ixlavik.purchaseProduct(game, "com.ixlavik.demo.unlock", null, 1, again);
        assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.CODE_SUCCESS, again.await().code);
        assertEquals("已购买过该商品", again.results.get(0).message);
    }

    @Test
    public void redeemViewRefusesAnEmptyCodeAndSendsAGivenOne() {
        PayEndpoints.addRedeemCode("GIFT2024", "100金币");
        Activity game = PaySdk.loggedInGame();
        RedeemResults results = new RedeemResults();
        Ixlavik.showRedeemView(game, results);
        Dialog redeem = PaySdk.shownDialog(EditText.class);
        EditText code = PaySdk.find(redeem.getWindow().getDecorView(), EditText.class);
        Button submit = PaySdk.button(redeem, "Redeem");
        int sent = StandInServer.received("payments/redeem").size();
        code.setText("  ");
        submit.performClick();
        PaySdk.waitUntil(() -> "请输入兑换码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(redeem.isShowing());
        assertEquals(sent, StandInServer.received("payments/redeem").size());

        code.setText("GIFT 2024");
        submit.performClick();
        PaySdk.waitUntil(() -> results.answer != null);
        assertEquals("GIFT2024", PaySdk.last("payments/redeem").params.get("code"));
        assertTrue(results.answer, results.answer.startsWith("ok:") && results.answer.contains("100金币"));
        assertFalse(redeem.isShowing());

        RedeemResults reused = new RedeemResults();
        Ixlavik.getRedeemResult(game, "GIFT2024", reused);
        PaySdk.waitUntil(() -> reused.answer != null);
        assertEquals("fail:invalid redeem code", reused.answer);
    }

    @Test
    public void exitDialogConfirmsOrCancels() {
        final String[] answer = new String[1];
        Ixlavik.ExitCallback callback = new Ixlavik.ExitCallback() {
            @Override
            public void onExitCanceled() {
                answer[0] = "canceled";
            }

            @Override
            public void onExitConfirmed() {
                answer[0] = "confirmed";
            }
        };
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // 未初始化时直接确认退出
        Ixlavik.showExit(game, callback);
        assertEquals("confirmed", answer[0]);

        game = PaySdk.initializedGame();
        answer[0] = null;
        Ixlavik.showExit(game, callback);
        PaySdk.button(PaySdk.shownDialog(Button.class), "确定").performClick();
        PaySdk.waitUntil(() -> answer[0] != null);
        assertEquals("confirmed", answer[0]);

        answer[0] = null;
        Ixlavik.showExit(game, callback);
        Dialog exit = PaySdk.shownDialog(Button.class);
        PaySdk.button(exit, "取消").performClick();
        PaySdk.waitUntil(() -> answer[0] != null);
        assertEquals("canceled", answer[0]);
        assertFalse(exit.isShowing());
    }

    @Test
    public void productAndMethodQueriesAndAnOrderCreatedWithoutPaying() {
        Activity game = PaySdk.loggedInGame();
        final Ixlavik.Product[] product = new Ixlavik.Product[1];
        Ixlavik.getProductInfoByIdentifier("com.ixlavik.demo.gold100", new Ixlavik.ProductListener() {
            @Override
            public void onGetProductInfoFail(String error) {
            }

            @Override
            public void onGetProductInfoSuccessed(Ixlavik.Product info) {
                product[0] = info;
            }
        });
        PaySdk.waitUntil(() -> product[0] != null);
        assertEquals("100金币", product[0].name);
        assertEquals(6.0f, product[0].price, 0f);
        assertTrue(Ixlavik.hasPaymentMethod("com.ixlavik.demo.gold100"));
        assertEquals("{\"method_id\":\"33\",\"is_enable\":\"true\"}", PaySdk.answer(l -> Ixlavik.isAvailablePayment(game, 33, l)));
        assertEquals("fail:{\"method_id\":\"99\",\"is_enable\":\"false\"}",
                PaySdk.answer(l -> Ixlavik.isAvailablePayment(game, 99, l)));
        assertEquals("fail:no withholding agreement", PaySdk.answer(l -> Ixlavik.thirdPayAgreementQuery(33, l)));

        final Map<?, ?>[] order = new Map[1];
        Ixlavik.createOrder(game, 33, "com.ixlavik.demo.gold100", "role-7", null, "server-2", 1f, new Ixlavik.OrderCallback() {
            @Override
            public void onOrderCreated(Map<String, Object> result) {
                order[0] = result;
            }

            @Override
            public void onFailed(String reason) {
            }
        });
        PaySdk.waitUntil(() -> order[0] != null);
        assertEquals(PayEndpoints.lastOrderId(), order[0].get("order.id"));
        assertEquals("com.ixlavik.demo.gold100", order[0].get("identifier"));
        assertEquals("role-7", PaySdk.last("payments/create").params.get("extral_info"));
    }

    private static final class RedeemResults implements Ixlavik.RedeemListener {
        volatile String answer;

        @Override
        public void onRedeemSucceed(String result) {
            answer = "ok:" + result;
        }

        @Override
        public void onRedeemFail(String error) {
            answer = "fail:" + error;
        }
    }
}
