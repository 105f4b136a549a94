/*
 * Registers a task-transfer callback with the "unifylogin" plugin. The plugin is looked up with
 * findPluginWithoutInit on the calling thread, and the registration is then posted to
 * ThreadManager's handler. Each result the plugin later delivers is logged, and its raw message,
 * cast to String, is passed to the WhaleNotifier.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.ThreadManager;

final class SetTaskTransferCallbackTask
  implements Runnable
{
  final Activity activity;
  final Whale.WhaleNotifier loginHandler;
  
  SetTaskTransferCallbackTask(Activity paramActivity, Whale.WhaleNotifier paramWhaleNotifier)
  {
    activity = paramActivity;
    loginHandler = paramWhaleNotifier;
  }
  
  @Override
  public final void run()
  {
    // Declared final so the posted anonymous runnable can capture it.
    final UnifyLoginInterface localUnifyLoginInterface = (UnifyLoginInterface)PluginManager.getDefault(null).findPluginWithoutInit("unifylogin");
    ThreadManager.getHandler().post(new Runnable()
    {
      @Override
      public void run()
      {
        localUnifyLoginInterface.setTaskTransferCallback(SetTaskTransferCallbackTask.this.activity, new PluginResultHandler()
        {
          @Override
          public void onHandlePluginResult(PluginResult paramAnonymous2PluginResult)
          {
            LogUtil.d(Whale.TAG, "setTaskTransferCallback  onHandlePluginResult :" + paramAnonymous2PluginResult.getRawMessage());
            // Runs each time the plugin calls this handler. A raw message that is not a String
            // throws here.
            SetTaskTransferCallbackTask.this.loginHandler.onNotifier((String)paramAnonymous2PluginResult.getRawMessage());
          }
        });
      }
    });
  }
}
