/*
 * Android service that owns one IReportHandler, created in onCreate, and routes each start command
 * to it. A start with no extras triggers a restart. A start with action "action_report" passes the
 * JSON data string and the sync flag on. onDestroy asks the handler to stop.
 */
package com.calbedex.v2.odr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calbedex.v2.odr.impl.IReportHandler;

/**
 * 数据上传Service
 */
public class ODRService extends Service {
	private static final String TAG = "ODR_DataReportService";
	private IReportHandler mReportHandler;

	private void initService(){
		Log.d(TAG, "initService");
		mReportHandler = new IReportHandler();
		mReportHandler.initialize(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// 启动服务
		Log.i(TAG, "DataReportService onCreate");
		initService();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "DataReportService onDestroy");
		if (mReportHandler != null) {
			try {
				mReportHandler.stop(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps the base class's restart policy as the return value.
		int result = super.onStartCommand(intent, flags, startId);

		// A null intent is ignored entirely.
		if (intent != null) {
			// Starts without extras are what ODRAPI.initialize sends.
			if (intent.getExtras() == null) {
				// 没有附加数据的启动视为重启
				Log.d(TAG, "重启");

				mReportHandler.OnRestart();
			}
			String action = intent.getStringExtra("action");
			boolean isSyncCall = intent.getBooleanExtra("isexit", false);
			// A start with extras but a missing or different action does nothing.
			if (action != null && action.equals("action_report")) {
				//提交上传任务
				mReportHandler.submitReportTask(this,
						intent.getStringExtra("data"), isSyncCall);
			}
		}
		return result;
	}
}
