/*
 * Calls onFinish on the owning AnonymousLoginTask2's callback when run, with no result or error.
 */
package com.xiaomi.hy.dj.login;

class SendFinishRunnable implements Runnable {
    final AnonymousLoginTask2 owner;

    SendFinishRunnable(AnonymousLoginTask2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onFinish();
    }
}
