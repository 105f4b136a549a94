/*
 * A callback with success, failure and cancel outcomes, each carrying an untyped object.
 */
package com.ixlavik.zenvidex.unifylogin.callback;

public interface SettingCallback {

    void onSuccess(Object o);

    void onFail(Object o);

    void onCancel(Object o);

}
