/*
 * Holds everything needed to show one activity page so the display can be handed off as a
 * Runnable. The constructor only stores its arguments and run does all the work, so the map is
 * read when run executes rather than when the task is built.
 */
package com.dorribex.activity.v3;

import android.app.Activity;

import com.dorribex.jo.api.ActivityV3Interface;

import java.util.Map;

final class ActivityLaunchTask implements Runnable {
	final Activity activity;
	final int index;
	final ActivityV3Interface.ActivityH5Callback callback;
	final Map<String, Object> map;
	final int count;
	final DskyActivityPlugin plugin;

	ActivityLaunchTask(final DskyActivityPlugin plugin, final Activity activity, final int index,
			final ActivityV3Interface.ActivityH5Callback callback, final Map<String, Object> map, final int count) {
		super();
		this.plugin = plugin;
		this.activity = activity;
		this.index = index;
		this.callback = callback;
		this.map = map;
		this.count = count;
	}

	@Override
	public final void run() {
		ActivityInternal internal = new ActivityInternal(this.activity, this.index, -1);
		// The H5 callback is given this whole task rather than single fields, so it is tied to
		// this launch.
		internal.setCallback(new ActivityLaunchH5Callback(this));
		internal.show(this.map, this.count);
	}
}
