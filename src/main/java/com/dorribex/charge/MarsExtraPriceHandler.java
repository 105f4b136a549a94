/*
 * Receives the price for a completed purchase. When it arrives with OK status, it reports the
 * order through reflection to the class com.is.mars.marsInterface, using the activity and plugin
 * of the ChargeOrderCallbackWithExtra that created it.
 */
package com.dorribex.charge;

import android.content.Context;

import com.ixlavik.android.Ixlavik;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

final class MarsExtraPriceHandler implements PluginResultHandler {
	final ChargeOrderCallbackWithExtra parent;
	final Ixlavik.PurchaseCallback2.PurchaseResult result;

	MarsExtraPriceHandler(ChargeOrderCallbackWithExtra parent,
			Ixlavik.PurchaseCallback2.PurchaseResult result) {
		this.parent = parent;
		this.result = result;
	}

	@Override
	public void onHandlePluginResult(final PluginResult pluginResult) {
		if (PluginResult.Status.OK == pluginResult.getStatus()) {
			LogUtil.d(parent.plugin.TAG,
					"MARS methodId:" + result.methodId + ",price:"
							+ pluginResult.getRawMessage() + ",ChannelId:"
							+ RemoteConfig.getInstance().getChannelId());

			try {
				Class mars = Class.forName("com.is.mars.marsInterface");
				Method createOrderMethod = mars.getMethod("CreateOrder",
						Context.class, int.class, float.class, String.class,
						String.class);
				// A static CreateOrder is invoked with a null receiver. Otherwise a fresh instance
				// is made with the no-argument constructor on each call.
				Object instance = Modifier.isStatic(createOrderMethod
						.getModifiers()) ? null : mars.newInstance();
				// Reflection unboxes the arguments, so the raw message must be a boxed number that
				// widens to float. That mismatch, a missing class or method, or any exception
				// inside CreateOrder is printed and swallowed.
				createOrderMethod.invoke(instance, parent.activity,
						result.methodId, pluginResult.getRawMessage(), null,
						RemoteConfig.getInstance().getChannelId());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			LogUtil.e(parent.plugin.TAG, "mars 获取金额失败：" + pluginResult.getMessage());
		}
	}
}
