package com.xiaomi.hy.dj.login;

import com.android.volley.VolleyError;

class SdkInitNetworkErrorRunnable implements Runnable {
    final SdkInitTask owner;

    SdkInitNetworkErrorRunnable(SdkInitTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onError(new VolleyError("milink网络错误"));
    }
}
