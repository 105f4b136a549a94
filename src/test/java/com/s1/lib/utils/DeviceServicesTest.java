package com.s1.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.ixlavik.single.pack.Whale;
import com.s1.lib.callback.PermissionCallback2;
import com.s1.lib.permission.PermissionManager2;
import com.s1.lib.permission.PermissionRequest;
import com.s1.lib.plugin.dynload.service.F1Service;
import com.sdk.lib.internal.RemoteConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Device-side services of the core: runtime permissions, the storage prompt, the udid, the stack check, F1Service. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

    @Test
    public void permissionRequestReportsGrantedAndDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteConfig.getInstance(activity).setActivity(activity);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> events = new ArrayList<String>();
        PermissionRequest request = new PermissionRequest(new String[] {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION}) {
            @Override
            public void onPermissionGranted(String permission) {
                events.add("granted " + permission);
            }

            @Override
            public void onPermissionDenied(String permission) {
                events.add("denied " + permission);
            }

            @Override
            public void onPermissionRequestFinish(String[] permissions, int[] grantResults) {
                events.add("finished " + permissions.length);
            }
        };
        PermissionManager2.getInstance().requestPermissions2(request);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, asked.requestedPermissions.length);

        // the player allows one and refuses the other; the game hands the answer to the SDK
        Whale.onRequestPermissionsResult(activity, asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(3, events.size());
        assertTrue(events.contains("granted " + Manifest.permission.READ_PHONE_STATE));
        assertTrue(events.contains("denied " + Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals("finished 2", events.get(2));
    }

    @Test
    public void storagePromptOffersSettingsOncePerAppVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<String>();
        PermissionCallback2 callback = new PermissionCallback2() {
            @Override
            public void onSetting() {
                answers.add("setting");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        DeviceIdUtil.checkStoragePermission(activity, callback);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("setting", answers.get(0));
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // same app version: no second prompt
        DeviceIdUtil.checkStoragePermission(activity, callback);
        assertEquals("cancel", answers.get(1));
    }

    @Test
    public void udidIsStableAndItsEncodingRoundTrips() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56dM6a5a9ax");
        String udid = DeviceIdUtil.getUdid(activity);
        assertEquals(udid, DeviceIdUtil.getUdid(activity));

        Method decode = DeviceIdUtil.class.getDeclaredMethod("decodeUdid", String.class);
        decode.setAccessible(true);
        for (String id : new String[] {"9774d56dM6a5a9ax", "865432019876543+abcdefghijklmnopqrstuvwxyz:ABCMNZ."}) {
            String encoded = DeviceIdUtil.encodeUdid(id);
            assertEquals(id, decode.invoke(null, encoded));
        }
    }

    /** A game Activity that hands its onPause to the SDK, as the integration guide asks. */
    public static class GameActivity extends Activity {
        @Override
        protected void onPause() {
            super.onPause();
            Whale.onPause(this);
        }
    }

    @Test
    public void stackCheckRecordsWhetherHooksRunInsideTheLifecycleMethods() throws Exception {
        // the checker fixed its paths when the process started
        File flag = new File((String) staticField("checkFlagPath"));
        flag.getParentFile().mkdirs();
        flag.createNewFile();
        try {
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            game.pause();
            // a hook called from the wrong place
            Whale.onStop(game.get());

            String records = new String(Files.readAllBytes(new File((String) staticField("checkFilePath")).toPath()),
                    "UTF-8");
            JSONObject activityChecks = new JSONObject(records);
            String checks = activityChecks.getJSONArray("Activity").toString();
            assertTrue(checks, checks.contains("{\"funcNm\":\"onPause\",\"checkStatus\":true}"));
            assertTrue(checks, checks.contains("{\"funcNm\":\"onStop\",\"checkStatus\":false}"));
        } finally {
            flag.delete();
        }
    }

    private static Object staticField(String name) throws Exception {
        java.lang.reflect.Field field = StackChecker.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void f1ServiceRunsInTheForegroundWhileStarted() throws Exception {
        // the game's launcher activity, which the notification opens
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.ComponentName launcher = new android.content.ComponentName(app, GameActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        F1Service service = Robolectric.buildService(F1Service.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
