/*
 * Builds the two warning dialogs of the permission flow from string resources looked up by name at
 * runtime. showImeiWarning opens the first dialog with an ExplanationCallback. Refusing it makes
 * that callback open showImeiConfirmDialog, and a further callback turns that dialog's answer into
 * a retry or a process exit.
 */
package com.s1.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

public final class PermissionDialogs {

    public static void showImeiWarning(Activity activity, PermissionRequest request){
        showImeiWarningDialog(activity, new ExplanationCallback(request,activity));
    }

    private static void showImeiWarningDialog(Activity activity, PermissionDialog.DialogResultListener callback){
        PermissionDialog.create(activity)
            .setMessage(getResourceString(activity,"dsky_dialog_permission_imei_waring"))
            .setNegativeButton(getResourceString(activity,"dsky_dialog_permission_btn_refuse"))
            .setPositiveButton(getResourceString(activity,"dsky_dialog_permission_btn_open"))
            .setCallback(callback)
            .show();
    }


    /**
     * 显示【必选权限不开启的补充警告对话框】
     */
    public static void showImeiConfirmDialog(Activity activity, PermissionDialog.DialogResultListener callback){
        // The positive button carries the cancel text and the negative button the confirm text, so
        // confirming the refusal reports false to the callback.
        PermissionDialog.create(activity)
            .setMessage(getResourceString(activity, "dsky_dialog_permission_imei_comfirm_waring"))
            .setPositiveButton(getResourceString(activity, "dsky_dialog_permission_btn_cancel"))
            .setNegativeButton(getResourceString(activity, "dsky_dialog_permission_btn_confirm"))
            .setCallback(callback)
            .show();
    }

    private static String getResourceString(Context context, String resString){
        Resources r = context.getResources();
        // getIdentifier returns 0 when the app package has no string of that name, and
        // getString(0) then throws Resources.NotFoundException.
        int id = r.getIdentifier(resString,"string",context.getPackageName());
        return r.getString(id);
    }
}
