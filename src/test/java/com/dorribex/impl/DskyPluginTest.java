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
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;
import com.s1.lib.utils.PluginInvoker;
import com.sdk.lib.internal.RemoteConfig;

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

/** The "basic" plugin as Whale's init and Extend call it: init, update check and update, charge-point config. */
@RunWith(RobolectricTestRunner.class)
public class DskyPluginTest {

    private static final Class<?>[] INIT_TYPES = { Activity.class, String.class, String.class,
            PluginResultHandler.class, Boolean.TYPE };
    private static final String GAME = "com.ixlavik.single.pack";

    private Activity activity;
    private RemoteConfig config;
    private final PluginResult[] result = new PluginResult[1];
    private final PluginResultHandler handler = r -> result[0] = r;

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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        StandInServer.delay("version/apk/" + GAME + "-2.0.apk", 0);
        BasicEndpoints.withdraw(GAME);
    }

    private static InitializeInterface basic() {
        return (InitializeInterface) PluginManager.getDefault(null).findPlugin("basic");
    }

    private PluginResult await(Runnable call) {
        result[0] = null;
        call.run();
        Await.until(() -> result[0] != null);
        return result[0];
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
        Await.until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        return Files.readAllBytes(new File(install[0].getData().getPath()).toPath());
    }

    @Test
    public void whalesInitCallChecksForAnUpdateOncePerDayAndOffersIt() {
        BasicEndpoints.publish(GAME, "1.5", false);
        PluginInvoker.invoke("basic", "initialize", INIT_TYPES,
                new Object[] { activity, "demo_app_key", "demo_app_secret", null, false });
        AlertDialog dialog = awaitDialog();
        assertEquals(DskyPlugin.getInstance().getString("DOWNLOAD"), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        int checks = StandInServer.received("version/checkupdate").size();
        PluginInvoker.invoke("basic", "initialize", INIT_TYPES,
                new Object[] { activity, "demo_app_key", "demo_app_secret", null, false });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(checks, StandInServer.received("version/checkupdate").size());
    }

    @Test
    public void noUpdateWhenTheGameRunsTheNewestVersion() throws Exception {
        BasicEndpoints.publish(GAME, "1.5", false);
        config.put("game_version", "1.5.0");

        PluginResult noCheckYet = await(() -> basic().versionUpdate(null, handler));
        assertEquals(-100, new JSONObject(noCheckYet.getMessage()).getInt("ret"));

        PluginResult check = await(() -> basic().checkUpdate(null, handler));
        assertEquals(PluginResult.Status.ERROR, check.getStatus());
        assertEquals(DskyPlugin.getInstance().getString("last_version"), check.getMessage());

        PluginResult tip = await(() -> basic().versionUpdateCheck(null, handler));
        assertEquals(PluginResult.Status.ERROR, tip.getStatus());
        assertEquals(0, new JSONObject(tip.getMessage()).getInt("ret"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anOptionalUpdateIsOfferedAndItsApkDownloadedAndInstalled() throws Exception {
        byte[] apk = BasicEndpoints.publish(GAME, "1.1", false);
        config.put("game_version", "1.0");

        basic().checkUpdate(new HashMap<String, Object>(), handler);
        AlertDialog dialog = awaitDialog();
        assertEquals(DskyPlugin.getInstance().getString("cancel"), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertArrayEquals(apk, installedApk());
        assertNull(result[0]);
    }

    @Test
    public void aForcedUpdateIsReportedThenDownloadedWithProgressAndInstalled() throws Exception {
        byte[] apk = BasicEndpoints.publish(GAME, "2.0", true);
        StandInServer.delay("version/apk/" + GAME + "-2.0.apk", 1000);
        config.put("game_version", "1.0");

        PluginResult check = await(() -> basic().versionUpdateCheck(null, handler));
        assertEquals(PluginResult.Status.OK, check.getStatus());
        JSONObject info = new JSONObject(check.getMessage());
        assertEquals("2.0", info.getString("version"));
        assertTrue(info.getBoolean("is_force"));

        result[0] = null;
        basic().versionUpdate(null, handler);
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
        PluginResult first = await(() -> basic().getMultiChargePointConfig(extras, handler));
        assertEquals(PluginResult.Status.OK, first.getStatus());
        JSONObject points = new JSONObject(first.getMessage()).getJSONObject("result");
        assertEquals("coin_60", points.getJSONArray("charge_points").getJSONObject(0).getString("identifier"));
        int requests = StandInServer.received("payments/multi_charge_point").size();
        assertEquals("shop", StandInServer.received("payments/multi_charge_point").get(requests - 1).params.get("scene"));

        PluginResult cached = await(() -> basic().getMultiChargePointConfig(extras, handler));
        assertEquals(first.getMessage(), cached.getMessage());
        assertEquals(requests, StandInServer.received("payments/multi_charge_point").size());
    }

    @Test
    public void theFlowPromptIsShownUntilThePlayerAgreesForGood() throws Exception {
        PluginInvoker.invoke("basic", "initialize", INIT_TYPES,
                new Object[] { activity, "demo_app_key", "demo_app_secret", handler, true });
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
        PluginResult again = await(() -> PluginInvoker.invoke("basic", "initialize", INIT_TYPES,
                new Object[] { activity, "demo_app_key", "demo_app_secret", handler, true }));
        assertEquals(PluginResult.Status.OK, again.getStatus());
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
