/*
 * Adapts the plugin's WakeupInterface.WakeupCallback to Whale.MsdkWakeupListener, passing the int
 * and map from each onWakeup call through unchanged.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.leisure.interfaces.WakeupInterface;

import java.util.Map;

final class MsdkWakeupCallback
  implements WakeupInterface.WakeupCallback
{
  final Whale.MsdkWakeupListener listener;
  
  MsdkWakeupCallback(Whale.MsdkWakeupListener paramMsdkWakeupListener)
  {
    listener = paramMsdkWakeupListener;
  }
  
  @Override
  public final void onWakeup(int paramInt, Map<String, Object> paramMap)
  {
    listener.onWakeup(paramInt, paramMap);
  }
}
