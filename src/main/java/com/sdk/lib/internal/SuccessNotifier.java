/*
 * Runnable that hands a stored result to the callback reached through owner.owner when it runs,
 * and does nothing when that callback is null.
 */
package com.sdk.lib.internal;

/**
 * 客户端成功的通知类
 * 
 */

final class SuccessNotifier implements Runnable {

    final SignedCallback owner;
    final Object result;

    SuccessNotifier(SignedCallback superCallback, Object result2) {
        this.owner = superCallback;
        this.result = result2;
    }

    @Override
    public final void run() {
        // The callback is looked up when run executes, not when this object is built.
        if (this.owner.owner.callback != null) {
            this.owner.owner.callback.onSuccess(this.result);
        }
    }
}
