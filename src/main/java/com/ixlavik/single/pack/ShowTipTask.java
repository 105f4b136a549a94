package com.ixlavik.single.pack;

import android.app.Activity;
import android.widget.Toast;

final class ShowTipTask implements Runnable {
    final Activity context;
    final String msg;

    ShowTipTask(Activity context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    @Override
    public final void run() {
        Toast.makeText(this.context, this.msg + "--接口接入成功", Toast.LENGTH_SHORT).show();
    }
}
