/*
 * Runs when the payment SDK reports that initialization is complete. It first applies the plugin's
 * pay account info, then notifies the app-init listener plugins, and finally reports OK to the
 * handler. The Activity and handler are fixed at construction.
 */
package com.dorribex.charge;

import android.app.Activity;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.s1.lib.utils.LogUtil;

final class SdkInitCallback extends Ixlavik.IxlavikInterface {
	final ChargePlugin plugin;
	final PluginResultHandler handler; 
	final Activity activity;
	
	SdkInitCallback(ChargePlugin plugin,PluginResultHandler handler,Activity activity){
		this.plugin = plugin;
		this.handler = handler;
		this.activity = activity;
	}
	
    @Override
    public final void onSdkInitializeCompleted() {
        plugin.setPayAccountInfo();
        LogUtil.d(plugin.TAG, "onSdkInitializeCompleted");
        // 支付库初始化完成，通知 OnAppInitListener 插件（order 插件由此得到 Activity）
        for (PluginInterface listener : PluginManager.getDefault(null).findAllPlugins(OnAppInitListener.class)) {
            ((OnAppInitListener) listener).onAppInit(activity);
        }
        // The handler may be null; in that case the listeners are still notified and the result is
        // simply not reported.
        if(handler != null)
        	handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        
   }
}
