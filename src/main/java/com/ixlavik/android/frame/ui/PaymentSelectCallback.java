/*
 * Receives the user's choice from the payment dialog. It prepares the payment, reports statistics,
 * fills in pay_from and the current balance, and starts the payment plugin. It reports a CANCEL
 * result when the dialog is cancelled.
 */
package com.ixlavik.android.frame.ui;

import android.text.TextUtils;

import com.ixlavik.android.frame.bean.ChargeWrapper;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;

final class PaymentSelectCallback implements PaymentSelectListener {

	final IxlavikActivity activity;

	PaymentSelectCallback(IxlavikActivity a0) {
		this.activity = a0;
	}

	@Override
	public final void onPaymentSelected(int paymentMethod, float price) {
		LogUtil.i("ixlavikActivity", "onPaymentSelected");
		this.activity.preparePayment(paymentMethod, price);
		reportPaymentSelect( price, "" + paymentMethod);
		this.activity.reportPaymentEvent(paymentMethod, Count.VALUE_ONLINE_NORMAL);
		this.activity.paymentParams.put("pay_from", Count.VALUE_ONLINE_NORMAL);
		String lebiBalance = ChargeWrapper.chargeWrapper.balance;
		this.activity.paymentParams.put("balance", lebiBalance);
		// Started last so the plugin sees the params set above.
		this.activity.startPaymentPlugin();
	}

	private void reportPaymentSelect(float price , String mId) {
		String type = "";
		// Only exact prices 10, 30, 50, 100, 200 and 500 map to a bucket; e.g. 30 gives VALUE_TWO,
		// while 25 leaves type empty and nothing is reported.
		if (price == 10) {
			type = Count.VALUE_ONE;
		} else if (price == 30) {
			type = Count.VALUE_TWO;
		} else if (price == 50) {
			type = Count.VALUE_THREE;
		} else if (price == 100) {
			type = Count.VALUE_FOUR;
		} else if (price == 200) {
			type = Count.VALUE_FIVE;
		} else if (price == 500) {
			type = Count.VALUE_SIX;
		}
		if (!TextUtils.isEmpty(type))
			Count.onActionReportEvent(
					this.activity.item.product.id,
					Count.GAME_CENTER_PAY_SELECT, type, mId);

	}

	@Override
	public final void onCancel() {
		PluginResult plugingResult = new PluginResult(PluginResult.Status.CANCEL);
		activity.notifyTransaction(plugingResult);
	}

}
