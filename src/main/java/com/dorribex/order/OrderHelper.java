/*
 * Starts payment order creation and builds the parameter maps that describe an order. Both public
 * entry points funnel into startCreateOrder, which drops any call arriving within two seconds of
 * the previous one, wraps the callback in a CallbackProxy and posts a CreateOrderTask to the
 * temporary worker thread. The click timestamp is static state shared by every caller in the
 * process. Server errors with code 1001 lead into a phone-binding dialog whose OrderResultHandler
 * carries the order data and both callbacks, while other errors go straight to onFailed.
 */
package com.dorribex.order;

import android.app.Activity;
import android.util.Log;

import com.ixlavik.single.pack.notifier.OrderCallback;
import com.ixlavik.single.pack.proxy.CallbackProxy;
import com.s1.lib.hook.handlers.BindPhoneHelper;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.ThreadManager;

import java.util.HashMap;
import java.util.Map;

public class OrderHelper {

	public static final String TAG = OrderHelper.class.getSimpleName();
	public static final String SERVICE_TEL = "4001234567";
	/**
	 * Resolved once, when the class is initialized, from OrderManager's text lookup, so every
	 * params map built here carries the same company text.
	 */
	public static final String companyName = OrderManager.getInstance().getText("payment_game_company");
	/**
	 * Mutable and static: whatever value it holds when a map is built is copied into that map's
	 * "pay_from" entry.
	 */
	public static String payFrom = "01";
	/**
	 * Last accepted or rejected call time in milliseconds, written by both startCreateOrder and
	 * isFastClick; it starts at 0, so the first call is never throttled.
	 */
	private static long lastClickTime;
	private static final int CLICK_INTERVAL_MS = 2000;

	/**
	 * Builds the key/value map describing one order from the item's product plus the caller's
	 * choices; the method id is stored as a String, so methodId 3 becomes "3", while type, price
	 * and discount are stored boxed.
	 */
	static HashMap createOrderParams(Activity activity, Item item, int methodId, String productId,
			String extraInfo, String serverId, float discount) {
		HashMap orderParams = new HashMap<String, Object>();

		orderParams.put("context", activity);
		orderParams.put("tel", "4001234567");
		orderParams.put("company", companyName);
		orderParams.put("name", item.product.name);
		orderParams.put("desc", item.product.description);
		orderParams.put("id", item.product.id);
		orderParams.put("identifier", item.product.identifier);
		orderParams.put("icon", item.product.icon);
		orderParams.put("type", Integer.valueOf(item.product.type));
		orderParams.put("price", Float.valueOf(item.product.price));
		orderParams.put("game.name", DeviceInfo.getAppName(activity));
		orderParams.put("extraInfo", extraInfo);
		orderParams.put("serverId", serverId);
		orderParams.put("methodid", "" + methodId);
		orderParams.put("customDiscount", Float.valueOf(discount));
		orderParams.put("pay_from", payFrom);
		return orderParams;
	}

	/**
	 * Reads "methodid" (must be an Integer), "identifier", "extral_info", "server_id" and
	 * "discount" from the caller's map and passes the same map on as the extra params.
	 */
	public static void createOrderWithParams(Activity activity, Map<Object, Object> data, OrderCallback orderCallback) {

		Integer methodid = (Integer) data.get("methodid");
		// A missing method id is reported through onFailed before any throttling, so it does not
		// move lastClickTime.
		if (methodid == null) {
			orderCallback.onFailed("methodId not allow null");
			return;
		}
		String identifier = (String) data.get("identifier");
		String extral_info = (String) data.get("extral_info");
		String server_id = (String) data.get("server_id");
		// A missing discount makes the unboxing throw, and the empty catch leaves the default of
		// 1.0, meaning no discount; a value that is not a Float ends the same way.
		float discount = 1.0F;
		try {
			discount = (Float) data.get("discount");
		} catch (Exception e) {
		}
		startCreateOrder(activity, methodid, identifier, extral_info, data, server_id, discount, orderCallback);
	}

	public static void payWithCreateOrder(Activity activity, int paymenthodId, String productId, String extralInfo,
			HashMap<Object, Object> otherParams, OrderCallback orderCallback) {
		// Only this entry point wraps the callback in OrderCallbackWrapper; it also sends no
		// server id and a discount of 1.0.
		orderCallback = new OrderCallbackWrapper(orderCallback);
		startCreateOrder(activity, paymenthodId, productId, extralInfo, otherParams, null, 1.0F, orderCallback);
	}

	private static void startCreateOrder(final Activity activity, final int methodId, final String productId,
			final String extraInfo, final Map<Object, Object> params, final String server_id, final float discount,
			final OrderCallback orderCallback) {
		long currentClickTime = System.currentTimeMillis();
		long elapsedTime = currentClickTime - lastClickTime;
		// Example: calls at t=10000 and t=11500 give an elapsed time of 1500 ms, which is within
		// 2000 ms, so the second call is dropped without any callback.
		final boolean fastClick = elapsedTime <= CLICK_INTERVAL_MS;
		// The timestamp is updated even for dropped calls, so a burst of taps spaced under two
		// seconds apart keeps being rejected until a gap longer than two seconds occurs.
		lastClickTime = currentClickTime;

		if (fastClick) {
			Log.d(TAG, "click to fast");
			return;
		}

		// The task receives both the proxy-wrapped callback and the caller's original one, and the
		// network work runs on the TempThread handler rather than the calling thread.
		final CallbackProxy listenerWrapper = new CallbackProxy(orderCallback);
		final OrderCallback callbackWrapper = (OrderCallback) (listenerWrapper.getInvocationStub().getProxy());
		ThreadManager.getHandler(ThreadManager.ThreadType.TempThread).post(
				new CreateOrderTask(productId, callbackWrapper, activity, methodId,
						extraInfo, server_id, discount, params, orderCallback));
	}

	/**
	 * Same two-second test as startCreateOrder, including the update of the shared timestamp on
	 * every call.
	 */
	private static boolean isFastClick() {
		long currentClickTime = System.currentTimeMillis();
		long elapsedTime = currentClickTime - lastClickTime;
		boolean fastClick;
		if (elapsedTime <= CLICK_INTERVAL_MS) {
			fastClick = true;
		} else {
			fastClick = false;
		}
		lastClickTime = currentClickTime;
		return fastClick;
	}

	/**
	 * orderCallback receives the failure, while orderCallback2 and data are handed to the
	 * phone-binding flow together with the error.
	 */
	static void handleServerError(ServerError error, Activity activity, OrderCallback orderCallback,
			final Map<Object, Object> data, final OrderCallback orderCallback2) {
		// error code 1001 asks the user to bind a phone before retrying
		if (error != null && error.err_code == 1001) {
			BindPhoneHelper.showBindPhone2(activity,
					new OrderResultHandler(activity, data, orderCallback2, orderCallback, error));
		} else {
			orderCallback.onFailed(error.toString());
		}
	}

	/**
	 * Same entries as createOrderParams, but extraInfo and serverId are always null.
	 */
	private static HashMap<String, Object> buildOrderParams(Activity activity, Item item, int methodId, float discount) {
		HashMap<String, Object> orderParams = new HashMap<String, Object>();

		orderParams.put("context", activity);
		orderParams.put("tel", "4001234567");
		orderParams.put("company", companyName);
		orderParams.put("name", item.product.name);
		orderParams.put("desc", item.product.description);
		orderParams.put("id", item.product.id);
		orderParams.put("identifier", item.product.identifier);
		orderParams.put("icon", item.product.icon);
		orderParams.put("type", Integer.valueOf(item.product.type));
		orderParams.put("price", Float.valueOf(item.product.price));
		orderParams.put("game.name", DeviceInfo.getAppName(activity));
		orderParams.put("extraInfo", null);
		orderParams.put("serverId", null);
		orderParams.put("methodid", "" + methodId);
		orderParams.put("customDiscount", Float.valueOf(discount));
		orderParams.put("pay_from", payFrom);
		return orderParams;
	}

	/**
	 * Identical in output to buildOrderParams; the phone entry comes from SERVICE_TEL, which holds
	 * the same digits.
	 */
	private static HashMap<String, Object> buildOrderParamsAlt(Activity activity, Item item, int methodId, float discount) {
		HashMap<String, Object> orderParams = new HashMap<String, Object>();

		orderParams.put("context", activity);
		orderParams.put("tel", SERVICE_TEL);
		orderParams.put("company", companyName);
		orderParams.put("name", item.product.name);
		orderParams.put("desc", item.product.description);
		orderParams.put("id", item.product.id);
		orderParams.put("identifier", item.product.identifier);
		orderParams.put("icon", item.product.icon);
		orderParams.put("type", Integer.valueOf(item.product.type));
		orderParams.put("price", Float.valueOf(item.product.price));
		orderParams.put("game.name", DeviceInfo.getAppName(activity));
		orderParams.put("extraInfo", null);
		orderParams.put("serverId", null);
		orderParams.put("methodid", "" + methodId);
		orderParams.put("customDiscount", Float.valueOf(discount));
		orderParams.put("pay_from", payFrom);
		return orderParams;

	}

}
