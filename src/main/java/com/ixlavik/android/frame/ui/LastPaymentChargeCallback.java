/*
 * Handles the server's charge-method response when a previous payment method is known. It stops
 * the progress indicator and finds the first returned method whose flag overlaps both the
 * supported_p_list mask and the remembered method's flag. That method is stored on the activity.
 * It then sets the activity's price and shows the last-payment dialog if a match was found,
 * otherwise the payment list. Notice and failure handling match the other charge callbacks.
 */
package com.ixlavik.android.frame.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.ixlavik.android.frame.bean.ChargeMethod;
import com.ixlavik.android.frame.bean.ChargeWrapper;
import com.ixlavik.android.frame.bean.ChargeWrapper.ChargeCallback;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.utils.BasicConfig;
import com.ixlavik.lib.utils.FileUtil2;

import java.util.List;

/**
 * 从服务器获取数据的回调
 * 
 */
final class LastPaymentChargeCallback implements ChargeCallback {

	final IxlavikActivity activity;
	final PaymentMethod method;
	final float price;

	LastPaymentChargeCallback(IxlavikActivity a0, PaymentMethod method, float p) {
		this.activity = a0;
		this.method = method;
		this.price = p;
	}

	@Override
	public final void onChargeLoaded(ChargeWrapper chargeWrapper) {
		// 取消进度条
		this.activity.stopProgress();
		
		List<ChargeMethod> chargeMethods = chargeWrapper.result;
		boolean isLastPaymentSupport = false;
		// 比较lastpayment
		long supportFlag = ((Long) IxlavikCache.get().get("supported_p_list")).longValue();
		// Only the first match is used; when none matches, activity.chargeMethod keeps whatever it
		// held before.
		for (int i = 0; i < chargeMethods.size(); i++) {
			ChargeMethod chargeMethod = chargeMethods.get(i);
			if (((chargeMethod.getFlag() & supportFlag) != 0)
					&& (((this.method.flag & chargeMethod.getFlag()) != 0))) {
				isLastPaymentSupport = true;
				this.activity.chargeMethod = chargeMethod;
				break;
			}
		}
		// 如果标记的价格不正常，取本地记录的价格
		this.activity.price = this.price;
		// A price of -1 is replaced by the float saved under last_payment_price.
		if (this.price == -1) {
			this.activity.price = BasicConfig.getFloat("last_payment_price");
		}
		if (isLastPaymentSupport) {
			this.activity.showLastPaymentDialog(this.activity.chargeMethod, this.activity.price);
		} else {
			this.activity.showPaymentList(this.activity.price);
		}

		if (!TextUtils.isEmpty(chargeWrapper.noticeTitle) && !TextUtils.isEmpty(chargeWrapper.noticeContent)) {
			int popIxlavikNoticeFlag = BasicConfig.getInt("payment.notice.flag");
			String oldContent = BasicConfig.getString("payment.notice.content");
			String newContent = FileUtil2.encode(chargeWrapper.noticeTitle
					+ chargeWrapper.noticeContent);
			// Shown once per distinct title plus content: the stored flag and encoded text are
			// updated right after.
			if (popIxlavikNoticeFlag == -1 || !newContent.equals(oldContent)) {
				this.activity.showNoticeDialog(2000L);
				BasicConfig.putInt("payment.notice.flag", 1);
				newContent = FileUtil2.encode(chargeWrapper.noticeTitle + chargeWrapper.noticeContent);
				BasicConfig.putString("payment.notice.content", newContent);
			}
		}
	}
	
	@Override
	public final void onChargeFailed() {
		// Reports the same NETWORK_ERROR text to the user and, as an ERROR result, to the
		// activity.
		Toast.makeText(activity, activity.paymentPlugin.getString("NETWORK_ERROR"),
				Toast.LENGTH_SHORT).show();
		activity.notifyTransaction(new PluginResult(PluginResult.Status.ERROR, activity.paymentPlugin
				.getString("NETWORK_ERROR")));
	}

}
