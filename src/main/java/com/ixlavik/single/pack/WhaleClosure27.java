package com.ixlavik.single.pack;

import android.app.Activity;
import android.widget.Toast;

final class WhaleClosure27 implements Runnable {
    final Activity val$context;
    final String val$msg;

    WhaleClosure27(Activity context, String msg) {
        this.val$context = context;
        this.val$msg = msg;
    }

    @Override
    public final void run() {
        Toast.makeText(this.val$context, this.val$msg + "--接口接入成功", Toast.LENGTH_SHORT).show();
    }
}
