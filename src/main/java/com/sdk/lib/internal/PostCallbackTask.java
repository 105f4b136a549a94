/*
 * Runs on the main handler and reports an upload's parsed result, calling onFail for a ServerError
 * and onSuccess otherwise. callback needs no check because PostRequestTask posts this task only
 * when it has one.
 */
package com.sdk.lib.internal;

final class PostCallbackTask implements Runnable {

    final PostRequestTask owner;
    final Object result;

    PostCallbackTask(PostRequestTask postRequestTask, Object result2) {
        this.owner = postRequestTask;
        this.result = result2;
    }

    @Override
    public final void run() {
        if (this.result instanceof ServerError) {
            this.owner.callback.onFail((ServerError) this.result);
        } else {
            this.owner.callback.onSuccess(this.result);
        }
    }
}
