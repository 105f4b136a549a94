package com.xiaomi.hy.dj.login;

class SdkInitSuccessRunnable implements Runnable {
    final SdkInitTask owner;
    final String result;

    SdkInitSuccessRunnable(SdkInitTask owner, String result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.callback.onSuccess(result);
    }
}
