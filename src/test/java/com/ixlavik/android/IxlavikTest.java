package com.ixlavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixlavik.android.frame.ui.IxlavikActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        assertEquals(PaySdk.USER, StandInServer.received("paymentprofile/maturity").get(0).params.get("user_id"));
    }

    @Test
    public void purchaseProductCreatesTheOrderAndReportsUnpaidUntilTheServerHasItPaid() {
        Activity game = PaySdk.loggedInGame();
        PurchaseResults unpaid = new PurchaseResults();
        Ixlavik.purchaseProduct(game, "com.ixlavik.demo.gold100", "role-7", 1, unpaid);
        ActivityController<IxlavikActivity> pay = PaySdk.payActivity();
        String orderId = PaySdk.orderOnPayPage(pay);
        Received created = StandInServer.received("payments/create").get(0);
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
    }
}
