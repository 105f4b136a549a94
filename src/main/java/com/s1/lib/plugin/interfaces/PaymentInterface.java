/*
 * Base contract for a payment method: whether it is enabled, starting a payment from a parameter
 * map, whether payment already happened, and judging an activity result as a successful
 * transaction.
 */
package com.s1.lib.plugin.interfaces;

import android.content.Intent;

import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

public interface PaymentInterface extends PluginInterface {

	/**
	 * 是否启用该支付方式
	 */
	public boolean isEnabled();

	/**
	 * 支付
	 * 
	 * @param paramMap
	 *            支付参数
	 * @param hererlandHandler
	 *            回调函数
	 */
	public void pay(HashMap<String, Object> paramMap, PluginResultHandler hererlandHandler);

	public boolean hasAlreadyPaid();

	/**
	 * Arguments have the shape Activity.onActivityResult delivers: request code, result code and
	 * Intent.
	 */
	public boolean isTransactionSuccess(int requestCode, int resultCode, Intent data);
}
