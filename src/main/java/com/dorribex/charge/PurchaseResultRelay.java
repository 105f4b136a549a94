/*
 * Adapts the SDK's two-outcome PurchaseCallback to a PluginResultHandler. Success becomes an OK
 * PluginResult carrying the identifier, and failure becomes an ERROR result carrying a map.
 */
package com.dorribex.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

final class PurchaseResultRelay implements Ixlavik.PurchaseCallback {
    final ChargePlugin plugin;
    final PluginResultHandler handler;

    PurchaseResultRelay(final ChargePlugin plugin, final PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public void onPurchaseSucceeded(final String identifier) {
        // A null handler means both outcomes are discarded.
        if (null != handler) {
            final PluginResult result = new PluginResult(PluginResult.Status.OK, identifier);
            handler.onHandlePluginResult(result);
        }
    }

    @Override
    public void onPurchaseFailed(final String identifier, final String msg) {
        if (null != handler) {
            // The map holds two keys, identifier and errorMsg, so the handler gets both the
            // purchase identifier and the SDK message.
            final Map<String, Object> map = new HashMap<String, Object>();
            map.put("identifier", identifier);
            map.put("errorMsg", msg);

            final PluginResult result = new PluginResult(PluginResult.Status.ERROR, map);
            handler.onHandlePluginResult(result);
        }
    }
}
