/*
 * Dialog button listener that reports a CANCEL PluginResult to the supplied handler when clicked;
 * with a null handler the click does nothing.
 */
package com.dorribex.game;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class CancelClickListener implements DialogInterface.OnClickListener
    {
        final GamePlugin plugin;
        final PluginResultHandler ph;

        CancelClickListener(GamePlugin plugin, PluginResultHandler ph)
        {
            this.plugin = plugin;
            this.ph = ph;
        }

        @Override
        public final void onClick(DialogInterface i, int i1)
        {
            if (ph != null)
            {
                // Only the status is sent; no payload is attached.
                PluginResult pr = new PluginResult(PluginResult.Status.CANCEL);
                ph.onHandlePluginResult(pr);
            }
        }
    }
