package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class WhaleClosure61
  implements PluginResultHandler
{
  final Whale.WhaleCommonListener commonListener;
  
  WhaleClosure61(Whale.WhaleCommonListener paramWhaleCommonListener)
  {
    commonListener = paramWhaleCommonListener;
  }
  
  @Override
  public final void onHandlePluginResult(PluginResult paramPluginResult)
  {
    commonListener.onSucceed(paramPluginResult.getRawMessage());
  }
}
