/*
 * Handles the server's charge-method response for a purchase at a given price. It stops the
 * progress indicator and picks method 132 when the reported balance covers the price and that
 * method is supported. It then shows either the last-payment view or the full payment list. A
 * server notice pops once per distinct text, remembered in BasicConfig. On failure it shows a
 * network error toast and reports an ERROR result to the activity.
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
import com.ixlavik.lib.utils.LogUtil;

import java.util.List;

/**
 * 从服务器获取数据的回调
 * 
 */
final class BalanceChargeCallback implements ChargeCallback {

	final IxlavikActivity activity;
	final float price;

	BalanceChargeCallback(IxlavikActivity a0, float p) {
		this.activity = a0;
		this.price = p;
	}

	@Override
	public final void onChargeLoaded(ChargeWrapper chargeWapper) {
		// 取消进度条
		this.activity.stopProgress();

		List<ChargeMethod> chargeMethods = chargeWapper.result;
		// 比较lastpayment和balance,按优先级balance, lastpayment,payments
		long supportFlag = ((Long) IxlavikCache.get().get("supported_p_list")).longValue();
		LogUtil.d("ixlavikActivity", "getLdbBalanceFromServer price=" + price);
		// 先把balance的判断放在前面
		if (!"-1".equals(chargeWapper.balance) && Float.valueOf(chargeWapper.balance) >= price) {
			for (int i = 0; i < chargeMethods.size(); i++) {
				ChargeMethod chargeMethod = chargeMethods.get(i);
				// A method counts as supported when its flag shares a bit with the cached
				// supported_p_list mask, e.g. mask 6 & flag 4 is nonzero.
				if (chargeMethod.identifier == 132
						&& (((supportFlag & chargeMethod.getFlag()) != 0))) {
					LogUtil.d("ixlavikActivity", "showLastPayment ldb balance >= price");
					activity.lastMethodId = 132;
					break;
				}
			}
		}

		// Any id other than -1, 45 and 41 goes to the last-payment view, including the 132 set
		// just above.
		if (activity.lastMethodId != -1
				&& (activity.lastMethodId != 45)
				&& (activity.lastMethodId != 41)) {
			this.activity.showLastPayment(activity.lastMethodId, price);
		} else {
			this.activity.showPaymentList(price);
		}

		if (!TextUtils.isEmpty(chargeWapper.noticeTitle) && !TextUtils.isEmpty(chargeWapper.noticeContent)) {
			int popIxlavikNoticeFlag = BasicConfig.getInt("payment.notice.flag");
			String oldContent = BasicConfig.getString("payment.notice.content");
			String newContent = FileUtil2.encode(chargeWapper.noticeTitle
					+ chargeWapper.noticeContent);
			// Shown when the stored flag is -1 or the encoded text changed; both are stored right
			// after, so the same notice does not pop again.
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
