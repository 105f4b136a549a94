/*
 * Singleton entry point that sends an identifier request either through a storage-permission
 * prompt or straight to the inherited execute. issue reads and clears the "app_first_runing" flag,
 * so only the first call on Android 6.0+ with storage access missing goes through apply. apply
 * hands the builder and callback to PermissionInitManager, and a grant or dismissal there later
 * calls back into start. The "again_get_uuid" flag set by the settings dialog is consumed by
 * isinject, so reinject proceeds at most once per time that flag is set.
 */
package com.zenvidex.library.nuuid;

import android.content.Context;
import android.os.Build;

import com.zenvidex.library.nuuid.helper.ULog;
import com.zenvidex.library.nuuid.helper.UuidPreferencesUtil;
import com.zenvidex.library.nuuid.permission.PermissionInitManager;
import com.zenvidex.library.nuuid.permission.request.PermissionManager;
import com.zenvidex.library.nuuid.permission.request.PermissionUtil;
import com.zenvidex.library.nuuid.wrapper.ApplicationProvider;
import com.zenvidex.library.nuuid.wrapper.UuidBuilder;
import com.zenvidex.library.nuuid.wrapper.UuidGetTaskWrapper;
import com.zenvidex.library.nuuid.wrapper.UuidWrapper;

public class UuidGetManager extends UuidGetTaskWrapper {

    private static final String TAG = "UuidGetManager";
    private static UuidGetManager mUuidGetTaskWrapper;
    public static final String VERSION = "1.0.8-20190703";

    /**
     * Creates the single shared instance lazily under a class lock, so concurrent first calls
     * still get one object; the version is logged only on creation.
     */
    public static IUuidInit getInstance() {
        synchronized (UuidGetManager.class) {
            if (mUuidGetTaskWrapper == null) {
                ULog.i(TAG, "device-Id version: " + VERSION);
                mUuidGetTaskWrapper = new UuidGetManager();
            }
            return mUuidGetTaskWrapper;
        }
    }

    @Override
    public UuidBuilder build() {
        return new UuidBuilder();
    }

    @Override
    public void inject(Context context, UuidBuilder builder, UuidCallback callBack) {
        this.append(context,builder,callBack);
    }

    @Override
    public void apply(Context context, UuidBuilder builder, UuidCallback callBack) {
        ULog.i(TAG, "UuidGetManager_apply");
        // The application context is stored before the prompt begins; the context itself must be
        // an Activity, because PermissionInitManager casts it to request the permission.
        ApplicationProvider.inject(context.getApplicationContext());
        PermissionInitManager.getInstance()
                .buildConfig(context, builder, callBack)
                .applyPermission(context);
    }

    @Override
    public void start(Context context, UuidBuilder builder, UuidCallback callBack) {
        ULog.i(TAG, "UuidGetManager start");
        // Injects the application context here as well, so a start reached from a dialog callback
        // still has it set before execute runs.
        ApplicationProvider.inject(context.getApplicationContext());
        execute(context,builder,callBack);
    }

    @Override
    protected void issue(Context context, UuidBuilder builder, UuidCallback callBack) {
        // The flag is read and then set false at once, so this branch sees true only on the first
        // call ever stored in preferences. For example, the first call reads true, and every later
        // call reads false even if permission is still missing.
        boolean appFistTimeRuning = UuidPreferencesUtil.getBoolean(context, "app_first_runing", true);
        UuidPreferencesUtil.putBoolean(context, "app_first_runing", false);
        // checkSDCardPermission needs both read and write storage granted, so missing either one
        // counts as missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PermissionUtil.checkSDCardPermission(context)
                && appFistTimeRuning) {
            ULog.i(TAG, "UuidGetManager issue 1");
            apply(context,builder,callBack);
        } else {
            ULog.i(TAG, "UuidGetManager issue 2");
            start(context,builder,callBack);
        }
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        // Below API 23 results are dropped, since runtime permission requests are not issued
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ULog.i(TAG, "UuidGetManager onRequestPermissionsResult");
            PermissionManager.getInstance().onRequestPermissionsResult(context,requestCode,permissions,grantResults);
        }
    }

    @Override
    public boolean isinject(Context context) {
        // Reading the flag also clears it, so true is returned once for each time the settings
        // dialog's confirm button sets it.
        if (UuidPreferencesUtil.getBoolean(context, "again_get_uuid", false)) {
            UuidPreferencesUtil.putBoolean(context, "again_get_uuid", false);
            ULog.i(TAG, "UuidGetManager isinject true");
            return true;
        } else {
            ULog.i(TAG, "UuidGetManager isinject false");
            return false;
        }
    }

    @Override
    public void updateUuid(Context context, String uuid) {
        UuidWrapper.updateUuid(context, uuid);
    }

    @Override
    public void reinject(Context context) {
        // isinject clears the flag, so a separate isinject call made earlier would make this call
        // do nothing.
        if (isinject(context)) {
            super.reinject(context);
        }
    }
}
