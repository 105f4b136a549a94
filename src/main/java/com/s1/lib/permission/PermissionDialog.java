/*
 * Thin fluent wrapper over a non-cancelable AlertDialog that reduces the user's choice to a single
 * boolean. The setters set the message, buttons and listener, and each returns this so calls can
 * chain; show then displays the dialog. Each button gets a click listener that holds this wrapper
 * and reads the callback field only when clicked, so setCallback may come before or after the
 * button setters as long as it happens before the click.
 */
package com.s1.lib.permission;

import android.app.Activity;
import android.app.AlertDialog;

public final class PermissionDialog {

    public static final String TAG = "PermissionDialog";

    private AlertDialog dialog;

    DialogResultListener callback;

    interface DialogResultListener {
        void onResult(boolean success);
    }


    private PermissionDialog(){}
    private PermissionDialog(Activity activity){
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
        // the answer comes from a button.
        dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setCancelable(false).create();
    }

    public static PermissionDialog create(Activity activity){
        return new PermissionDialog(activity);
    }

    private PermissionDialog setTitle(String title){
        dialog.setTitle(title);
        return this;
    }

    public final PermissionDialog setMessage(String msg){
        dialog.setMessage(msg);
        return this;
    }

    public final PermissionDialog setCallback(DialogResultListener callback){
        this.callback = callback;
        return this;
    }

    public final PermissionDialog setPositiveButton(String posText){
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, posText, new PositiveClickListener(this));
        return this;
    }

    public final PermissionDialog setNegativeButton(String negText){
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negText, new NegativeClickListener(this));
        return this;
    }

    public final PermissionDialog show(){
        dialog.show();
        return this;
    }

    private boolean isShowing(){
        return this.dialog.isShowing();
    }

}
