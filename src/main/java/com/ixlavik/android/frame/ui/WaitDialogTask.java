package com.ixlavik.android.frame.ui;

import android.app.ProgressDialog;

/**
 * 显示等待服务器的进度框
 */
final class WaitDialogTask implements Runnable {

    final IxlavikActivity activity;
    final String message;

    WaitDialogTask(IxlavikActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.finished || activity.isFinishing()) {
            return;
        }
        activity.loadingDialog = new ProgressDialog(activity);
        activity.loadingDialog.setMessage(message);
        activity.loadingDialog.setCancelable(false);
        activity.loadingDialog.show();
    }
}
