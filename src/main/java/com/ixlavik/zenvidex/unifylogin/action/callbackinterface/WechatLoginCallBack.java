/*
 * Receives WeChat login appid, openid and access_token, or an error string.
 */
package com.ixlavik.zenvidex.unifylogin.action.callbackinterface;

public interface WechatLoginCallBack {

    public void onSuccess(String appid, String openid, String access_token);

    public void onFail(String error);
}
