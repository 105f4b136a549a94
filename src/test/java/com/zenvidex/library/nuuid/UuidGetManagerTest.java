package com.zenvidex.library.nuuid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.zenvidex.library.nuuid.helper.UuidPreferencesUtil;
import com.zenvidex.library.nuuid.permission.PermissionInitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** 设备 ID（nuuid）：首次运行先申请存储权限，生成一次后保存在本地与 SD 卡，之后一直返回同一个 */
@RunWith(RobolectricTestRunner.class)
public class UuidGetManagerTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static UuidCallback callback(final AtomicReference<String> id) {
        return new UuidCallback() {
            @Override
            public void onSuccess(String uuid) {
                id.set(uuid);
            }

            @Override
            public void onFailed(String error) {
                id.set("failed: " + error);
            }
        };
    }

    /** Robolectric 授予清单中声明的全部权限：玩家拒绝时从包信息中去掉存储权限，允许时加回 */
    private static void storage(Activity activity, boolean granted) {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        List<String> permissions = new ArrayList<String>();
        for (String permission : info.requestedPermissions) {
            if (!permission.endsWith("_EXTERNAL_STORAGE")) {
                permissions.add(permission);
            }
        }
        if (granted) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        info.requestedPermissions = permissions.toArray(new String[0]);
        info.requestedPermissionsFlags = new int[permissions.size()];
        Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
    }

    private static void getId(Activity activity, boolean applyPermission, AtomicReference<String> id) {
        UuidGetManager.getInstance().build().gameId("1001").applyPermission(applyPermission)
                .uuidCallBack(callback(id)).inject(activity);
    }

    private static String await(AtomicReference<String> id) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (id.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no device id", id.get());
        return id.get();
    }

    @Test
    public void firstRunAsksStorageThenKeepsOneIdInPreferencesAndSdcard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        storage(activity, false);
        AtomicReference<String> id = new AtomicReference<String>();
        getId(activity, true, id);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionInitManager.REQUEST_CODE, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(id.get());

        // 玩家允许，游戏把结果转给 SDK
        storage(activity, true);
        UuidGetManager.getInstance().onRequestPermissionsResult(activity, PermissionInitManager.REQUEST_CODE,
                STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        String first = await(id);
        assertFalse(first.startsWith("failed"));
        File saved = new File(Environment.getExternalStorageDirectory(), ".IdsZenvidex/1001.bat");
        assertEquals(first, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        AtomicReference<String> again = new AtomicReference<String>();
        getId(activity, true, again);
        assertEquals(first, await(again));

        // 本地数据被清除（重装）后从 SD 卡找回
        UuidPreferencesUtil.putString(activity, "first_udid", "");
        AtomicReference<String> restored = new AtomicReference<String>();
        getId(activity, true, restored);
        assertEquals(first, await(restored));
        assertEquals(first, UuidPreferencesUtil.getString(activity, "first_udid", ""));
    }

    /** 拒绝且不再询问：提示去设置页；从设置页回来后（reinject）不再申请，直接给出 ID */
    @Test
    public void deniedStorageLeadsToSettingsAndReinjectOnReturn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        storage(activity, false);
        AtomicReference<String> id = new AtomicReference<String>();
        getId(activity, true, id);
        UuidGetManager.getInstance().onRequestPermissionsResult(activity, PermissionInitManager.REQUEST_CODE,
                STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertNull(id.get());

        UuidGetManager.getInstance().reinject(activity);
        String uuid = await(id);
        assertFalse(uuid.startsWith("failed"));
        assertFalse(UuidGetManager.getInstance().isinject(activity));
    }
}
