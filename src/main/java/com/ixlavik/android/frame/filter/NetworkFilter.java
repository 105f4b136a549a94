/*
 * Wraps another filter and excludes the payment method whenever the device reports no available
 * network, otherwise passing the question to the wrapped filter.
 */
package com.ixlavik.android.frame.filter;

import android.content.Context;

import com.ixlavik.lib.utils.DensityUtils;

/**
 * 网络环境过滤器
 */
public final class NetworkFilter extends BaseFilter {

	private BaseFilter inner;
	private Context context;

	public NetworkFilter(BaseFilter inner, Context context) {
		super(inner.getPaymentMethod(), inner.getItem());
		this.inner = inner;
		this.context = context;
	}

	private boolean isOffline() {
		return !DensityUtils.isNetworkAvailable(context);
	}

	@Override
	public final boolean isFiltered() {
		// Short-circuits: when offline the inner chain is not evaluated at all.
		return isOffline() || inner.isFiltered();
	}
}
