/*
 * A host listener installed by ActivityRelaunchTask that forwards both events to the task's own
 * listener, clearing the plugin's static showing flag before passing a return on.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.jsv2.ConmonJs;

import java.util.Map;

final class ActivityLaunchListener extends ActivityInternal.ActivityV3HostListener {
	final ActivityRelaunchTask owner;

	ActivityLaunchListener(final ActivityRelaunchTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onReturnToGame(final String data, final int resultCode) {
		// The flag is cleared first, so any code the outer listener runs already sees it as false.
		DskyActivityPlugin.activityShowing = false;
		this.owner.listener.onReturnToGame(data, resultCode);
	}

	@Override
	public final void postUserInfo(final ConmonJs js, final Map<String, Object> info) {
		this.owner.listener.postUserInfo(js, info);
	}

}
