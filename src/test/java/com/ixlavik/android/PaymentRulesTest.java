package com.ixlavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.lib.statistics.Count;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.PayEndpoints;
import standin.StandInServer;

/** Rules and error paths the payment jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

    @Before
    public void newProcess() throws Exception {
        PaySdk.newProcess();
    }

    @Test
    public void smsBillingIsDroppedOnceTodaysPaymentsReachItsDailyLimit() {
        PaySdk.initializedGame();
        PaySdk.insertSim("46000");
        assertEquals("{\"method_id\":\"2\",\"name\":\"话费支付\"}", PaySdk.predict("com.ixlavik.demo.gold100"));
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // 日限额 30: 已付 20 时还能买 6 元, 已付 25 时不能
        PaymentPlugin.getInstance().getHandler().execSQL(
                "INSERT INTO p_paid_records(_date, _method, _amount_paid) VALUES(?, ?, ?)", new Object[]{today, 2, 20f});
        assertEquals("{\"method_id\":\"2\",\"name\":\"话费支付\"}", PaySdk.predict("com.ixlavik.demo.gold100"));
        PaymentPlugin.getInstance().getHandler().execSQL(
                "INSERT INTO p_paid_records(_date, _method, _amount_paid) VALUES(?, ?, ?)", new Object[]{today, 2, 5f});
        assertEquals("{\"method_id\":\"33\",\"name\":\"网页支付\"}", PaySdk.predict("com.ixlavik.demo.gold100"));
    }

    @Test
    public void purchaseBeforeLoginFailsWithoutCreatingAnOrder() {
        Activity game = PaySdk.initializedGame();
        int orders = StandInServer.received("payments/create").size();
        PurchaseResults results = new PurchaseResults();
        Ixlavik.purchaseProduct(game, "com.ixlavik.demo.gold100", null, 1, results);
        PaySdk.payActivity();
        Ixlavik.PurchaseCallback2.PurchaseResult failed = results.await();
        assertEquals(Ixlavik.PurchaseCallback2.PurchaseResult.CODE_FAILED, failed.code);
        assertEquals("请先登录后再支付", failed.message);
        assertEquals(orders, StandInServer.received("payments/create").size());
    }

    @Test
    public void statisticsAreSentAndKeptWhileTheLogServerFails() {
        PaySdk.initializedGame();
        String sent = "sent-" + System.nanoTime();
        Count.onActionReportEventSingle(Count.PAYMENT_MARQUEE_CLICK, sent);
        PaySdk.waitUntil(() -> PaySdk.logged("\"value\":\"" + sent + "\""));

        String value = "kept-" + System.nanoTime();
        String kept = "\"value\":\"" + value + "\"";
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("countstore", Context.MODE_PRIVATE);
        PayEndpoints.statisticsDown(true);
        try {
            Count.onActionReportEventOne("1003", Count.GAME_CENTER_INTERFACE, value);
            PaySdk.waitUntil(() -> store.getString("statistics_event", "").contains(kept));
        } finally {
            PayEndpoints.statisticsDown(false);
        }
        assertFalse(PaySdk.logged(kept));

        Count.record();
        PaySdk.waitUntil(() -> PaySdk.logged(kept) && store.getString("statistics_event", "").isEmpty());
    }
}
