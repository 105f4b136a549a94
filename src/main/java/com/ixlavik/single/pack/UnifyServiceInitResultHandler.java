/*
 * Maps a unified service init result onto a Whale.WhaleCallBack. OK calls onSucceeded with
 * getMessage, and any other status calls onFailed with -1 and the same message.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class UnifyServiceInitResultHandler
  implements PluginResultHandler
{
  final Whale.WhaleCallBack callBack;
  
  UnifyServiceInitResultHandler(Whale.WhaleCallBack paramWhaleCallBack)
  {
    callBack = paramWhaleCallBack;
  }
  
  @Override
  public final void onHandlePluginResult(PluginResult paramPluginResult)
  {
    if (PluginResult.Status.OK.equals(paramPluginResult.getStatus())) {
      // Uses getMessage rather than the getRawMessage used by the other handlers here.
      callBack.onSucceeded(paramPluginResult.getMessage());
    } else {
      callBack.onFailed(-1, paramPluginResult.getMessage());
    }
  }
}
