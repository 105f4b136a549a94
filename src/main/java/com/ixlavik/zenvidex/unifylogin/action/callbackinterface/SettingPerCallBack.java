/*
 * Lets a caller react to a settings prompt by proceeding or cancelling.
 */
package com.ixlavik.zenvidex.unifylogin.action.callbackinterface;

public interface SettingPerCallBack {

    public void onSetting();

    public void onCancel();
}
