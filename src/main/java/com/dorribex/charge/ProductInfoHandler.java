/*
 * Answers a product lookup. On success only the product's price goes to the handler as the OK
 * message and the other product fields are dropped; on failure the SDK's message goes out as
 * ERROR. Neither callback checks the handler, so it must be non-null.
 */
package com.dorribex.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * 获取产品详情回调，成功时回传产品价格
 */
final class ProductInfoHandler implements Ixlavik.ProductListener {
	final PluginResultHandler handler;
	final ChargePlugin plugin;

	ProductInfoHandler(ChargePlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onGetProductInfoSuccessed(Ixlavik.Product product) {
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, product.price));
	}

	@Override
	public void onGetProductInfoFail(String msg) {
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, msg));
	}
}
