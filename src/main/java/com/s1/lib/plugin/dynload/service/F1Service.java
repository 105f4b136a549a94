/*
 * Runs as an Android Service that, on each start command, moves its process to the foreground by
 * posting an ongoing notification built from the app name and icon, and clears the app's
 * notifications when destroyed. onStartCommand builds the notification and calls startForeground,
 * onBind refuses binding, and onDestroy cancels everything the app has posted through
 * NotificationManager.
 */
package com.s1.lib.plugin.dynload.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;

// 通过startForeground设置进程为前端进程，优先级较高
public class F1Service extends Service {
	private static final String TAG = "F1Service";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String text = DeviceInfo.getAppName(this) + "\u6e38\u620f\u8fd0\u884c\u4e2d";
		int iconId = DeviceInfo.getNotificationIcon(this);
		// A zero id means DeviceInfo found no notification icon, so the platform's stock icon is
		// used and the notification still has one.
		if (iconId == 0) {
			iconId = android.R.drawable.stat_notify_more;
		}
		try {
			Notification notification = new Notification();
			notification.icon = iconId;
			notification.tickerText = text;
			notification.when = System.currentTimeMillis();
			// The ongoing flag stops the user from clearing the notification while the service is
			// in the foreground.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;

			// If the package has no launch activity this returns null and the next call throws;
			// the catch below only logs it, so startForeground is never reached and the service
			// stays in the background.
			Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
			i.setPackage(null);
			i.addCategory("android.intent.category.LAUNCHER");
			i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

			PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
			// 设置为前端进程任务
			startForeground(1, notification);
		} catch (Exception e) {
			// Any failure while building or posting the notification is logged only, and the
			// method still returns normally.
			LogUtil.e(TAG, "onStartCommand", e);
		}
		return Service.START_NOT_STICKY; // 进程被杀死后不自动重启
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null refuses binding, so start commands are the only way to drive the service.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy");
		NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification this app has posted, not only the one passed to
		// startForeground.
		notifyManager.cancelAll();
	}

}
