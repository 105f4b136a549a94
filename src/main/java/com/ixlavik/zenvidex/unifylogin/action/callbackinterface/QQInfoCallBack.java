/*
 * Receives fetched QQ user info as a string, or an error string on failure.
 */
package com.ixlavik.zenvidex.unifylogin.action.callbackinterface;

public interface QQInfoCallBack {

    public void onSuccess(String userInfo);

    public void onFail(String error);
}
