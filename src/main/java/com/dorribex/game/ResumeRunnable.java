/*
 * Forwards a resume event to a plugin by casting the PluginInterface to OnResumeListener and
 * calling onResume with the stored activity; a plugin not implementing that interface throws
 * ClassCastException when run.
 */
package com.dorribex.game;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PluginInterface;

final class ResumeRunnable implements Runnable
    {
        final GamePlugin plugin;
        final PluginInterface pif;
        final Activity act;

        ResumeRunnable(GamePlugin plugin, PluginInterface pif, Activity act)
        {
            this.plugin = plugin;
            this.pif = pif;
            this.act = act;
        }

        @Override
        public final void run()
        {
            ((OnResumeListener) pif).onResume(act);
        }
    }
