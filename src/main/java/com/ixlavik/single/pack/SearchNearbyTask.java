/*
 * Runnable that passes the extras map to the "geo" plugin's geoSearchNearby, cast to GeoInterface,
 * and forwards the message that comes back to the callback.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.GeoInterface;

import java.util.Map;

final class SearchNearbyTask implements Runnable {
    /**
     * The map is passed straight through to the plugin without being read or checked here.
     */
    final Map extras;
    final Whale.WhaleCallBack callback;

    SearchNearbyTask(Map extras, Whale.WhaleCallBack callback) {
        super();
        this.extras = extras;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((GeoInterface) PluginManager.getDefault(null).findPlugin("geo"))
                .geoSearchNearby(extras, new PluginResultHandler() {

                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        // The message is forwarded as success regardless of the result status
                        callback.onSucceeded(result.getMessage());
                    }
                });
    }

}
