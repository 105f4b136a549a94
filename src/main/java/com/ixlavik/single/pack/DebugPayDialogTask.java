package com.ixlavik.single.pack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;

/**
 * 调试模式下的支付弹窗：选择成功、失败或取消作为支付结果
 */
final class DebugPayDialogTask implements Runnable {
    final Activity activity;
    final String log;
    final String identifier;
    final PayResultListener listener;

    DebugPayDialogTask(Activity activity, String log, String identifier, PayResultListener listener) {
        this.activity = activity;
        this.log = log;
        this.identifier = identifier;
        this.listener = listener;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity).setTitle(log).setMessage(identifier)
                .setPositiveButton("成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPayNotify(new PayResult(0, log, identifier, -1, 1));
                    }
                }).setNeutralButton("失败", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPayNotify(new PayResult(-1, log, identifier, -1, 1));
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPayNotify(new PayResult(-2, log, identifier, -1, 1));
                    }
                }).show();
    }
}
