package com.ixlavik.single.pack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 调试模式下的接口弹窗：选择成功或失败作为调用结果
 */
final class DebugCallDialogTask implements Runnable {
    final Activity activity;
    final String log;
    final Whale.WhaleCallBack listener;

    DebugCallDialogTask(Activity activity, String log, Whale.WhaleCallBack listener) {
        this.activity = activity;
        this.log = log;
        this.listener = listener;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity).setTitle(log)
                .setPositiveButton("成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSucceeded(log);
                    }
                }).setNegativeButton("失败", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFailed(-1, log);
                    }
                }).show();
    }
}
