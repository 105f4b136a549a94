/*
 * Passes the raw message of every plugin result to WhaleCommonListener.onSucceed without checking
 * the status, so a failed result also reaches the success method.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class UnreadMessageCountResultHandler
  implements PluginResultHandler
{
  final Whale.WhaleCommonListener commonListener;
  
  UnreadMessageCountResultHandler(Whale.WhaleCommonListener paramWhaleCommonListener)
  {
    commonListener = paramWhaleCommonListener;
  }
  
  @Override
  public final void onHandlePluginResult(PluginResult paramPluginResult)
  {
    commonListener.onSucceed(paramPluginResult.getRawMessage());
  }
}
