package com.xiaomi.hy.dj.login;

class SdkInitFinishRunnable implements Runnable {
    final SdkInitTask owner;

    SdkInitFinishRunnable(SdkInitTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onFinish();
    }
}
