/*
 * Excludes a payment method when the shared product stop list reports the item's product
 * identifier as stopped for the method's flag; the answer comes from that list alone and is also
 * kept in stopped.
 */
package com.ixlavik.android.frame.filter;

import com.ixlavik.android.frame.bean.ProductStopList;

/**
 * 计费点停靠过滤器
 */
public final class ProductStopFilter extends BaseFilter {

	/**
	 * Log tag
	 */
	private static final String TAG = "ProductsStopFilter";

	private boolean stopped = false;

	private BaseFilter inner;

	public ProductStopFilter(BaseFilter inner) {
		super(inner.getPaymentMethod(), inner.getItem());
		this.inner = inner;
	}

	@Override
	public final boolean isFiltered() {
		String ppid = getItem().product.identifier;
		stopped = ProductStopList.getInstance().isStopped(ppid, getPaymentMethod().flag);
		return stopped;
	}
}
