/*
 * Static entry point for queuing HTTP report jobs. initialize stores a context and starts
 * ODRService. submitReportTask packs a method, url, optional headers and a parameter string into
 * JSON and passes it to the same service through Intent extras. initialize must run first:
 * submitReportTask returns early without the context, and stopDataReportService uses it directly.
 */
package com.calbedex.v2.odr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class ODRAPI {
	private static final String TAG = "ODR_ReportService";
	private static final String VERSION = "v1.5.6";
	/**
	 * Set only by initialize and shared by every static method here.
	 */
	private static Context mContext;

	public static void initialize(Context context) {
		Log.d("Dsv2Trackstat", "report service version info: "+VERSION);
		mContext = context;
		// Started with no extras, which ODRService treats as a restart.
		startDataReportService(mContext, null);
	}

	//启动数据上传服务
	private static void startDataReportService(Context context, Bundle bundle){
		String service_pkg = ODRService.class.getName();
		Intent intent = new Intent();
		// An explicit component built from the app's own package name and ODRService's class name,
		// so the service must be declared in the host app's manifest under that name.
		intent.setComponent(new ComponentName(context.getPackageName(), service_pkg));
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startService(intent);
	}

	// 停止数据上传服务
	public static void stopDataReportService() {
		String service_pkg = ODRService.class.getName();
		Intent intent = new Intent();
		// Requires initialize to have run, since mContext is used here without a null check.
		intent.setComponent(new ComponentName(mContext.getPackageName(), service_pkg));
		mContext.stopService(intent);
	}

	//提交上传任务
	public static void submitReportTask(Map<String, String> headParams,
										String method, String url, String params, boolean isSyncCall){

		if (mContext == null) {
			Log.e(TAG,"ReportService didn't initialize");
			return;
		}
		if (TextUtils.isEmpty(method) || TextUtils.isEmpty(url)) {
			Log.e(TAG,"submitReportTask method or url is null");
			return;
		}

		try {
			JSONObject dataJson = new JSONObject();
			// The header and params keys are added only when present, so the service side must
			// treat both as optional.
			if (headParams != null && !headParams.isEmpty()) {
				JSONObject headParamsJson = new JSONObject(headParams);
				dataJson.put("http_request_head", headParamsJson);
			}
			if (!TextUtils.isEmpty(params)) {
				dataJson.put("http_request_params", params);
			}
			dataJson.put("method", method);
			dataJson.put("url", url);

			Bundle bundle = new Bundle();
			bundle.putString("action", "action_report");
			// The key "isexit" carries the isSyncCall flag, and ODRService reads the same key, so
			// both sides must change together.
			bundle.putBoolean("isexit", isSyncCall);
			bundle.putString("data", dataJson.toString());
			startDataReportService(mContext, bundle);
		} catch (Exception e) {
			// JSON errors are printed and swallowed, so the task is dropped without the caller
			// being told.
			e.printStackTrace();
		}
	}
}
