/*
 * Excludes a payment method that lists supported product types when the item's product type is not
 * among them; a method with a null list accepts every type, and debug builds log a warning in that
 * case. The answer rests on this check alone.
 */
package com.ixlavik.android.frame.filter;

import android.util.Log;

import com.ixlavik.lib.config.SdkConfig;

public final class ProductTypeFilter extends BaseFilter {

	/**
	 * Log tag
	 */
	private static final String TAG = "ProductTypeFilter";

	private BaseFilter inner;

	public ProductTypeFilter(BaseFilter inner) {
		super(inner.getPaymentMethod(), inner.getItem());
		this.inner = inner;
	}

	@Override
	public final boolean isFiltered() {
		// 对不支持的类型要过滤.
		// 支持的productTypes 为 null, 不过滤.
		int[] productTypes = getPaymentMethod().getProductTypes();
		if (productTypes != null) {
			int productType = getItem().product.type;
			// The first match keeps the method; reaching the end without one, including an empty
			// list, filters it.
			for (int i = 0, length = productTypes.length; i < length; i++) {
				if (productTypes[i] == productType) {
					return false;
				}
			}
			return true;
		} else {
			if (SdkConfig.DEBUG) {
				Log.w(TAG,
						"need productType filter, but no supported productType types");
			}
			return false;
		}

	}
}
