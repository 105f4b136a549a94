/*
 * Forwards a plugin result to a Whale.WhaleCompleteListener by passing its raw message, uncast, to
 * onComplete. The status is not checked, so success and failure reach the listener the same way.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class MessageChangeResultHandler
  implements PluginResultHandler
{
  final Whale.WhaleCompleteListener completeListener;
  
  MessageChangeResultHandler(Whale.WhaleCompleteListener paramWhaleCompleteListener)
  {
    completeListener = paramWhaleCompleteListener;
  }
  
  @Override
  public final void onHandlePluginResult(PluginResult paramPluginResult)
  {
    completeListener.onComplete(paramPluginResult.getRawMessage());
  }
}
