/*
 * Click listener for the dialog's positive button. It reports true to the wrapper's callback,
 * which it reads at click time, and reports nothing when no callback was set.
 */
package com.s1.lib.permission;

import android.content.DialogInterface;

/**
 * 辅助类，将click事件转给PermissionDialog的回调处理
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {

    final PermissionDialog dialog;

    PositiveClickListener(PermissionDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(this.dialog.callback != null){
            this.dialog.callback.onResult(true);
        }
    }
}
