/*
 * Logs the plugin's simple class name, then calls it as an OnLoginListener with a null user.
 */
package com.dorribex.android.noui.helper;

import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

final class LoginNotifyTask implements Runnable {
    final PluginInterface plugin;

    LoginNotifyTask(PluginInterface plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        UnifyHelper.logMessage(plugin.getClass().getSimpleName());
        ((OnLoginListener) plugin).onUserLoggedIn(null);
    }
}
