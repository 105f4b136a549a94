/*
 * Runnable that asks the "normal" plugin, as a GameInterface, to download the game data stored
 * under key. A DownloadGameDataResultHandler forwards the outcome to the listener.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class DownloadGameDataTask implements Runnable {
    final String key;
    final Whale.WhaleDownloadListener callback;

    DownloadGameDataTask(String str, Whale.WhaleDownloadListener whaleDownloadListener) {
        this.key = str;
        this.callback = whaleDownloadListener;
    }

    public final void run() {
        ((GameInterface) PluginManager.getDefault(null).findPlugin("normal")).downloadGameData(this.key, new DownloadGameDataResultHandler(this));
    }
}
