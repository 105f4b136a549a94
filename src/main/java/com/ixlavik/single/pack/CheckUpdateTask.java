/*
 * Runnable that asks the "basic" plugin, cast to InitializeInterface, to check for updates using
 * the extras map. The answer comes back through a CheckUpdateResultHandler that holds this task.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

final class CheckUpdateTask implements Runnable {
    final Map extras;
    final Whale.WhaleCallBack callback;

    CheckUpdateTask(Map map, Whale.WhaleCallBack messageCallBack) {
        this.extras = map;
        this.callback = messageCallBack;
    }

    public final void run() {
        ((InitializeInterface) PluginManager.getDefault(null).findPlugin("basic")).checkUpdate(this.extras, new CheckUpdateResultHandler(this));
    }
}
