package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.sdk.lib.internal.Marker;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public interface OperatingInterface extends PluginInterface {

	/**
	 * 活动盒子
	 * 
	 * @param activity
	 * @param app_id
	 * @param params
	 * @param listener
	 */
	public void showActivitiesBoxView(Activity activity, String app_id, Map<String, Object> params,
			ActivitiesBoxListener listener);

	/**
	 * GET请求
	 * 
	 * @param url
	 * @param params
	 * @param handler
	 */
	public void get(String url, Map<String, Object> params, PluginResultHandler handler);

	/**
	 * POST请求
	 * 
	 * @param url
	 * @param params
	 * @param handler
	 */
	public void post(String url, Map<String, Object> params, PluginResultHandler handler);

	/**
	 * 活动盒子回调接口
	 * 
	 */
	static interface ActivitiesBoxListener extends Marker {
		public void onComplete(Object result);

		public void onReturnGame();

		public void onError(int errorcode, String info);
	}

}
