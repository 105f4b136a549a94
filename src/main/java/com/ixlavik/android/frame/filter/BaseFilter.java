/*
 * Base of a chain of wrapping filters: each holds one payment method and item pair and answers
 * whether that method should be excluded for the item.
 */
package com.ixlavik.android.frame.filter;

import com.dorribex.order.Item;
import com.ixlavik.lib.bean.PaymentMethod;

/**
 * 过滤器基类
 */
public class BaseFilter {

	private PaymentMethod paymentMethod;
	private Item item;

	public BaseFilter(PaymentMethod paymentMethod, Item item) {
		this.paymentMethod = paymentMethod;
		this.item = item;
	}

	public final PaymentMethod getPaymentMethod() {
		return paymentMethod;
	}

	public final Item getItem() {
		return item;
	}

	/**
	 * The default answer ends a chain: a plain base filter excludes nothing.
	 */
	public boolean isFiltered() {
		return false;
	}
}
