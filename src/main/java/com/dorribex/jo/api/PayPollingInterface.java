/*
 * Declares only the order query and polling calls, each reporting through a PluginResultHandler,
 * with signatures identical to those in OrderInterface.
 */
package com.dorribex.jo.api;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

public interface PayPollingInterface extends PluginInterface {
    void initialQueryOrder(PluginResultHandler listener);

    void loopingUpdateState(String orderId, PluginResultHandler listener);

    void pollingOrder(String orderId, PluginResultHandler listener);
}
