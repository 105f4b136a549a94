/*
 * Receives the answer to a price lookup for a paid purchase and, if the lookup succeeded, places
 * an order through a plugin loaded by reflection. It reads the Activity and log tag from the
 * OrderCallbackAdapter that created it, and the method id from the SDK's PurchaseResult. A failed
 * lookup is only logged.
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

/**
 * MARS下单成功，获取金额后下发MARS插件处理。
 * 
 */
final class MarsPriceHandler implements PluginResultHandler {
	final OrderCallbackAdapter orderCallback;
	final Ixlavik.PurchaseCallback2.PurchaseResult purchaseResult;

	MarsPriceHandler(OrderCallbackAdapter orderCallback, Ixlavik.PurchaseCallback2.PurchaseResult purchaseResult) {
		this.orderCallback = orderCallback;
		this.purchaseResult = purchaseResult;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		// Any status other than OK, including CANCEL, takes the logging branch.
		if (PluginResult.Status.OK == result.getStatus()) {
			// 价格获取成功
			LogUtil.d(orderCallback.plugin.TAG, "MARS methodId:" + purchaseResult.methodId + ",price:" + result.getRawMessage() + ",ChannelId:"
					+ RemoteConfig.getInstance().getChannelId());
			
			// 通过反射调用MARS插件下单
			String mainClass = "com.is.mars.marsInterface";
			String methodCreateOrder = "CreateOrder";
			try {
				Class<?> clazz = Class.forName(mainClass);
				// The lookup matches exact parameter types, so the target must declare
				// CreateOrder(Context, int, float, String, String).
				Method method = clazz.getMethod(methodCreateOrder, Context.class, int.class, float.class, String.class, String.class);
				// A static CreateOrder is invoked with a null receiver; an instance method needs a
				// public no-argument constructor.
				Object obj = Modifier.isStatic(method.getModifiers()) ? null : clazz.newInstance();
				// The raw message must convert to float or invoke throws; the catch below prints
				// and swallows any failure, so the purchase flow goes on without an order.
				method.invoke(obj, orderCallback.activity, purchaseResult.methodId, result.getRawMessage(), null, RemoteConfig.getInstance().getChannelId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 获取价格失败处理
			LogUtil.e(orderCallback.plugin.TAG, "mars \u83b7\u53d6\u91d1\u989d\u5931\u8d25\uff1a" + result.getMessage());
		}
	}
}
