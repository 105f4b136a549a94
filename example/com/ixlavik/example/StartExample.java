package com.ixlavik.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import standin.StandInServer;
import testsupport.Await;

/**
 * The start example (README, "Start"): plays the game's part against the stand-in server and prints each call
 * and what came back. Run with {@code mvn -q test-compile surefire:test@default-test -Dtest=StartExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        System.out.println("[game] application: " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName()
                + " hosting " + GameApplication.class.getName());
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("[game] storage permission prompt shown; the player taps cancel");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        Await.until(() -> activity.initResult != null);

        System.out.println("[game] Extend.getUdid -> " + Extend.getUdid(activity));
        System.out.println("[game] Whale.isCutout -> " + Whale.isCutout());

        String[] service = new String[1];
        Whale.unifyServiceInit(activity, new HashMap<String, Object>(), new Whale.WhaleCallBack() {
            @Override
            public void onSucceeded(String result) {
                service[0] = "succeeded: " + result;
            }

            @Override
            public void onFailed(int code, String error) {
                service[0] = "failed " + code + ": " + error;
            }
        });
        Await.until(() -> service[0] != null);
        System.out.println("[game] Whale.unifyServiceInit -> " + service[0]);

        String[] exit = new String[1];
        System.out.println("[game] Whale.showExit(activity)");
        Whale.showExit(activity, new Whale.ExitCallback() {
            @Override
            public void onExitConfirmed() {
                exit[0] = "confirmed";
            }

            @Override
            public void onExitCanceled() {
                exit[0] = "canceled";
            }
        });
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        System.out.println("[game] the player taps 确定");
        Await.until(() -> exit[0] != null);
        System.out.println("[game] Whale.showExit -> " + exit[0]);
    }

    /** Taps the view showing the text, as the player would. */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
