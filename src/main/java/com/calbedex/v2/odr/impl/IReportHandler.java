/*
 * Keeps HTTP report requests in a ServiceDB table and sends them through ReportRequestExcutor,
 * holding them back while offline and replaying stored rows when connectivity returns. initialize
 * must run first, since it creates the shared database and registers NetworkStateListener. The
 * listener tracks networkState and starts a replay on each connected broadcast. A replay queries
 * stored rows, sends each one and parks every answer in reportingQueue. Once the number of answers
 * reaches the query count, it deletes sent or over-retried rows and updates the rest, and the last
 * write starts another batch if rows remain and the network is still up.
 */
package com.calbedex.v2.odr.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.calbedex.v2.odr.bean.ReportTask;
import com.calbedex.v2.odr.db.ServiceDB;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class IReportHandler {
	private static final String TAG = "ODR_IReportHandler";

	/**
	 * Filled from onQueryFinish; false means the query left rows unread, which lets the last
	 * database write of a batch start the next one.
	 */
	boolean isFinishedReport;

	/**
	 * Row count from onQueryFinish, compared with hasReportCount to spot the last answer, then
	 * counted down by each delete or update callback.
	 */
	int totalReportCount;

	/**
	 * Answers received in the current batch, successes and failures alike.
	 */
	int hasReportCount;

	/**
	 * A row is deleted instead of updated once its reportCount exceeds this, for example at 21.
	 */
	private static int MAX_REPORT_TIMES = 20 ;

	/**
	 * Static, so every instance shares the one database created in initialize.
	 */
	private static ServiceDB mReportDb;

	private NetworkStateListener mNetworkStateListener;//网络状态监听器

	/**
	 * Starts as DISCONNECTED, so until the first connectivity broadcast arrives, submitted reports
	 * are stored and not sent.
	 */
	private NetworkInfo.State networkState = NetworkInfo.State.DISCONNECTED;

	/**
	 * Holds the answered reports of the running batch until the drain; a non-empty queue tells a
	 * new replay that a batch is still in progress.
	 */
	private ConcurrentLinkedQueue<ReportTask> reportingQueue
			= new ConcurrentLinkedQueue<ReportTask>();

	/**
	 * Lock for the queue emptiness check at the start of a replay.
	 */
	private byte[] SynReportClock = new byte[1];

	/**
	 * Context saved by initialize; OnRestart replays with it and stop unregisters the receiver
	 * through it.
	 */
	private static Context mContext;


	/**
	 * 将请求包装成可上传对象
	 */
	private ReportTask generateReportObj(String requestJSon){
		// getString throws when method or url is absent, and the catch turns that into a null
		// return, as with an empty value; the optional head is kept as JSON text, params as a
		// string, and reportCount starts at 0.
		try {
			JSONObject root = new JSONObject(requestJSon);
			ReportTask request = new ReportTask();
			String str = root.getString("method");
			if (str == null || "".equals(str)){
				Log.e(TAG, "fun:generateReportObj error:method is null");
				return null;
			}
			request.setMethod(str);
			str = root.getString("url");
			if (str == null || "".equals(str)){
				Log.e(TAG, "fun:generateReportObj error:url is null");
				return null;
			}
			request.setUrl(str);

            if (!root.isNull("http_request_head")) {
                request.setRequestHead(root.getJSONObject("http_request_head").toString());
            }
            if (!root.isNull("http_request_params")) {
                request.setRequestParams(root.getString("http_request_params"));
            }
            request.setReportCount(0);
			return request;
		} catch (Exception exc) {
			exc.printStackTrace();
			return null;
		}
	}

	private void registerNetworkListener(Context context){
		IntentFilter mNetworkStateIntentFilter = new IntentFilter();
		mNetworkStateIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mNetworkStateListener= new NetworkStateListener();
		context.registerReceiver(mNetworkStateListener, mNetworkStateIntentFilter);
	}

	/**
	 * Replays stored reports in batches using the asynchronous query. The drain step relies on
	 * onQueryFinish having set totalReportCount before the last send answers. Example: a query
	 * returning 3 rows sends 3 reports; the third answer makes hasReportCount 3, the 3 queued
	 * entries are each deleted or updated, and the third database callback brings totalReportCount
	 * to 0, which starts the next batch only if rows remain and the network is up.
	 */
	private void startDbReportTask(final Context ctx)  {
		// 此处若上一次还有待上报数，直接return
		synchronized (SynReportClock){
			// A batch still draining is using the queue and counters, which a new replay would
			// reset.
			if (!(reportingQueue.isEmpty())) {
				return;
			}
		}

		totalReportCount = 0;
		hasReportCount = 0;
		isFinishedReport = true;
		mReportDb.asynQueryReportRecord(new ServiceDB.QueryResult() {

			@Override
			public void onQueryFinish(boolean isFinished,int count) {
				isFinishedReport = isFinished;
				totalReportCount =  count;
			}

			@Override
			public void onQueryResult(final ReportTask report) {
				ReportRequestExcutor.asynReportSni(ctx, report, new ReportRequestExcutor.ReportResult() {
					@Override
					public void onFailed(ReportTask report) {
						hasReportCount += 1;
						report.setReportSucceed(false);
						reportingQueue.offer(report);//先无论成功失败都放到队列中待下一步处理
						if (hasReportCount == totalReportCount) {
							Log.e(TAG, "hasReportCount == totalReportCount ");
							// The size is read once, so only the entries present now are drained.
							int size = reportingQueue.size();
							for (int i = 0; i < size; i++) {
								ReportTask reportRecord = reportingQueue.poll();
								try {
									// Successful sends and rows past MAX_REPORT_TIMES leave the
									// database; failed ones are written back for a later replay.
									if (reportRecord.reportCount > MAX_REPORT_TIMES || reportRecord.getReportSucceed()) {
										mReportDb.asynDeleteReportRecord(reportRecord, new ServiceDB.DeleteResult() {

											@Override
											public void onDeleteFinished(ReportTask report) {
												// Each finished write counts down, and the one that
												// reaches zero decides whether to chain the next
												// batch.
												totalReportCount -= 1;

												if (totalReportCount == 0 && !isFinishedReport
														&& networkState == NetworkInfo.State.CONNECTED) {
													startDbReportTask(ctx);
												}

											}

										});
									} else {
										mReportDb.asynUpdateReportRecord(reportRecord, new ServiceDB.UpdateResult() {

											@Override
											public void onUpdated(ReportTask report) {
												totalReportCount -= 1;

												if (totalReportCount == 0 && !isFinishedReport
														&& networkState == NetworkInfo.State.CONNECTED) {
													startDbReportTask(ctx);
												}

											}
										});
									}
								} catch (Exception exc) {
									exc.printStackTrace();
									continue;
								}
							}
						}
					}

					@Override
					public void onSuccess(ReportTask report) {
						hasReportCount += 1;
						report.setReportSucceed(true);
						reportingQueue.offer(report);//先无论成功失败都放到队列中待下一步处理
						if (hasReportCount == totalReportCount) {
							Log.e(TAG, "hasReportCount == totalReportCount ");
							int size = reportingQueue.size();
							for (int i = 0; i < size; i++) {
								ReportTask reportRecord = reportingQueue.poll();
								if (reportRecord.reportCount > MAX_REPORT_TIMES || reportRecord.getReportSucceed()) {
									mReportDb.asynDeleteReportRecord(reportRecord, new ServiceDB.DeleteResult() {

										@Override
										public void onDeleteFinished(ReportTask report) {
											totalReportCount -= 1;

											if (totalReportCount == 0 && !isFinishedReport
													&& networkState == NetworkInfo.State.CONNECTED) {
												startDbReportTask(ctx);
											}
										}

									});
								} else {
									mReportDb.asynUpdateReportRecord(reportRecord, new ServiceDB.UpdateResult() {

										@Override
										public void onUpdated(ReportTask report) {
											totalReportCount -= 1;

											if (totalReportCount == 0
													&& !isFinishedReport
													&& networkState == NetworkInfo.State.CONNECTED) {
												startDbReportTask(ctx);
											}
										}
									});
								}
							}
						}
					}
				});
			}

		});
	}

	/**
	 * Replays through startDbReportTask2 with the context kept by initialize, so initialize must
	 * have run.
	 */
	public void OnRestart(){
		Log.d(TAG,"重启上报");
		startDbReportTask2(mContext);
	}

	/**
	 * Double-checked creation of the shared database; the saved context and the listener are
	 * replaced on every call.
	 */
	public void initialize(Context context) {
		if(mReportDb == null){
			synchronized (IReportHandler.class) {
				if (mReportDb == null) {
					mReportDb = new ServiceDB();
					mReportDb.initialize(context);
				}
			}
		}

		mContext = context;

		registerNetworkListener(context);
	}
	/**
	 * Same batch replay as startDbReportTask, except that the first query runs through
	 * synQueryReportRecord.
	 */
	public void startDbReportTask2(final Context ctx)  {
		// 此处若上一次还有待上报数，直接return
		synchronized (SynReportClock){
			if (!(reportingQueue.isEmpty())) {
				return;
			}
		}

		totalReportCount = 0;
		hasReportCount = 0;
		isFinishedReport = true;
		mReportDb.synQueryReportRecord(new ServiceDB.QueryResult() {

			@Override
			public void onQueryFinish(boolean isFinished,int count) {
				isFinishedReport = isFinished;
				totalReportCount =  count;
			}

			@Override
			public void onQueryResult(final ReportTask report) {
				ReportRequestExcutor.asynReportSni(ctx, report, new ReportRequestExcutor.ReportResult() {
					@Override
					public void onFailed(ReportTask report) {
						hasReportCount += 1;
						report.setReportSucceed(false);
						reportingQueue.offer(report);//先无论成功失败都放到队列中待下一步处理
						if (hasReportCount == totalReportCount) {
							Log.e(TAG, "hasReportCount == totalReportCount ");
							int size = reportingQueue.size();
							for (int i = 0; i < size; i++) {
								ReportTask reportRecord = reportingQueue.poll();
								if (reportRecord.reportCount > MAX_REPORT_TIMES || reportRecord.getReportSucceed()) {
									mReportDb.asynDeleteReportRecord(reportRecord, new ServiceDB.DeleteResult() {

										@Override
										public void onDeleteFinished(ReportTask report) {
											totalReportCount -= 1;

											if (totalReportCount == 0 && !isFinishedReport
													&& networkState == NetworkInfo.State.CONNECTED) {
												// Chained batches go through the asynchronous
												// startDbReportTask.
												startDbReportTask(ctx);
											}

										}

									});
								} else {
									mReportDb.asynUpdateReportRecord(reportRecord, new ServiceDB.UpdateResult() {

										@Override
										public void onUpdated(ReportTask report) {
											totalReportCount -= 1;

											if (totalReportCount == 0 && !isFinishedReport
													&& networkState == NetworkInfo.State.CONNECTED) {
												startDbReportTask(ctx);
											}

										}
									});
								}
							}
						}
					}

					@Override
					public void onSuccess(ReportTask report) {
						hasReportCount += 1;
						report.setReportSucceed(true);
						reportingQueue.offer(report);//先无论成功失败都放到队列中待下一步处理
						if (hasReportCount == totalReportCount) {
							Log.e(TAG, "hasReportCount == totalReportCount ");
							int size = reportingQueue.size();
							for (int i = 0; i < size; i++) {
								ReportTask reportRecord = reportingQueue.poll();
								if (reportRecord.reportCount > MAX_REPORT_TIMES || reportRecord.getReportSucceed()) {
									mReportDb.asynDeleteReportRecord(reportRecord, new ServiceDB.DeleteResult() {

										@Override
										public void onDeleteFinished(ReportTask report) {
											totalReportCount -= 1;

											if (totalReportCount == 0 && !isFinishedReport
													&& networkState == NetworkInfo.State.CONNECTED) {
												startDbReportTask(ctx);
											}
										}

									});
								} else {
									mReportDb.asynUpdateReportRecord(reportRecord, new ServiceDB.UpdateResult() {

										@Override
										public void onUpdated(ReportTask report) {
											totalReportCount -= 1;

											if (totalReportCount == 0
													&& !isFinishedReport
													&& networkState == NetworkInfo.State.CONNECTED) {
												startDbReportTask(ctx);
											}
										}
									});
								}
							}
						}
					}
				});
			}

		});
	}

	/**
	 * Unregisters the listener from the initialize context, empties the queue, shuts down the
	 * sender with the given context and stops the database.
	 */
	public void stop(Context context){
		if(mContext != null) {
			mContext.unregisterReceiver(mNetworkStateListener);
		}
		if(reportingQueue != null) {
			reportingQueue.clear();
		}
		ReportRequestExcutor.shutdown(context);
		if (mReportDb != null){
			mReportDb.stop();
		}
	}

	/**
	 * Parses requestJson into a ReportTask. With reportDirectly it stores the task before sending;
	 * otherwise it sends first and stores only on failure or when offline.
	 */
	public void submitReportTask(final Context context, String requestJson, final boolean reportDirectly){
		Log.d(TAG, "submitReportTask :" + requestJson);
		Log.d(TAG, "submitReportTask:" + reportDirectly);
		final ReportTask reportRecord = generateReportObj(requestJson);
		if (reportRecord == null){
			Log.e(TAG, "fun:submitReportTask error:submited a invalid report request");
			return;
		}
		if (reportDirectly){//直接上报
            Log.e(TAG,"insert DB");
			// Written synchronously before sending, so the row outlives a failed send and a later
			// replay picks it up; a successful send removes it by record id.
			mReportDb.insertSyn(reportRecord);
			synchronized (networkState) {
				if(networkState == NetworkInfo.State.CONNECTED){
					Log.d(TAG,"有网上报");
					ReportRequestExcutor.asynReportSni(context, reportRecord, new ReportRequestExcutor.ReportResult() {
						@Override
						public void onFailed(ReportTask report) {
						}

						@Override
						public void onSuccess(ReportTask report) {
							Log.d(TAG,"上报成功");
							mReportDb.deleteReportRecord(report.getRecordId());
						}
					});
				}
			}
		}else{
			synchronized (networkState) {
				if (networkState == NetworkInfo.State.CONNECTED) {
					// Nothing is stored unless the send fails, and then the report is inserted
					// asynchronously.
					ReportRequestExcutor.asynReportSni(context, reportRecord, new ReportRequestExcutor.ReportResult() {
						@Override
						public void onFailed(ReportTask report) {
							mReportDb.asynInsert(report);
						}

						@Override
						public void onSuccess(ReportTask report) {
							// nothing to do!
						}
					});
				} else{
					// Offline reports wait in the database for the next connected broadcast.
					mReportDb.insertSyn(reportRecord);//同步插入
				}
			}
		}
	}

	/**
	 * 监听网络状态，如果恢复，则取出DB进行上报
	 */
	public class NetworkStateListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            Log.e(TAG,"network state changed!");
			// The device counts as connected when WiFi or mobile reports itself both available and
			// connected; either one is enough.
			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if ( (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable() && wifiNetworkInfo.isConnected())
						|| (mobNetworkInfo != null && mobNetworkInfo.isAvailable() && mobNetworkInfo.isConnected()) ) {
					synchronized (networkState) {
						networkState = NetworkInfo.State.CONNECTED;
					}
					// Every connected broadcast tries a replay, and startDbReportTask returns at
					// once if a batch is still draining.
					startDbReportTask(context);
				} else {
					synchronized (networkState){
						networkState = NetworkInfo.State.DISCONNECTED;
					}
				}
			}
		}

	}
}
