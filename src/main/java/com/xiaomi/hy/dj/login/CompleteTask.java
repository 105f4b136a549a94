/*
 * When run, calls onComplete on the callback held by the given AnonymousLoginTask.
 */
package com.xiaomi.hy.dj.login;

class CompleteTask implements Runnable {
    final AnonymousLoginTask task;

    CompleteTask(AnonymousLoginTask anonymouslogintask) {
        task = anonymouslogintask;
    }

    @Override
    public void run() {
        task.callback.onComplete();
    }
}
