/*
 * Declares order handling for a plugin. createOrder and payWithCreateOrder report to an
 * OrderCallback, and the three query and polling methods report to a PluginResultHandler.
 * checkOrderParma returns a boolean directly while also taking a PayResultListener.
 */
package com.dorribex.jo.api;

import android.app.Activity;

import com.ixlavik.single.pack.notifier.OrderCallback;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.HashMap;
import java.util.Map;

public interface OrderInterface extends PluginInterface {
    void createOrder(Activity context, Map<Object, Object> payParam, OrderCallback listener);

    /**
     * These three signatures match PayPollingInterface exactly, so one class can implement both
     * interfaces with a single set of methods.
     */
    void initialQueryOrder(PluginResultHandler listener);

    void loopingUpdateState(String orderId, PluginResultHandler listener);

    void pollingOrder(String orderId, PluginResultHandler listener);

    void payWithCreateOrder(Activity context, int payType, String consumeID, String orderID, HashMap<Object, Object> payParam, OrderCallback listener);

    boolean checkOrderParma(Map<Object, Object> mParam, PayResultListener statusListener);
}
