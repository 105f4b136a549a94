package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class ExtendClosure5 implements Runnable {
    ExtendClosure5() {
    }

    public final void run() {
        ((GameInterface) PluginManager.getDefault(null).findPlugin("normal")).showFeedbackPage();
    }
}
