/*
 * Handles the server reply to a payment-status query. Both outcomes dismiss the progress dialog
 * held in OrderUtil's static field. A success reply is unwrapped from the body to its result
 * string, then to its sign field, which OrderUtil.decryptSign turns into JSON carrying status,
 * order_id and msg.
 */
package com.s1.lib.utils;

import android.app.Activity;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderQueryCallback implements ServerCallback {
	final Activity activity;
	final String orderId;
	final OrderUtil.PaymentCallback callback;
	
	OrderQueryCallback(final Activity activity, String orderId, OrderUtil.PaymentCallback callback) {
		this.activity = activity;
		this.orderId = orderId;
		this.callback = callback;
	}
	@Override
	public final void onSuccess(Object result) {
		// Dismissal is skipped when no activity was given or the activity is finishing.
		if (activity != null && !activity.isFinishing())
			OrderUtil.progressDialog.dismiss();
		
		try { 
			JSONObject jsonObject = new JSONObject(result.toString());
			if (jsonObject.has("result")) {
				JSONObject signWrap = new JSONObject(jsonObject.getString("result"));

				String signed = signWrap.getString("sign");

				String data = OrderUtil.decryptSign(signed);
				
				JSONObject json = new JSONObject(data);
				
				if (json.getInt("status") == 10000) {
					// The order_id is compared with the order this callback was built for, and
					// only when status is 10000.
					if (orderId.equals(json.getString("order_id"))) {
						String message = json.getString("msg");
					}
				} else {
					String message = json.getString("msg");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public final void onFail(ServerError error) {
		if (activity != null && !activity.isFinishing())
			OrderUtil.progressDialog.dismiss();
		LogUtil.e("OrderUtil", "error:" + error);
	}
}
