/*
 * Signals the outcome of a WeChat or QQ status check, with no data either way.
 */
package com.ixlavik.zenvidex.unifylogin.action.callbackinterface;

public interface WechatAndQQstatusCallback {
    void onSuccess();
    void onFail();
}
