package com.ixlavik.single.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorribex.jo.IdsClApplication;
import com.dorribex.jo.api.ChannelApiPlugin;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.PushListener;
import com.ixlavik.single.pack.notifier.ReportListener;
import com.sdk.lib.internal.RemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.CoreEndpoints;
import standin.StandInServer;
import testsupport.Await;

/** The SDK's facade and its start, called as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class WhaleTest {

    private final String[] outcome = new String[1];
    private final Whale.WhaleCallBack callBack = new Whale.WhaleCallBack() {
        @Override
        public void onSucceeded(String result) {
            outcome[0] = "ok:" + result;
        }

        @Override
        public void onFailed(int code, String error) {
            outcome[0] = "failed:" + code + ":" + error;
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    /** Starts the SDK from an Activity; the storage prompt (no storage permission) is cancelled by the player. */
    private String initialize(Activity activity) {
        Whale.setInitListener(callBack);
        Whale.initialize(activity);
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        Await.until(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void sdkApplicationHostsTheGamesApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof IdsClApplication);
        // the game's Application (SDK_APPLICATION0) was created and handed its onCreate to Whale.onAppCreate
        assertNotNull(Whale.sApiHandler);
    }

    @Test
    public void initializeRunsTheWholeChainAndSucceeds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("ok:init ok", initialize(activity));
        assertTrue(Whale.sHasInitializingDone);
        assertEquals("demo_app_key", RemoteConfig.getInstance().getConsumerKey());
        assertFalse(RemoteConfig.getInstance().getNudid().isEmpty());
        // the dlog initialiser reported the device start for the joint game id
        Await.until(() -> StandInServer.received("dlog/report").stream()
                .anyMatch(r -> r.bodyText().startsWith("DeviceStart|") && r.bodyText().split("\\|")[2].equals("10001")));
    }

    @Test
    public void missingAppKeyIsReportedAsFailure() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/whale/config"));
            zip.write("{\"app_secret\":\"demo_app_secret\"}".getBytes("UTF-8"));
        }
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        NoKeyActivity.assets = assets;
        Activity activity = Robolectric.buildActivity(NoKeyActivity.class).setup().get();
        assertEquals("failed:-1:key or secret is null", initialize(activity));
    }

    /** A game whose asset whale/config lacks the app key. */
    public static class NoKeyActivity extends Activity {
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void exitDialogConfirmsAndCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initialize(activity);
        for (String button : new String[] {"确定", "取消"}) {
            String[] exit = new String[1];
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
            Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
            Await.until(() -> exit[0] != null);
            assertEquals(button.equals("确定") ? "confirmed" : "canceled", exit[0]);
        }
    }

    /** Clicks the view showing the text. */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void soundAndOperatorFlagsComeFromThePaySdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initialize(activity);
        assertTrue(Whale.isSoundEnabled(activity));
        assertEquals(Whale.SOUND_STATUS_LAST_SET, Whale.getSoundStatus(activity));
        assertFalse(Whale.isOperaterVersion(activity));
    }

    @Test
    public void customerServiceButtonAndUnreadCountGoThroughTheServicePlugin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initialize(activity);
        outcome[0] = null;
        Whale.unifyServiceInit(activity, new HashMap<String, Object>(), callBack);
        Await.until(() -> outcome[0] != null);
        assertEquals("ok:init suc", outcome[0]);

        Whale.showFloatButton(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View button = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("客服", ((TextView) button).getText().toString());

        Object[] count = new Object[1];
        Whale.getUnreadMessageCount(new Whale.WhaleCommonListener() {
            @Override
            public void onSucceed(Object object) {
                count[0] = object;
            }

            @Override
            public void onFailed(int code, String error) {
                count[0] = error;
            }

            @Override
            public void onCanceled() {
            }
        });
        Await.until(() -> count[0] != null);
        assertEquals(0, ((Map<?, ?>) count[0]).get("count"));

        // lifecycle fan-out: every plugin's onResume runs; the service plugin tells the unread listener
        Object[] unread = new Object[1];
        Whale.setUnReadMessageListener(object -> unread[0] = object);
        Whale.onResume(activity);
        Await.until(() -> unread[0] != null);

        Whale.hideFloatButton();
        assertSame(null, button.getParent());
    }

    /** A channel the game's build would carry; it keeps what the SDK hands it. */
    public static class RecordingChannel extends ChannelApiPlugin {
        static Map reported;
        static PushListener pushListener;

        @Override
        public void reportUserInfo(Activity activity, Map params, ReportListener reportListener) {
            reported = params;
        }

        @Override
        public void registerPush(Activity activity, PushListener listener) {
            pushListener = listener;
        }

        @Override
        public boolean isFunctionSupported(int funcType) {
            return funcType == 160;
        }

        @Override
        public void callFunction(Activity activity, int funcType, com.ixlavik.single.pack.notifier.Notifier notifier) {
            notifier.onNotify("function " + funcType);
        }

        @Override
        public void channelPay(Activity activity, Map<Object, Object> params, PayResultListener listener) {
        }

        // ChannelApi and lifecycle members the SDK does not reach in this test
        public void attachBaseContext(Context context) {
        }

        public void init(Activity activity, com.ixlavik.single.pack.notifier.InitListener listener) {
            listener.onSuccess();
        }

        public void exit(Activity activity, com.ixlavik.single.pack.notifier.ExitListener listener) {
        }

        public void login(Activity activity, com.ixlavik.single.pack.notifier.LoginListener listener) {
        }

        public void logout(Activity activity, com.ixlavik.single.pack.notifier.LogoutListener listener) {
        }

        public void setLoginInfo(Activity activity, com.ixlavik.single.pack.entity.LoginInfo loginInfo) {
        }

        public void onNotifyAddPayment(Activity activity) {
        }

        public boolean isShowExitDialog() {
            return false;
        }

        public void onApplicationCreate(Context context) {
        }

        public void onCreate(Activity activity, android.os.Bundle savedInstanceState) {
        }

        public void onStart(Activity activity) {
        }

        public void onRestart(Activity activity) {
        }

        public void onResume(Activity activity) {
        }

        public void onPause(Activity activity) {
        }

        public void onStop(Activity activity) {
        }

        public void onDestroy(Activity activity) {
        }

        public void onNewIntent(android.content.Intent intent) {
        }

        public void onSaveInstanceState(Activity activity, android.os.Bundle outState) {
        }
    }

    @Test
    public void channelCallsGoThroughJo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteConfig.getInstance(activity).put("class_name", RecordingChannel.class.getName());
        Map<String, Object> role = new HashMap<String, Object>();
        role.put("type", "enterServer");
        role.put("roleName", "hero");
        Whale.reportUserInfo(activity, role, new ReportListener() {
        });
        assertEquals("hero", RecordingChannel.reported.get("roleName"));
        PushListener push = new PushListener() {
        };
        Whale.registerPush(activity, push);
        assertSame(push, RecordingChannel.pushListener);

        assertTrue(Extend.isFunctionSupported(160));
        Extend.callFunction(activity, 160, callBack);
        assertEquals("ok:function 160", outcome[0]);

        RemoteConfig.getInstance().put("class_name", "");
        Extend.callFunction(activity, 160, callBack);
        assertEquals("failed:-1:no channel", outcome[0]);
    }

    @Test
    public void deviceAndMessageServices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initialize(activity);
        assertFalse(Whale.isCutout());
        assertArrayEquals(new int[] {0, 0}, Whale.cutoutSize());

        Extend.registerMsgChannel(activity, callBack);
        assertEquals("failed:-1:Get msgChannel plugin fail...", outcome[0]);

        // device ids -> the player ids the server holds for them
        String androidId = android.provider.Settings.Secure.getString(activity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        CoreEndpoints.PLAYERS.put(com.s1.lib.utils.DeviceIdUtil.encodeUdid("" + androidId), "player-77");
        outcome[0] = null;
        Extend.getPlayerIdForUdids(activity, callBack);
        Await.until(() -> outcome[0] != null);
        assertTrue(outcome[0], outcome[0].contains("\"android_id\":\"player-77\""));
    }

    @Test
    public void debugTipsAndPayDialogOnlyInDebugModeAndNoWakeupWithoutMsdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Whale.setMsdkWakeupListener((platform, data) -> outcome[0] = "woken");
        Whale.showTip(activity, "login");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(outcome[0]);
        try {
            Whale.isDebug = true;
            Whale.showTip(activity, "login");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("login--接口接入成功", ShadowToast.getTextOfLatestToast());
            PayResult[] paid = new PayResult[1];
            Whale.dskyPay(activity, "gold", result -> paid[0] = result);
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, paid[0].code);
            assertEquals("gold", paid[0].identifier);
        } finally {
            Whale.isDebug = false;
        }
    }
}
