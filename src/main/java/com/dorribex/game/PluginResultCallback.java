/*
 * Turns a server reply into a PluginResult for the given handler: success becomes a bare OK and
 * the response is ignored, failure becomes ERROR carrying the ServerError's string form. With a
 * null handler both outcomes are dropped.
 */
package com.dorribex.game;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class PluginResultCallback implements ServerCallback
    {
        final GamePlugin plugin;
        final PluginResultHandler ph;

        PluginResultCallback(GamePlugin plugin, PluginResultHandler ph)
        {
            this.plugin = plugin;
            this.ph = ph;
        }

        @Override
        public final void onSuccess(Object response)
        {
            if (ph != null)
            {
                PluginResult pr = new PluginResult(PluginResult.Status.OK);
                ph.onHandlePluginResult(pr);
            }
        }

        @Override
        public final void onFail(ServerError error)
        {
            if (ph != null)
            {
                // The handler gets text, not the ServerError object, unlike ArchiveUrlCallback,
                // which passes the object itself.
                PluginResult pr = new PluginResult(PluginResult.Status.ERROR, error.toString());
                ph.onHandlePluginResult(pr);
            }
        }
    }
