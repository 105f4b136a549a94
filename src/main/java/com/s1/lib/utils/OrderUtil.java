/*
 * Asks the server for a payment's final status. startOrderQuery shows a non-cancelable progress
 * dialog, keeps it in the static progressDialog, and posts a DelayedOrderQuery that calls
 * requestPaymentStatus after two seconds. That method RSA-encrypts date, order_id and pay_method
 * with the embedded public key and POSTs them as the sign parameter to get_payment_status.
 * OrderQueryCallback then dismisses the same dialog and reads the reply through decryptSign.
 */
package com.s1.lib.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.sdk.lib.internal.HttpClient2;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果查询工具类
 */
public final class OrderUtil {
	private static final String TAG = "OrderUtil";

	/**
	 * Shared with OrderQueryCallback, which dismisses it; it is set only by startOrderQuery.
	 */
	static ProgressDialog progressDialog = null;
	
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDczwo3vjIb+Xa9+xfOxzkODhAakss39GubdgPLyl+XPmCkwCc53htPsfWdV2EqHA9AK4T/gPcXPgxniaguNrGGaUn9s+jliMF88O3aR68rAC/CgxdvEkapAH34qtrRrV4TTSdiXIOQmwS9u+3O4wteHbZ2S/9vBBMIbRh3RIgDpQIDAQAB";
	

	/**
	 * 加密订单信息
	 * 
	 * @param date 订单时间
	 * @param orderId 订单号
	 * @param payMethod 支付方式
	 * @return 加密后的订单信息，失败时为null
	 */
	private static String buildEncryptedOrder(long date, String orderId, String payMethod) {

		JSONObject json = new JSONObject();

		try {
			json.put("date", date);
			json.put("order_id", orderId);
			json.put("pay_method", payMethod);
			
			LogUtil.i(TAG, "before encrypt"+json.toString());
			
			// Turns the cipher output into a String using the platform default charset. Any
			// exception falls through to return null.
			String sign = new String(RsaCipher.encryptWithPublicKey(json.toString(), PUBLIC_KEY));
			return sign;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 解密
	 * 
	 * @param sign 服务器返回的签名
	 * @return 解密后的字符串，失败时为null
	 */
	static String decryptSign(String sign) {
		String jsonStr = null;
		try {
			// The sign is URL-decoded as UTF-8 before RSA decryption with the same public key used
			// for encryption.
			jsonStr = RsaCipher.decryptWithPublicKey(URLDecoder.decode(sign, "UTF-8"), PUBLIC_KEY);
			LogUtil.i(TAG, "decryptSign result:" + jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * 启动支付状态查询
	 * 
	 * @param activity 当前界面
	 * @param date 订单时间
	 * @param orderId 订单号
	 */
	private static void startOrderQuery(final Activity activity, final long date, final String orderId, final String payMethod,
			PaymentCallback callback) {
		
		// Without a callback nothing happens: no dialog is shown and no query is posted.
		if (callback == null) {
			return;
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在查询订单结果...");
		progressDialog.setCancelable(false);
		// The dialog is created even for a finishing activity, but it is only shown while the
		// activity is still open.
		if (activity != null && !activity.isFinishing()) {
			progressDialog.show();
		}
		// 2秒后提交重新查询
		
		ThreadManager.getHandler(ThreadManager.ThreadType.TempThread).post(
					new DelayedOrderQuery(activity, date, orderId, payMethod, callback)
			);
		
	}

	/**
	 * 请求支付状态
	 * 
	 * @param date 订单时间
	 * @param orderId 订单号
	 */
	protected static void requestPaymentStatus(final Activity activity, final long date, final String orderId, final String payMethod,
			PaymentCallback paymentCallback) {
		String card = buildEncryptedOrder(date, orderId, payMethod);

		LogUtil.i(TAG, "after encrypt:" + card);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sign", card);

		HttpClient2.request("POST", "get_payment_status", params, 16777217,
				null, new OrderQueryCallback(activity, orderId,	paymentCallback));

	}
	
	private static ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	/**
	 * 支付回调
	 */
	public interface PaymentCallback {
		public void onSuccess();

		public void onFail();
	}

}
