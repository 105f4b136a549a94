package com.dorribex.order;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.OrderCallback;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.OrderInterface;
import com.dorribex.jo.api.PayPollingInterface;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPlugin extends Plugin implements OrderInterface, PayPollingInterface, OnAppInitListener {

	String TAG = OrderPlugin.class.getSimpleName();
	static Activity currentActivity;
	int[] pollingDelays = { 2000, 5000, 10000, 20000, 20000 };
	int[] updateDelays = { 2000, 5000, 10000, 20000, 20000 };
	/** 每个订单各自的重试次数 */
	final Map<String, Integer> pollIndex = new HashMap<String, Integer>();
	final Map<String, Integer> updateIndex = new HashMap<String, Integer>();

	/** 订单的重试次数加一，返回加后的次数 */
	static synchronized int nextTry(Map<String, Integer> counters, String orderId) {
		Integer tries = counters.get(orderId);
		int next = tries == null ? 1 : tries.intValue() + 1;
		counters.put(orderId, next);
		return next;
	}

	private static synchronized int tries(Map<String, Integer> counters, String orderId) {
		Integer tries = counters.get(orderId);
		return tries == null ? 0 : tries.intValue();
	}

	@Override
	public void onAppInit(Activity activity) {
		Log.d(TAG, "onAppInit" + activity);
		currentActivity = activity;
	}

	@Override
	protected void onInitialize(Context context) {
		ThreadManager.getHandler(ThreadManager.ThreadType.TempThread).post(new OrderPluginInitTask(this));
	}

	@Override
	public void pollingOrder(String orderID, PluginResultHandler handler) {
		long timeout = pollingDelays[tries(pollIndex, orderID)];
		ThreadManager.getHandler(ThreadManager.ThreadType.OrderHandler).postDelayed(
				new OrderQueryTask2(this, orderID, handler), timeout);
	}

	@Override
	public void loopingUpdateState(String openid, PluginResultHandler handler) {
		long timeout = updateDelays[tries(updateIndex, openid)];
		ThreadManager.getHandler(ThreadManager.ThreadType.OrderHandler).postDelayed(
				new OrderUpdateTask(this, openid, handler), timeout);
	}

	int queryIndex;
	JSONArray pendingOrders;

	@Override
	public void initialQueryOrder(PluginResultHandler handler) {
		JSONArray orders = PollingScheme.getInstance(currentActivity).loadOrders();
		if (orders != null && orders.length() != 0) {
			ArrayList<JSONArray> things = new ArrayList<JSONArray>();
			JSONArray tempArray = new JSONArray();
			try {
				for (int i = 0; i < orders.length(); i++) {
					JSONObject orderJson = orders.optJSONObject(i);
					PollingScheme.getInstance(currentActivity);
					String orderId = orderJson.optString("order");
					tempArray.put(orderId);
					// orders are queried in batches of five
					if ((i + 1) % 5 == 0) {
						Log.d(TAG, "需要分" + (i + 1) / 5 + "次轮询");
						things.add(tempArray);
						tempArray = new JSONArray("[]");
					}
				}
				if (tempArray.length() > 0) {
					Log.d(TAG, "需要再加一次轮询");
					things.add(tempArray);
				}
			} catch (Exception e) {
				LogUtil.ew(TAG, e);
			}

			queryIndex = 0;
			pendingOrders = new JSONArray();

			for (int i = 0; i < things.size(); i++) {
				JSONObject orderses = new JSONObject();
				try {
					orderses.put("orderId", things.get(i));
					LogUtil.d(TAG, "orders1:" + orderses.toString());
				} catch (JSONException e) {
					LogUtil.ew(TAG, e);
				}

				PollingScheme.getInstance(currentActivity).queryOrders(orderses,
						new BatchQueryResultHandler(this, orderses, things, handler));

			}

		} else {
			LogUtil.e(TAG, "locate has not orders");
		}
	}

	@Override
	public void createOrder(Activity activity, Map<Object, Object> params, OrderCallback orderCallback) {
		OrderHelper.createOrderWithParams(activity, params, orderCallback);
	}

	@Override
	public void payWithCreateOrder(Activity activity, int paymethodId, String productId, String extralInfo,
			HashMap<Object, Object> map, OrderCallback orderCallback) {
		OrderHelper.payWithCreateOrder(activity, paymethodId, productId, extralInfo, map, orderCallback);
	}

	@Override
	public boolean checkOrderParma(Map<Object, Object> params, PayResultListener resultListener) {
		if (resultListener == null) {
			throw new NullPointerException("pay resultListener not allow NULL");
		}
		if (params == null) {
			throw new NullPointerException("param map not allow NULL");
		}
		if (params.get("identifier") == null) {
			PayResult payResult = new PayResult(-1, "order identifier not allow NULL", "", -1, -1);
			resultListener.onPayNotify(payResult);
			return false;
		}
		return true;
	}

}
