/*
 * Excludes a payment method whose config key is set but whose entry in the item's payConfig map is
 * missing, has no values, or holds a null or empty-text value; only when that entry is complete is
 * the wrapped filter asked. Debug builds log which key or value caused the exclusion.
 */
package com.ixlavik.android.frame.filter;

import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.config.SdkConfig;

import java.util.Collection;
import java.util.HashMap;

/**
 * 考虑到 支付配置(payConfig) 的情况, 查看item 相关的支付配置数据是否存在, 不存在则过滤
 */
public final class PayConfigFilter extends BaseFilter {

	/**
	 * Log tag
	 */
	private static final String TAG = "ExistenceFilter";

	private BaseFilter inner;

	public PayConfigFilter(BaseFilter inner) {
		super(inner.getPaymentMethod(), inner.getItem());
		this.inner = inner;
	}

	@Override
	public final boolean isFiltered() {
		// The config check runs first, so the inner chain is only evaluated for a complete config.
		return isConfigMissing() || inner.isFiltered();
	}

	/**
	 * 检测配置是否存在, 支付方式需要配置但配置不存在或为空时返回 true.
	 */
	private boolean isConfigMissing() {
		PaymentMethod pm = getPaymentMethod();
		String configKey = pm.payConfigKey;
		HashMap<String, HashMap<String, Object>> payConfig = getItem().payConfig;
		// A null or empty key means the method needs no config, so it passes here.
		if (TextUtils.isEmpty(configKey)) {
			// 没有配置Key, 不需要检查.
			return false;
		} else { // 有 config Key
			// This guard also makes payConfig non-null for the lookup below; for example key "k"
			// with a null or empty map is filtered here.
			if (!TextUtils.isEmpty(configKey)
					&& (payConfig == null || payConfig.size() == 0)) {
				// 此支付方式需要配置, 配置表为空.
				return true;
			}
		}

		HashMap<String, Object> config = payConfig.get(configKey);// 查看找到的相关配置数据.
		if (config == null) {
			if (SdkConfig.DEBUG) {
				Log.e(TAG, "found no config key [" + configKey + "]");
			}
			// 没有匹配要求的字段.
			return true;
		}

		// An entry that exists but has no values at all is filtered.
		Collection<Object> values = config.values();
		if (values.size() == 0) { // 没有值, 肯定不合法
			return true;
		}

		// 进一步对数据做一些判断, 看是否为null或者""
		for (Object u : values) {
			if (u == null) {
				if (SdkConfig.DEBUG) {
					Log.e(TAG, "found null config in payConfig[" + configKey
							+ "]");
				}
				return true;
			}

			if (TextUtils.isEmpty(u.toString())) {
				if (SdkConfig.DEBUG) {
					Log.e(TAG, "found empty string config in onfig["
							+ configKey + "]");
				}
				return true;
			}
		}
		return false;
	}
}
