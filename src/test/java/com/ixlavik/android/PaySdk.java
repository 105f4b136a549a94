package com.ixlavik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlavik.android.frame.maturity.UserMaturity;
import com.ixlavik.android.frame.ui.IxlavikActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.PayEndpoints;
import standin.StandInServer;

/** Test support: a fresh payment SDK process per test, the game's calls, and waiting for their answers. */
public final class PaySdk {

    public static final String USER = "u1001";

    private PaySdk() {
    }

    /** Clears the SDK's process-wide singletons, as a new process would have them, and starts the stand-in server. */
    public static void newProcess() throws Exception {
        if (Ixlavik.sApiHandler != null) {
            Ixlavik.sApiHandler.getLooper().quitSafely();
        }
        set(Ixlavik.class, "sApiHandler", null);
        set(Ixlavik.class, "sHasInitializingDone", false);
        set(IxlavikSettings.class, "current", null);
        for (String name : new String[]{"com.ixlavik.lib.internal.IxlavikCache", "com.ixlavik.lib.internal.ConfigManager",
                "com.ixlavik.lib.plugin.PluginManager2", "com.ixlavik.android.frame.PaymentPlugin",
                "com.ixlavik.lib.statistics.StatisticsStore", "com.ixlavik.android.frame.ui.exitdialog.ExitDialogBuilder",
                "com.ixlavik.lib.utils.ServerPluginConfig", "com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager"}) {
            set(Class.forName(name), "instance", null);
        }
        set(Class.forName("com.ixlavik.android.frame.MethodsSyncer"), "cachedList", null);
        set(Class.forName("com.ixlavik.android.frame.bean.ChargeWrapper"), "chargeWrapper", null);
        Field maturity = UserMaturity.class.getDeclaredField("maturityInfo");
        maturity.setAccessible(true);
        maturity.set(UserMaturity.getInstance(), null);
        StandInServer.start();
    }

    private static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The game's main activity after Ixlavik.initialize has finished. */
    static Activity initializedGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] done = new boolean[1];
        Ixlavik.initialize(game, new IxlavikSettings("ck-demo", "cs-demo", "ixlavik"), new Ixlavik.IxlavikInterface() {
            @Override
            public void onSdkInitializeCompleted() {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        return game;
    }

    /** Initialised, with the player logged in; the SDK's login syncs with the pay server have been sent. */
    static Activity loggedInGame() {
        Activity game = initializedGame();
        Ixlavik.setAccountInfo(game, new IxlavikAccount("token-" + USER, "secret-" + USER, USER, "80001"));
        waitUntil(() -> !StandInServer.received("paymentprofile/maturity").isEmpty());
        return game;
    }

    /** The pay activity the SDK asked to start, created as the system would. */
    public static ActivityController<IxlavikActivity> payActivity() {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        return Robolectric.buildActivity(IxlavikActivity.class, started[0]).setup();
    }

    /** The order whose pay page the pay app was asked to open from the pay activity. */
    public static String orderOnPayPage(ActivityController<IxlavikActivity> pay) {
        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = shadowOf(pay.get()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        return opened[0].getData().getQueryParameter("id");
    }

    /** What Ixlavik.getPredictPayment answers for the product ("fail:" before a failure). */
    static String predict(String identifier) {
        return answer(l -> Ixlavik.getPredictPayment(identifier, l));
    }

    /** What an Ixlavik call answers its PaymentListener ("fail:" before a failure). */
    public static String answer(Consumer<Ixlavik.PaymentListener> call) {
        final String[] answer = new String[1];
        call.accept(new Ixlavik.PaymentListener() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFail(String errorResult) {
                answer[0] = "fail:" + errorResult;
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** "ok" or "fail": what Ixlavik.isOwnProudct answers, asked of the pay server. */
    static String ownership(String player, String identifier) {
        return answer(l -> Ixlavik.isOwnProudct(player, identifier, l)).startsWith("fail:") ? "fail" : "ok";
    }

    /** Whether the statistics log server holds a line containing the text. */
    static boolean logged(String text) {
        for (String line : PayEndpoints.statistics()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** A ready SIM card of the given operator (MCC+MNC). */
    static void insertSim(String operator) {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator(operator);
    }

    /** The latest request the stand-in server received on that path. */
    public static StandInServer.Received last(String path) {
        java.util.List<StandInServer.Received> all = StandInServer.received(path);
        assertFalse(path + " not requested", all.isEmpty());
        return all.get(all.size() - 1);
    }

    /** The method grid of the recharge screen once it is shown. */
    static GridView rechargeMethodList() {
        return find(shownDialog(GridView.class).getWindow().getDecorView(), GridView.class);
    }

    /** The latest dialog, once it is shown and holds a view of that type. */
    public static Dialog shownDialog(Class<? extends View> holding) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), holding) != null);
        return ShadowDialog.getLatestDialog();
    }

    public static Button button(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), Button.class, text);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    /** The first view of that type (showing that text, when given) under the view. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The player comes back from the pay app to the pay activity. */
    public static void returnFromPayApp(ActivityController<IxlavikActivity> pay) {
        pay.pause().resume();
    }

    /** Runs the main looper until the condition holds (background threads and the stand-in server run meanwhile). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
