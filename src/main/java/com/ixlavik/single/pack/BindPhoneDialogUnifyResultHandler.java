/*
 * Relays the result of the unified bind-phone dialog to a Whale.WhaleCallBack. It first shows a
 * tip with the status, then calls onSucceeded with the raw message when the status is OK, and
 * onFailed with code -1 otherwise.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class BindPhoneDialogUnifyResultHandler
  implements PluginResultHandler
{
  final Activity activity;
  final Whale.WhaleCallBack loginHandler;
  
  BindPhoneDialogUnifyResultHandler(Activity paramActivity, Whale.WhaleCallBack paramWhaleCallBack)
  {
    activity = paramActivity;
    loginHandler = paramWhaleCallBack;
  }
  
  @Override
  public final void onHandlePluginResult(PluginResult paramPluginResult)
  {
    Whale.showTip(activity, "showBindPhoneDialogUnify  Status: " + paramPluginResult.getStatus());
    if (PluginResult.Status.OK == paramPluginResult.getStatus()) {
      // The raw message is cast to String, so a payload of any other type throws
      // ClassCastException here.
      loginHandler.onSucceeded((String)paramPluginResult.getRawMessage());
    } else {
      loginHandler.onFailed(-1, (String)paramPluginResult.getRawMessage());
    }
  }
}
