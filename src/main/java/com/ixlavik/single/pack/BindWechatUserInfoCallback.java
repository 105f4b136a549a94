/*
 * Chains a WeChat binding step. A success hands the JSON and the wrapped callback to
 * Extend.bindUserinfowechat, and a failure reaches the wrapped callback, if any, with code -1.
 */
package com.ixlavik.single.pack;

final class BindWechatUserInfoCallback extends Whale.WhaleCallBack {
    final Whale.WhaleCallBack cb;

    BindWechatUserInfoCallback(Whale.WhaleCallBack callBack) {
        this.cb = callBack;
    }

    public final void onSucceeded(String callbackJson) {
        Extend.bindUserinfowechat(callbackJson, this.cb);
    }

    public final void onFailed(int errorCode, String msg) {
        if (this.cb != null) {
            this.cb.onFailed(-1,msg.toString());
        }
    }
}
