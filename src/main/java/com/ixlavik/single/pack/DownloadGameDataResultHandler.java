/*
 * Finishes a DownloadGameDataTask. On OK it logs the raw message and hands that raw object, not
 * its string form, to the listener's onSuccess; otherwise it calls onFailed with -1 and the
 * message string.
 */
package com.ixlavik.single.pack;

import android.util.Log;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class DownloadGameDataResultHandler implements PluginResultHandler
{
  final DownloadGameDataTask runnable;

  DownloadGameDataResultHandler(DownloadGameDataTask runnable)
  {
    this.runnable = runnable;
  }

  public void onHandlePluginResult(PluginResult result)
  {
    if (result.getStatus() == PluginResult.Status.OK)
    {
      // The null check comes before the log, so nothing is logged when no listener was given.
      if (this.runnable.callback != null)
      {
        Log.d("Extend", "getRawMessage:" + result.getRawMessage());
        this.runnable.callback.onSuccess(result.getRawMessage());
      }
    }
    else if (this.runnable.callback != null)
      this.runnable.callback.onFailed(-1, result.getMessage());
  }
}
