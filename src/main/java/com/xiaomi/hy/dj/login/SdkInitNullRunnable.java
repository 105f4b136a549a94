package com.xiaomi.hy.dj.login;

import com.android.volley.VolleyError;

class SdkInitNullRunnable implements Runnable {
    final SdkInitTask owner;

    SdkInitNullRunnable(SdkInitTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onError(new VolleyError("milink网络错误"));
    }
}
