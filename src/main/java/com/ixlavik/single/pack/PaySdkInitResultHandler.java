/*
 * Handles the end of payment SDK initialisation. On OK it looks up the "jo" plugin as a
 * ChannelApi, notifies it that a payment has been added, and reports success to
 * Whale.mInitListener. On any other status it reports failure with -1. Both listener calls are
 * posted to the activity's UI thread and are skipped when no listener is set.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.dorribex.jo.api.ChannelApi;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class PaySdkInitResultHandler
  implements PluginResultHandler
{
  final Activity activity;
  
  PaySdkInitResultHandler(Activity paramActivity)
  {
    activity = paramActivity;
  }
  
  @Override
  public final void onHandlePluginResult(PluginResult paramPluginResult)
  {
    if (PluginResult.Status.OK == paramPluginResult.getStatus())
    {
      // The cast requires the plugin registered as "jo" to implement ChannelApi.
      ChannelApi localChannelApi = (ChannelApi)PluginManager.getDefault(null).findPlugin("jo");
      LogUtil.d(Whale.TAG, "jo onNotifyAddPayment");
      localChannelApi.onNotifyAddPayment(activity);
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          // The null check is inside the runnable, so the listener is read when the runnable runs
          // on the UI thread, not when the result arrives.
          if (Whale.mInitListener != null) {
            Whale.mInitListener.onSucceeded("init ok");
          }
        }
      });
    }
    else
    {
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          if (Whale.mInitListener != null) {
            Whale.mInitListener.onFailed(-1, "pay sdk init failed");
          }
        }
      });
    }
  }
}
