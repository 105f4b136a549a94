package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.ThreadManager;

final class WhaleClosure51
  implements Runnable
{
  final Activity activity;
  final boolean isForceShow;
  final Whale.WhaleCallBack privacyCallBack;
  
  WhaleClosure51(Activity paramActivity, boolean paramBoolean, Whale.WhaleCallBack paramWhaleCallBack)
  {
    activity = paramActivity;
    isForceShow = paramBoolean;
    privacyCallBack = paramWhaleCallBack;
  }
  
  @Override
  public final void run()
  {
    UnifyLoginInterface localUnifyLoginInterface = (UnifyLoginInterface)PluginManager.getDefault(null).findPlugin("unifylogin");
    ThreadManager.getHandler().post(new WhaleClosure51x1(this, localUnifyLoginInterface));
  }
}
