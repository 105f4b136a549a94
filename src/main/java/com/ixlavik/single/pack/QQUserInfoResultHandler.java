/*
 * Logs each plugin status, then reports the message to the task's callback: OK goes through
 * onSucceeded and anything else through onFailed with -1. The callback is read from the task
 * without a null check.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

class QQUserInfoResultHandler implements PluginResultHandler
{
  final GetQQUserInfoAutoTask runnable;

  QQUserInfoResultHandler(GetQQUserInfoAutoTask runnable)
  {
    this.runnable = runnable;
  }

  public void onHandlePluginResult(PluginResult result)
  {
    LogUtil.i("Extend", "onHandlePluginResult type = " + result.getStatus());
    if (PluginResult.Status.OK == result.getStatus())
      this.runnable.callback.onSucceeded(result.getMessage());
    else
      this.runnable.callback.onFailed(-1, result.getMessage());
  }
}
