/*
 * Excludes a payment method when the SIM type given at construction is not among the method's
 * supported SIM types, then defers to the wrapped filter; a null list accepts any SIM type and
 * logs a warning in debug builds.
 */
package com.ixlavik.android.frame.filter;

import android.util.Log;

import com.ixlavik.lib.config.SdkConfig;

/**
 * 数据卡类型过滤器
 */
public final class SimFilter extends BaseFilter {

	/**
	 * Log tag
	 */
	private static final String TAG = "SimFilter";

	private int simType;
	private BaseFilter inner;

	public SimFilter(BaseFilter inner, int simType) {
		super(inner.getPaymentMethod(), inner.getItem());
		this.inner = inner;
		this.simType = simType;
	}

	@Override
	public final boolean isFiltered() {
		// Starts as unsupported, so an empty list or a list without a match filters the method;
		// for example types {1, 2} with simType 3 is filtered.
		boolean simTypeNotSupported = true;
		int type = simType;
		int[] types = getPaymentMethod().getSimTypes();
		if (types != null) {
			for (int _type : types) {
				if (_type == type) {
					simTypeNotSupported = false;
					break;
				}
			}
		} else {
			if (SdkConfig.DEBUG) {
				Log.w(TAG, "need sim filter, but no supported sim types");
			}
			simTypeNotSupported = false;
		}
		return simTypeNotSupported || inner.isFiltered();
	}

	/**
	 * Same test as isFiltered without the inner filter, returning false on the first match.
	 */
	private boolean isSimTypeUnsupported() {
		int type = simType;
		int[] types = getPaymentMethod().getSimTypes();
		if (types != null) {
			for (int _type : types) {
				if (_type == type) {
					return false;
				}
			}
			return true;
		} else {
			if (SdkConfig.DEBUG) {
				Log.w(TAG, "need sim filter, but no supported sim types");
			}
			return false;
		}
	}
}
