/*
 * Drives the storage-permission prompt for an identifier request and decides what follows each
 * answer. buildConfig keeps the builder and callback on the shared singleton, applyPermission asks
 * PermissionManager for WRITE_EXTERNAL_STORAGE, and PermissionManager later delivers the answer to
 * permissionCallBack. A grant, or tapping ignore in either dialog, resumes through
 * UuidGetManager.start with the stored builder and callback. A denial shows the rationale dialog
 * once and the settings dialog after that. Because builder and callback are fields of a singleton,
 * a second buildConfig before the answer arrives replaces the pair used to resume the first.
 */
package com.zenvidex.library.nuuid.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.zenvidex.library.nuuid.UuidCallback;
import com.zenvidex.library.nuuid.UuidGetManager;
import com.zenvidex.library.nuuid.helper.ULog;
import com.zenvidex.library.nuuid.helper.UuidPreferencesUtil;
import com.zenvidex.library.nuuid.permission.request.Permission;
import com.zenvidex.library.nuuid.permission.request.PermissionCallback;
import com.zenvidex.library.nuuid.permission.request.PermissionManager;
import com.zenvidex.library.nuuid.wrapper.UuidBuilder;
import com.zenvidex.library.nuuid.wrapper.UuidChooseDialog;

public class PermissionInitManager implements IPermissionInit,PermissionCallback {

    private final String TAG = PermissionInitManager.class.getSimpleName();
    private static PermissionInitManager mPermissionInitManager;
    /**
     * PermissionManager keys the pending request by this code, and the activity's result is
     * matched back to it by the same value.
     */
    public static final int REQUEST_CODE = 10001;
    private UuidBuilder mBuilder;
    private UuidCallback mCallback;
    /**
     * Cleared the first time the rationale dialog is shown and never reset, so that dialog appears
     * at most once for the life of this singleton; later denials go to the settings dialog.
     */
    private boolean mNeedApplyDialog = true;

    public static IPermissionInit getInstance() {
        synchronized (PermissionInitManager.class){
            if(mPermissionInitManager == null){
                mPermissionInitManager = new PermissionInitManager();
            }
            return mPermissionInitManager;
        }
    }

    @Override
    public IPermissionInit buildConfig(Context context, UuidBuilder builder, UuidCallback callback) {
        mBuilder = builder;
        mCallback = callback;
        return this;
    }

    @Override
    public void applyPermission(Context context) {
        String[] permission = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionManager.getInstance()
                .request(((Activity)context), REQUEST_CODE, this, permission);
    }

    @TargetApi(23)
    @Override
    public void permissionCallBack(Context context, Permission permission) {
        // Only the write-storage result drives the flow; a result for any other permission is just
        // logged.
        if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (permission.granted) {
                ULog.i(TAG, "permissionCallBack: SUCCESS");
                UuidGetManager.getInstance().start(context,mBuilder,mCallback);
            } else {
                // Example: on a first denial the system still suggests a rationale, so the
                // rationale dialog is shown. On a second denial, or after "don't ask again" when
                // the rationale flag is false, the settings dialog is shown.
                if (permission.shouldShowRequestPermissionRationale && mNeedApplyDialog) {
                    ULog.i(TAG, "permissionCallBack: (1)");
                    mNeedApplyDialog = false;
                    showMemoryApplyDialog(context);
                } else {
                    ULog.i(TAG, "permissionCallBack: (2)");
                    showMemorySettingDialog(context);
                }
            }
        } else {
            ULog.i(TAG, "permissionCallBack ===> " + permission);
        }
    }

    /**
     * Confirm re-requests the permission, so its answer comes back into permissionCallBack again;
     * ignore continues the identifier lookup without the permission.
     */
    private void showMemoryApplyDialog(final Context context){
        new UuidChooseDialog.Builder(context)
                .setTitle("开启存储空间权限")
                .setMessage("允许应用存储数据有助于找回因卸载应用丢失的游戏进度。")
                .setConfirmButton("立即授权", new UuidChooseDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, boolean isChecked) {
                        applyPermission(context);
                        dialog.dismiss();
                    }
                })
                .setCancelButton("忽略", new UuidChooseDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, boolean isChecked) {
                        UuidGetManager.getInstance().start(context,mBuilder,mCallback);
                    }
                })
                .create(false)
                .show();
    }

    /**
     * Confirm sets "again_get_uuid" so that a later UuidGetManager.reinject, after the user
     * returns from settings, goes ahead; it then opens the app details page. Ignore continues
     * without the permission.
     */
    private void showMemorySettingDialog(final Context context){
        new UuidChooseDialog.Builder(context)
                .setTitle("开启存储空间权限")
                .setMessage("允许应用存储数据有助于找回因卸载应用丢失的游戏进度。请在应用信息中找到权限选项并开启存储权限。")
                .setConfirmButton("去设置", new UuidChooseDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, boolean isChecked) {
                        UuidPreferencesUtil.putBoolean(context, "again_get_uuid", true);
                        jumpSettingByPackage(context);
                        dialog.dismiss();
                    }
                })
                .setCancelButton("忽略", new UuidChooseDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, boolean isChecked) {
                        UuidGetManager.getInstance().start(context,mBuilder,mCallback);
                    }
                })
                .create(false)
                .show();
    }

    /**
     * Uses the same "app_first_runing" key as UuidGetManager.issue and clears it on read, so
     * whichever of the two reads it first is the only one to see true.
     */
    private boolean isFirstRuning(Context context) {
        boolean firstRunFlag = UuidPreferencesUtil.getBoolean(context, "app_first_runing", true);
        UuidPreferencesUtil.putBoolean(context, "app_first_runing", false);
        return firstRunFlag;
    }

    /**
     * Opens the system app-details screen for this package with request code 1; it needs an
     * Activity context, and any failure, including a bad cast, is caught and logged rather than
     * thrown.
     */
    private void jumpSettingByPackage(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            ((Activity)context).startActivityForResult(intent, 1);
            ULog.i(TAG, "jumpSettingByPackage");
        } catch (Exception e) {
            e.printStackTrace();
            ULog.i(TAG, "jumpSettingByPackage:  " + e.getMessage());
        }
    }
}
