/*
 * Runnable that opens the feedback page of the "normal" plugin, cast to GameInterface, and reports
 * no result back.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class ShowFeedbackPageTask implements Runnable {
    ShowFeedbackPageTask() {
    }

    public final void run() {
        ((GameInterface) PluginManager.getDefault(null).findPlugin("normal")).showFeedbackPage();
    }
}
