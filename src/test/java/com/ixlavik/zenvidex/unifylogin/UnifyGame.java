package com.ixlavik.zenvidex.unifylogin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.ixlavik.zenvidex.unifylogin.tools.AgreementCache;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpClientManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import standin.StandInServer;
import testsupport.Await;

/** Test support: a game started in a fresh SDK process, its unify-login listener, and the player's taps on dialogs. */
public final class UnifyGame implements Whale.UnifyLoginListener {

    public final Activity activity;
    final List<UnifyUserInfo> logins = new ArrayList<>();
    final List<String> failures = new ArrayList<>();
    int cancels;
    int logouts;

    private UnifyGame(Activity activity) {
        this.activity = activity;
    }

    /**
     * The game's main activity after Whale.onAppCreate, Whale.initialize and Whale.onCreate (the unify login's init has fetched the switches and agreements);
     * online games (game type 1) open the login dialog when there is no token.
     */
    public static UnifyGame start(boolean onlineGame) throws Exception {
        newProcess();
        StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Whale.onAppCreate(RuntimeEnvironment.getApplication());
        UnifyGame game = new UnifyGame(Robolectric.buildActivity(Activity.class).setup().get());
        Whale.initialize(game.activity);
        // first run without an sd card: the player dismisses the storage notice
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (notice != null && notice.isShowing()) {
            notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        Whale.onCreate(game.activity);
        Await.until(() -> AgreementCache.cache != null && AgreementCache.secretCache != null
                && !StandInServer.received("console/switch").isEmpty());
        UnifyLoginCache.get().setGametype(onlineGame ? 1 : 2);
        Whale.setUnifyLoginListener(game);
        return game;
    }

    /** At a test's end, while its application stands: the test's late answers reach it (the unify client is the default one of 127.0.0.1). */
    public static void finish() throws Exception {
        Field client = OkHttpClientManager.class.getDeclaredField("mDefaultClient");
        client.setAccessible(true);
        Dispatcher unify = ((OkHttpClient) client.get(OkHttpClientManager.getInstance())).dispatcher();
        Await.until(() -> unify.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Clears the unify login's process-wide singletons, as a new process would have them. */
    private static void newProcess() throws Exception {
        finish();
        String[][] fields = {
                {"com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache", "sCache"},
                {"com.ixlavik.zenvidex.unifylogin.tools.ResourceTools", "instances"},
                {"com.ixlavik.zenvidex.unifylogin.tools.LocalAccounts", "instance"},
                {"com.ixlavik.zenvidex.unifylogin.tools.LoadingDialogUtil", "instance"},
                {"com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager", "instance"},
                {"com.ixlavik.zenvidex.unifylogin.tools.manger.SwitchManager", "instance"},
                {"com.ixlavik.zenvidex.unifylogin.action.UnifyLoginRequest", "instance"},
                {"com.ixlavik.zenvidex.unifylogin.tools.AgreementCache", "cache"},
                {"com.ixlavik.zenvidex.unifylogin.tools.AgreementCache", "secretCache"},
                {"com.zenvidex.library.nuuid.UuidGetManager", "mUuidGetTaskWrapper"},
                {"com.ixlavik.single.pack.Whale", "unifyloginListener"},
        };
        for (String[] f : fields) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field initSwitch = Class.forName("com.ixlavik.zenvidex.unifylogin.tools.InitHelper").getDeclaredField("initSwitch");
        initSwitch.setAccessible(true);
        initSwitch.set(null, false);
    }

    @Override
    public void onLoginSuccess(UnifyUserInfo userInfo) {
        logins.add(userInfo);
    }

    @Override
    public void onLoginFailed(int code, String message) {
        failures.add(code + ":" + message);
    }

    @Override
    public void onCancel() {
        cancels++;
    }

    @Override
    public void onLogout() {
        logouts++;
    }

    public UnifyUserInfo awaitLogin() {
        Await.until(() -> !logins.isEmpty());
        return logins.get(logins.size() - 1);
    }

    /** The last shown dialog of the given type, once one is showing. */
    static <T extends Dialog> T dialog(Class<T> type) {
        Dialog[] found = new Dialog[1];
        Await.until(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && type.isInstance(shown)) {
                    found[0] = shown;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static View view(Dialog dialog, String id) {
        View view = dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id",
                dialog.getContext().getPackageName()));
        assertNotNull(id, view);
        return view;
    }

    static void tap(Dialog dialog, String id) {
        view(dialog, id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }
}
