/*
 * Holds the activity, a force-show flag and a privacy callback. On run it looks up "unifylogin"
 * with findPlugin rather than findPluginWithoutInit, then posts a ShowUserPrivacyViewTask built
 * from this task and that plugin to ThreadManager's handler.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.ThreadManager;

final class ShowUserPrivacyViewUnifyTask
  implements Runnable
{
  final Activity activity;
  final boolean isForceShow;
  final Whale.WhaleCallBack privacyCallBack;
  
  ShowUserPrivacyViewUnifyTask(Activity paramActivity, boolean paramBoolean, Whale.WhaleCallBack paramWhaleCallBack)
  {
    activity = paramActivity;
    isForceShow = paramBoolean;
    privacyCallBack = paramWhaleCallBack;
  }
  
  @Override
  public final void run()
  {
    UnifyLoginInterface localUnifyLoginInterface = (UnifyLoginInterface)PluginManager.getDefault(null).findPlugin("unifylogin");
    // Passes this whole task, so the three fields above are what the posted task is given.
    ThreadManager.getHandler().post(new ShowUserPrivacyViewTask(this, localUnifyLoginInterface));
  }
}
