/*
 * Receives QQ login credentials (appid, openid, access_token, pf), or an error string.
 */
package com.ixlavik.zenvidex.unifylogin.action.callbackinterface;

public interface QQLoginCallBack {

    public void onSuccess(String appid, String openid, String access_token, String pf);

    public void onFail(String error);
}
