/*
 * Deprecated filter that excludes a payment method whose plugin, found by name through the plugin
 * manager, reports it is not initialized, otherwise deferring to the wrapped filter; its
 * constructor is private, so only code in this class can create one.
 */
package com.ixlavik.android.frame.filter;

import android.content.Context;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.PluginManager2;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;

/**
 * 插件初始化是否成功过滤器
 */
@Deprecated
public final class PluginInitFilter extends BaseFilter {

	private BaseFilter inner;

	private PluginInitFilter(BaseFilter inner) {
		super(inner.getPaymentMethod(), inner.getItem());
		this.inner = inner;
	}

	@Override
	public final boolean isFiltered() {
		PaymentMethod pm = getPaymentMethod();
		boolean initialized = true;
		// Any exception from the lookup or cast leaves initialized true, so the method is kept and
		// the inner filter decides.
		try {
			AbstractPaymentPlugin toolPay = (AbstractPaymentPlugin) PluginManager2
					.getInstance((Context) null).getPlugin(pm.pluginName);
			initialized = toolPay.isInitialized();
		} catch (Exception e) {
		}
		return !initialized || inner.isFiltered();
	}
}
