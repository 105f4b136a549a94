package com.dorribex.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class SdkInitCallback extends Ixlavik.IxlavikInterface {
	final ChargePlugin plugin;
	final PluginResultHandler handler; 
	
	SdkInitCallback(ChargePlugin plugin,PluginResultHandler handler){
		this.plugin = plugin;
		this.handler = handler;
	}
	
    @Override
    public final void onSdkInitializeCompleted() {
        plugin.setPayAccountInfo();
        LogUtil.d(plugin.TAG, "onSdkInitializeCompleted");
        if(handler != null)
        	handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        
   }
}
