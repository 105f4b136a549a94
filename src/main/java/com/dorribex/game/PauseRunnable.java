/*
 * Forwards a pause event to a plugin by casting the PluginInterface to OnPauseListener and calling
 * onPause with the stored activity; a plugin not implementing that interface throws
 * ClassCastException when run.
 */
package com.dorribex.game;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.PluginInterface;

final class PauseRunnable implements Runnable
    {
        final GamePlugin plugin;
        final PluginInterface pif;
        final Activity act;

        PauseRunnable(GamePlugin plugin, PluginInterface pif, Activity act)
        {
            this.plugin = plugin;
            this.pif = pif;
            this.act = act;
        }

        @Override
        public final void run()
        {
            ((OnPauseListener) pif).onPause(act);
        }
    }
