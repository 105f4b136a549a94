package com.dorribex.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.lib.config.SdkConfig;
import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.PluginInvoker;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.RequestCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.BasicEndpoints;
import standin.StandInServer;
import testsupport.Await;

/** The "basic" plugin as the game reaches it: Whale's init, Extend's update and charge-point calls. */
@RunWith(RobolectricTestRunner.class)
public class DskyPluginTest {

    private static final String GAME = "com.ixlavik.single.pack";

    private Activity activity;
    private RemoteConfig config;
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
        // each test runs in a new Application: the plugins are made again for it, as at an app's start
        Field plugins = PluginManager.class.getDeclaredField("instance");
        plugins.setAccessible(true);
        plugins.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config = RemoteConfig.getInstance(activity);
        config.put("consumer_key", "demo_app_key");
        config.put("consumer_secret", "demo_app_secret");
        config.setActivity(activity);
        SdkConfig.init(activity);
        PluginManager.getDefault(activity);
    }

    @After
    public void tearDown() {
        StandInServer.delay("version/apk/" + GAME + "-2.0.apk", 0);
        BasicEndpoints.withdraw(GAME);
    }

    /** The player's storage is there and the game may use it. */
    private static void grantStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private String await(Runnable call) {
        outcome[0] = null;
        call.run();
        Await.until(() -> outcome[0] != null);
        return outcome[0];
    }

    private static JSONObject json(String outcome) throws Exception {
        return new JSONObject(outcome.substring(outcome.indexOf('{')));
    }

    private static AlertDialog awaitDialog() {
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the installer to be asked for the downloaded APK; gives its bytes. */
    private static byte[] installedApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        Await.until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        return Files.readAllBytes(new File(install[0].getData().getPath()).toPath());
    }

    @Test
    public void whalesInitCallsTheBasicInitialiserWhichOffersAnUpdateOncePerDay() {
        BasicEndpoints.publish(GAME, "1.5", false);
        Whale.setInitListener(callBack);
        Whale.initialize(activity);
        // no storage permission: the player cancels the storage prompts (Whale's, then the update's)
        String download = DskyPlugin.getInstance().getString("DOWNLOAD");
        AlertDialog dialog;
        while (!download.equals((dialog = awaitDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString())) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Await.until(() -> outcome[0] != null);

        int checks = StandInServer.received("version/checkupdate").size();
        PluginInvoker.invoke("basic", "initialize", new Class[] { Activity.class, String.class, String.class,
                PluginResultHandler.class, Boolean.TYPE }, new Object[] { activity, "demo_app_key", "demo_app_secret", null, false });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(checks, StandInServer.received("version/checkupdate").size());
    }

    @Test
    public void noUpdateWhenTheGameRunsTheNewestVersion() throws Exception {
        BasicEndpoints.publish(GAME, "1.5", false);
        config.put("game_version", "1.5.0");

        RequestCache.removeCache("version/checkupdate");
        assertEquals(-100, json(await(() -> Extend.updateVersion(activity, null, callBack))).getInt("ret"));

        assertEquals("failed:-1:" + DskyPlugin.getInstance().getString("last_version"),
                await(() -> Extend.checkUpdate(activity, new HashMap<String, Object>(), callBack)));

        String tip = await(() -> Extend.versionUpdateCheck(activity, null, callBack));
        assertTrue(tip, tip.startsWith("failed:"));
        assertEquals(0, json(tip).getInt("ret"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anOptionalUpdateIsOfferedAndItsApkDownloadedAndInstalled() throws Exception {
        grantStorage();
        byte[] apk = BasicEndpoints.publish(GAME, "1.1", false);
        config.put("game_version", "1.0");

        Extend.checkUpdate(activity, new HashMap<String, Object>(), callBack);
        AlertDialog dialog = awaitDialog();
        assertEquals(DskyPlugin.getInstance().getString("cancel"), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertArrayEquals(apk, installedApk());
        assertNull(outcome[0]);
    }

    @Test
    public void aForcedUpdateIsReportedThenDownloadedWithProgressAndInstalled() throws Exception {
        grantStorage();
        byte[] apk = BasicEndpoints.publish(GAME, "2.0", true);
        StandInServer.delay("version/apk/" + GAME + "-2.0.apk", 1000);
        config.put("game_version", "1.0");

        JSONObject info = json(await(() -> Extend.versionUpdateCheck(activity, null, callBack)));
        assertTrue(outcome[0].startsWith("ok:"));
        assertEquals("2.0", info.getString("version"));
        assertTrue(info.getBoolean("is_force"));

        outcome[0] = null;
        Extend.updateVersion(activity, null, callBack);
        AlertDialog dialog = awaitDialog();
        assertEquals(DskyPlugin.getInstance().getString("EXIT"), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertArrayEquals(apk, installedApk());
        assertFalse(progress.isShowing());
    }

    @Test
    public void chargePointsComeFromTheServerThenFromTheCache() throws Exception {
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("scene", "shop");
        String first = await(() -> Extend.getMultiChargePointConfig(activity, extras, callBack));
        JSONObject points = json(first).getJSONObject("result");
        assertEquals("coin_60", points.getJSONArray("charge_points").getJSONObject(0).getString("identifier"));
        int requests = StandInServer.received("payments/multi_charge_point").size();
        assertEquals("shop", StandInServer.received("payments/multi_charge_point").get(requests - 1).params.get("scene"));

        assertEquals(first, await(() -> Extend.getMultiChargePointConfig(activity, extras, callBack)));
        assertEquals(requests, StandInServer.received("payments/multi_charge_point").size());
    }

    @Test
    public void theFlowPromptIsShownUntilThePlayerAgreesForGood() throws Exception {
        config.put("is_use_custom_update", "true");
        Class<?>[] types = { Activity.class, String.class, String.class, PluginResultHandler.class, Boolean.TYPE };
        PluginResult[] result = new PluginResult[1];
        Object[] args = { activity, "demo_app_key", "demo_app_secret", (PluginResultHandler) r -> result[0] = r, true };
        PluginInvoker.invoke("basic", "initialize", types, args);
        AlertDialog prompt = awaitDialog();
        LinearLayout content = (LinearLayout) shadowOf(prompt).getView();
        String text = new String(Files.readAllBytes(new File("src/main/assets/skynet/flow_prompt_content.dat").toPath()), "UTF-8");
        assertEquals(text, ((TextView) content.getChildAt(0)).getText().toString());
        assertNull(result[0]);

        ((CheckBox) content.getChildAt(1)).setChecked(true);
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginResult.Status.OK, result[0].getStatus());

        ShadowAlertDialog.reset();
        result[0] = null;
        PluginInvoker.invoke("basic", "initialize", types, args);
        assertEquals(PluginResult.Status.OK, result[0].getStatus());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void versionsCompareByNumberAndThenByTimeStamp() {
        assertTrue(UpdateChecker.isLatestVersion("1.10", "1.9"));
        assertFalse(UpdateChecker.isLatestVersion("1.9", "1.10"));
        assertTrue(UpdateChecker.isLatestVersion("v2.0", "2.0.0"));
        assertFalse(UpdateChecker.isLatestVersion("2.0", "2.0.1"));
        assertFalse(UpdateChecker.isLatestVersion("2.0_1.1", "2.0_1.2"));
        assertTrue(UpdateChecker.isLatestVersion("2.0_1.2", "2.0_1.2"));
        assertTrue(UpdateChecker.isLatestVersion("2.0", "2.0_9"));
    }
}
