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
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.lib.config.SdkConfig;
import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.DesCipher;
import com.s1.lib.utils.DeviceInfo;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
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
        // and its external storage is new: the provider's roots are looked up again
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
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
        BasicEndpoints.updateServerDown(false);
        BasicEndpoints.registerGenuineSign("demo_app_key", null);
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

    /** Waits for the installer to be asked for the downloaded APK, which the SDK's provider names; gives its bytes. */
    private static byte[] installedApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        Await.until(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        Uri apk = install[0].getData();
        assertEquals("content", apk.getScheme());
        assertEquals(GAME + ".dorribex.provider", apk.getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor file = app.getContentResolver().query(apk, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            File downloaded = new File(new File(Environment.getExternalStorageDirectory(), "Download"),
                    file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(downloaded.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
            return Files.readAllBytes(downloaded.toPath());
        }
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
    public void withoutStorageTheSettingsOpenOnceAndTheUpdateIsOfferedWhenThePlayerComesBack() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        config.setActivity(game.get());
        BasicEndpoints.publish(GAME, "1.1", false);
        config.put("game_version", "1.0");

        Extend.checkUpdate(game.get(), new HashMap<String, Object>(), callBack);
        awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        grantStorage();
        game.pause().resume();
        assertEquals(DskyPlugin.getInstance().getString("DOWNLOAD"), awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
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
    public void aForcedDownloadRunsBeforeThePlayerIsAskedToInstall() throws Exception {
        grantStorage();
        byte[] apk = BasicEndpoints.publish(GAME, "3.0", true, true, "修复了若干问题");
        config.put("game_version", "1.0");

        JSONObject info = json(await(() -> Extend.versionUpdateCheck(activity, null, callBack)));
        assertEquals("修复了若干问题", info.getString("msg"));
        assertTrue(info.getBoolean("is_force_download"));

        // downloaded at once with progress, then the player is asked to install (or exit)
        Extend.checkUpdate(activity, new HashMap<String, Object>(), callBack);
        AlertDialog prompt = awaitDialog();
        assertEquals(DskyPlugin.getInstance().getString("action_install"), prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(DskyPlugin.getInstance().getString("EXIT"), prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertArrayEquals(apk, installedApk());

        // the APK already there is checked against the server's size and offered again without a download
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        Extend.checkUpdate(activity, new HashMap<String, Object>(), callBack);
        awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertArrayEquals(apk, installedApk());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog));
    }

    @Test
    public void anUpdateCheckFailureIsReportedToTheExceptionLog() throws Exception {
        BasicEndpoints.updateServerDown(true);
        RequestCache.removeCache("version/checkupdate");
        int before = StandInServer.received("report_log/exception").size();

        assertEquals("failed:-1:" + DskyPlugin.getInstance().getString("version_update_failed"),
                await(() -> Extend.checkUpdate(activity, new HashMap<String, Object>(), callBack)));
        StandInServer.Received[] report = new StandInServer.Received[1];
        Await.until(() -> {
            List<StandInServer.Received> reports = StandInServer.received("report_log/exception");
            for (StandInServer.Received r : reports.subList(before, reports.size())) {
                if (r.params.getOrDefault("response", "").contains("update server down")) {
                    report[0] = r;
                }
            }
            return report[0] != null;
        });
        assertEquals("demo_app_key", report[0].params.get("consumer_key"));
        assertEquals(config.getChannelId(), report[0].params.get("channel_id"));
        assertEquals(503, new JSONObject(report[0].params.get("response")).getInt("err_code"));
    }

    /** The server config the genuine-copy check stored, decrypted. */
    private JSONObject storedInitConfig() throws Exception {
        File stored = new File(activity.getFilesDir(), "server_config.data");
        Await.until(stored::exists);
        return new JSONObject(new DesCipher("initconfig").decrypt(new String(Files.readAllBytes(stored.toPath()), "UTF-8")));
    }

    @Test
    public void aCopyWhoseSignTheServerDoesNotHoldIsOfferedTheGenuineDownload() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(GAME).signatures =
                new Signature[] { new Signature("30820122300d06092a864886f70d01010105000382010f00") };
        Whale.setInitListener(callBack);
        Whale.initialize(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // no storage permission: the player cancels Whale's storage prompt
        awaitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Await.until(() -> outcome[0] != null);
        ShadowAlertDialog.reset();
        EnvironmentSwitcher.requestAppInit();
        AlertDialog dialog = awaitDialog();
        assertEquals(DskyPlugin.getInstance().getString("EXIT"), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        JSONObject stored = storedInitConfig();
        assertTrue(stored.getBoolean("fake"));
        Map<String, String> sent = StandInServer.received("app/init").get(StandInServer.received("app/init").size() - 1).params;
        assertEquals(DeviceInfo.getSign(activity), sent.get("sign"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(StandInServer.BASE + "app/download/demo_app_key", stored.getString("down_url"));
        assertEquals(stored.getString("down_url"), browser.getDataString());
        assertEquals(DskyPlugin.getInstance().getString("chat_btn_sure"),
                awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());

        // once the server holds this sign as the app's genuine one: no dialog, the config stored
        BasicEndpoints.registerGenuineSign("demo_app_key", DeviceInfo.getSign(activity));
        new File(activity.getFilesDir(), "server_config.data").delete();
        ShadowAlertDialog.reset();
        EnvironmentSwitcher.requestAppInit();
        assertFalse(storedInitConfig().getBoolean("fake"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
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
        assertFalse(UpdateChecker.isLatestVersion("1", "2"));
    }
}
