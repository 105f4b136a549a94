package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class WhaleClosure60
  implements PluginResultHandler
{
  final Whale.WhaleCompleteListener completeListener;
  
  WhaleClosure60(Whale.WhaleCompleteListener paramWhaleCompleteListener)
  {
    completeListener = paramWhaleCompleteListener;
  }
  
  @Override
  public final void onHandlePluginResult(PluginResult paramPluginResult)
  {
    completeListener.onComplete(paramPluginResult.getRawMessage());
  }
}
