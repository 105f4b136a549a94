/*
 * Reports a request's outcome, with the int id saying which request finished.
 */
package com.ixlavik.zenvidex.unifylogin.action.callbackinterface;

public interface RequestCallback {

    public abstract void onSuccess(int id, Object object);

    public abstract void onFail(int id, Object error);
}
