/*
 * Relays H5 activity events to the callback held by an ActivityLaunchTask, skipping each relay
 * when that callback is null. returnToGame and onFailed first clear
 * DskyActivityPlugin.activityShowing, so the next show request is accepted. Award and payment
 * events leave the flag set.
 */
package com.dorribex.activity.v3;

import com.dorribex.jo.api.ActivityV3Interface;
import com.s1.lib.utils.LogUtil;

class ActivityLaunchH5Callback implements ActivityV3Interface.ActivityH5Callback {

	/**
	 * The task's callback is read at each event rather than copied here, so later changes to it
	 * are seen.
	 */
	final ActivityLaunchTask launchTask;

	ActivityLaunchH5Callback(ActivityLaunchTask launchTask) {
		this.launchTask = launchTask;
	}

	@Override
	public void returnToGame(String eventId, int resCode) {
		DskyActivityPlugin.activityShowing = false;
		if (launchTask.callback != null)
			launchTask.callback.returnToGame(eventId, resCode);
		LogUtil.i("SkynetActivityPlugin", "returnToGame customEventId");
	}

	@Override
	public void onPutAwards(String awardsInfos) {
		if (launchTask.callback != null)
			launchTask.callback.onPutAwards(awardsInfos);
		LogUtil.i("SkynetActivityPlugin", "onPutAwards awardsInfos");
	}

	@Override
	public void onPayMoney(String payInfos) {
		if (launchTask.callback != null) {
			launchTask.callback.onPayMoney(payInfos);
		}
	}

	@Override
	public void onFailed(String eventId, int errCode, String errMsg) {
		DskyActivityPlugin.activityShowing = false;
		if (launchTask.callback != null)
			launchTask.callback.onFailed(eventId, errCode, errMsg);
	}
}
