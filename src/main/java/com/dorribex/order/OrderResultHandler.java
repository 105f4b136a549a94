/*
 * Plugin result callback that decides whether an order is created. An OK status passes the stored
 * activity, params and success callback to OrderHelper.createOrderWithParams. Any other status
 * reports the stored ServerError's text through the failure callback.
 */
package com.dorribex.order;

import android.app.Activity;

import com.ixlavik.single.pack.notifier.OrderCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

final class OrderResultHandler implements PluginResultHandler {

    final Map paymentParams;
    final OrderCallback successCallback;
    final OrderCallback failureCallback;
    final Activity activity;
    final ServerError serverError;

    OrderResultHandler(Activity activity1, Map map, OrderCallback callback,
                       OrderCallback callback1, ServerError error) {
        activity = activity1;
        paymentParams = map;
        successCallback = callback;
        failureCallback = callback1;
        serverError = error;
    }

    public final void onHandlePluginResult(PluginResult pluginresult) {
        com.s1.lib.plugin.PluginResult.Status status = pluginresult.getStatus();
        if (com.s1.lib.plugin.PluginResult.Status.OK.equals(status)) {
            OrderHelper.createOrderWithParams(activity, paymentParams, successCallback);
        } else {
            // The message comes from the ServerError captured at construction. Nothing from the
            // failed plugin result is passed on.
            failureCallback.onFailed(serverError.toString());
        }
    }
}
