/*
 * Delivers a udid string on success, while onCancel carries no value.
 */
package com.ixlavik.zenvidex.unifylogin.action.callbackinterface;

public interface UdidCallBack {

    public void onSuccess(String udid);

    public void onCancel();

}
