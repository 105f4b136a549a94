/*
 * Handles the first warning dialog's answer. True retries the request through tryAgain, and false
 * shows a confirm dialog whose answer goes to an ExitOnDenyCallback that reads the request from
 * this object.
 */
package com.s1.lib.permission;

import android.app.Activity;

final class ExplanationCallback implements PermissionDialog.DialogResultListener{
    final PermissionRequest request;
    final Activity activity;

    ExplanationCallback(PermissionRequest request, Activity activity){
        this.request=request;
        this.activity=activity;
    }

    @Override
    public final void onResult(boolean success) {
        if(success){
            this.request.tryAgain();
        }else{
            PermissionDialogs.showImeiConfirmDialog(activity, new ExitOnDenyCallback(this));
        }
    }
}
