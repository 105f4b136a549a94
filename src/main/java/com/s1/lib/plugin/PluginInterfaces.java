/*
 * Looks up plugins by the fixed names "unifylogin" and "unifyservice" through the context's
 * default PluginManager. Each lookup tries findPlugin first and falls back to
 * findPluginWithoutInit when that returns null. The service lookup then wraps whatever it found in
 * a UnifyServiceProxy and returns the proxy instead of the plugin itself.
 */
package com.s1.lib.plugin;

import android.content.Context;

import com.s1.lib.hook.proxy.InvocationStub;
import com.s1.lib.hook.proxy.UnifyServiceProxy;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.plugin.interfaces.UnifyServiceInterface;

public final class PluginInterfaces {
	public static final String TAG = "WhaleApi";

	private static UnifyLoginInterface findLoginPlugin(Context context) {
		UnifyLoginInterface ulip = (UnifyLoginInterface) PluginManager
				.getDefault(context).findPlugin("unifylogin");
		if (ulip != null) {
			return ulip;
		}

		ulip = (UnifyLoginInterface) PluginManager.getDefault(context)
				.findPluginWithoutInit("unifylogin");
		return ulip;
	}

	public static UnifyServiceInterface findServicePlugin(Context context) {
		UnifyServiceInterface usip = (UnifyServiceInterface) PluginManager
				.getDefault(context).findPlugin("unifyservice");

		if (usip == null) {
			usip = (UnifyServiceInterface) PluginManager.getDefault(context)
					.findPluginWithoutInit("unifyservice");
		}
		// 包装成代理对象返回
		usip = new UnifyServiceProxy(new InvocationStub<>(usip))
				.getInvocationStub().getProxy();
		return usip;
	}
}
