/*
 * Builds the payment methods shown to the user from the server response. It keeps only methods
 * whose flag overlaps the supported_p_list mask and attaches server discounts. The filtered list
 * replaces the shared ChargeWrapper.chargeWrapper.result before the activity is asked to display
 * it. A supported method 132 also turns on the activity's autoCharge. Notices and failures are
 * handled as in the other charge callbacks.
 */
package com.ixlavik.android.frame.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.ixlavik.android.frame.bean.ChargeMethod;
import com.ixlavik.android.frame.bean.ChargeWrapper;
import com.ixlavik.android.frame.bean.ChargeWrapper.ChargeCallback;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.utils.BasicConfig;
import com.ixlavik.lib.utils.FileUtil2;

import java.util.ArrayList;

/**
 * 从服务器获取数据的回调
 * 
 */
final class PaymentListChargeCallback implements ChargeCallback {

	final IxlavikActivity activity;
	final float price;

	PaymentListChargeCallback(IxlavikActivity a0, float p) {
		this.activity = a0;
		this.price = p;
	}

	@Override
	public final void onChargeLoaded(ChargeWrapper chargeWapper) {
		// 取消进度条
		this.activity.stopProgress();

		// 用一个tmp接收数据, 过滤掉不支持的支付方式
		ArrayList<ChargeMethod> tmp = new ArrayList<ChargeMethod>();
		long supportFlag = ((Long) IxlavikCache.get().get("supported_p_list")).longValue();
		// The methods come from the static ChargeWrapper.chargeWrapper, while discounts and notice
		// text come from the chargeWapper argument.
		for (int i = 0; i < ChargeWrapper.chargeWrapper.result.size(); i++) {
			ChargeMethod chargeMethod =  ChargeWrapper.chargeWrapper.result.get(i);
			if (chargeMethod.identifier == 132
					&& ((chargeMethod.getFlag() & supportFlag) != 0)) {
				// autoCharge is only set here, not cleared, by this loop.
				activity.autoCharge = true;
			}
			if ((chargeMethod.getFlag() & supportFlag) != 0) {
				// Discounts are keyed by the identifier as a string, e.g. method 31 looks up "31";
				// method 132 never receives one.
				String discount = chargeWapper.discount.get("" + chargeMethod.identifier);
				if (!TextUtils.isEmpty(discount)) {
					if (chargeMethod.identifier != 132) {
						// 乐点充值不要显示推荐
						chargeMethod.discount = discount;
					}
				}
				tmp.add(chargeMethod);
			}
		}
		// The filtered list must be in place before displayPaymentList runs.
		ChargeWrapper.chargeWrapper.result = tmp;

		this.activity.displayPaymentList(price);

		if (!TextUtils.isEmpty(chargeWapper.noticeTitle) && !TextUtils.isEmpty(chargeWapper.noticeContent)) {
			int popIxlavikNoticeFlag = BasicConfig.getInt("payment.notice.flag");
			String oldContent = BasicConfig.getString("payment.notice.content");
			String newContent = FileUtil2.encode(chargeWapper.noticeTitle
					+ chargeWapper.noticeContent);
			if (popIxlavikNoticeFlag == -1 || !newContent.equals(oldContent)) {
				this.activity.showNoticeDialog(2000L);
				BasicConfig.putInt("payment.notice.flag", 1);
				newContent = FileUtil2.encode(chargeWapper.noticeTitle + chargeWapper.noticeContent);
				BasicConfig.putString("payment.notice.content", newContent);
			}
		}
	}
	@Override
	public final void onChargeFailed() {
		Toast.makeText(activity, activity.paymentPlugin.getString("NETWORK_ERROR"),
				Toast.LENGTH_SHORT).show();
		activity.notifyTransaction(new PluginResult(PluginResult.Status.ERROR, activity.paymentPlugin
				.getString("NETWORK_ERROR")));
	}
}
