/*
 * Runnable that asks the "normal" plugin, as a GameInterface, to save the content bytes under key.
 * SaveGameDataResultHandler reports the outcome to the callback.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class SaveGameDataTask implements Runnable
{
  final String key;
  final byte[] content;
  final Whale.WhaleCallBack callback;

  SaveGameDataTask(String key, byte[] content, Whale.WhaleCallBack callBack)
  {
    this.key = key;
    this.content = content;
    this.callback = callBack;
  }

  public final void run() {
	  ((GameInterface) PluginManager.getDefault(null).findPlugin("normal")).saveGameData(this.key, this.content, new SaveGameDataResultHandler(this));
  }
}
