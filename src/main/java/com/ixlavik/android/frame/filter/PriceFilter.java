/*
 * Excludes a payment method by the item's price, using per-plugin text settings from the cache: a
 * maximum, a minimum and a comma-separated list of blocked prices. The three checks run in that
 * order and stop at the first hit; the helpers also set the filtered field, which is logged. The
 * result rests on these price settings alone.
 */
package com.ixlavik.android.frame.filter;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;

public final class PriceFilter extends BaseFilter {

	private static final String MAX_PRICE_KEY = "more_than_stop";

	private static final String MIN_PRICE_KEY =  "less_than_stop";
	
	private static final String STOP_LIST_KEY = "stop_list";
	
	private static final String TAG = "PriceFilter";

	private BaseFilter inner;
	private boolean filtered = false;
	public PriceFilter(BaseFilter inner) {
		super(inner.getPaymentMethod(), inner.getItem());
		this.inner = inner;
	}

	
	@Override
	public final boolean isFiltered() {
		boolean aboveMax = false, belowMin = false, inStopPrice = false;
		PaymentMethod pm = getPaymentMethod();
		LogUtil.i(TAG, "priceConfig = " + pm.pluginName);
		HashMap<String, String> priceConfig = IxlavikCache.get().getPaymentConfig(pm.pluginName);
		LogUtil.i(TAG, "priceConfig = " + priceConfig);
		// No settings for this plugin means no price rule applies, so nothing is excluded.
		if (priceConfig == null) {
			return false;
		}
		float price = getItem().product.price;
		aboveMax = isAboveMax(price, priceConfig);
		if (!aboveMax) {
			belowMin = isBelowMin(price, priceConfig);
			if (!belowMin) {
				inStopPrice = isInStopList(price, priceConfig);
			}
		}

		filtered = aboveMax || belowMin || inStopPrice;
		LogUtil.i(TAG, "isNeepriceFilter = " + filtered);

		return filtered;
	}

	/**
	 * 是否大于允许的最大价格
	 */
	private boolean isAboveMax(float price, HashMap<String, String> priceConfig) {
		// Example: max "100" filters a price of 100 or more and passes 99.5. The threshold must be
		// all digits, so "99.9" or "-1" skips this check.
		String max = priceConfig.get(MAX_PRICE_KEY);
		// 如果最大值没定义,或者值不是数字,则不执行
		if (max == null) {
			LogUtil.i(TAG, "max == null = " + filtered);
			return false;
		}

		if (!isNumeric2(max)) {
			LogUtil.i(TAG, "isNumeric(max) = " + filtered);
			return false;
		}

		if (price < Float.valueOf(max)) {
			LogUtil.i(TAG, "price < maxprice = " + filtered);
			return false;
		}

		filtered = true;
		LogUtil.i(TAG, "price < maxprice2  = " + filtered);
		return true;
	}

	/**
	 * 是否小于允许的最小价格
	 */
	private boolean isBelowMin(float price, HashMap<String, String> priceConfig) {
		String min = priceConfig.get(MIN_PRICE_KEY);
		if (min == null) {
			return false;
		}
		if (!isNumeric2(min)) {
			return false;
		}
		// A price equal to the minimum is filtered too: min "6" excludes 6 and anything lower.
		if (price > Float.valueOf(min)) { // 大于最小值, 不过滤
			return false;
		}

		filtered = true;
		return true;
	}

	/**
	 * 是否在stopPrice中
	 */
	private boolean isInStopList(float price,
			HashMap<String, String> priceConfig) {
		String stop = priceConfig.get(STOP_LIST_KEY);
		if (stop == null) {
			return false;
		}
		// Prices are compared with exact float equality: "6,30" blocks 6.0 and 30.0, while entries
		// with spaces or a decimal point fail the digit test and are logged and skipped.
		String[] list = stop.split(",");
		for (String stop_list_config : list) {
			if (isNumeric2(stop_list_config)) {
				float stopPrice = Float.valueOf(stop_list_config);
				if (stopPrice == price) {
					return true;
				}
			} else {
				LogUtil.i(TAG, "error  stop_list_config = " + stop_list_config);
				continue;
			}
		}
		return false;
	}
	
	/**
	 * True only for a non-empty string made entirely of ASCII digits 0 to 9, scanned from the end;
	 * since no sign or point is accepted, the Float.valueOf calls that follow it always get plain
	 * digits.
	 */
	private static boolean isNumeric2(String str) {
		int i = str.length();
		if (i == 0) {
			return false;
		}
		while (--i >= 0) {
			char chr = str.charAt(i);
			if (chr < 48 || chr > 57) {
				return false;
			}
		}
		return true;
	}

}
