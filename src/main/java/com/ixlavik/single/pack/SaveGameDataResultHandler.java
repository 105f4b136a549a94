/*
 * Completes a SaveGameDataTask by reading its callback when the result arrives. The message goes
 * to onSucceeded on OK or to onFailed with -1 otherwise, and a null callback skips both.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class SaveGameDataResultHandler implements PluginResultHandler
{
  final SaveGameDataTask runnable;

  SaveGameDataResultHandler(SaveGameDataTask runnable)
  {
    this.runnable = runnable;
  }

  public void onHandlePluginResult(PluginResult result)
  {
    if (result.getStatus() == PluginResult.Status.OK)
    {
      if (this.runnable.callback != null)
        this.runnable.callback.onSucceeded(result.getMessage());
    }
    else if (this.runnable.callback != null)
      this.runnable.callback.onFailed(-1, result.getMessage());
  }
}
