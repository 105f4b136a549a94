/*
 * A Runnable that stores launch arguments and, when run, builds a new ActivityInternal and shows
 * it. Events from that instance come back through an ActivityLaunchListener, which forwards them
 * to the listener given here.
 */
package com.dorribex.activity.v3;

import android.app.Activity;

import java.util.Map;

final class ActivityRelaunchTask implements Runnable {
	final Activity activity;
	final int index;
	final ActivityInternal.ActivityV3HostListener listener;
	final Map<String, Object> map;
	final int count;
	final DskyActivityPlugin plugin;

	ActivityRelaunchTask(final DskyActivityPlugin plugin, final Activity activity, final int index,
			final ActivityInternal.ActivityV3HostListener listener, final Map<String, Object> map, final int count) {
		super();
		this.plugin = plugin;
		this.activity = activity;
		this.index = index;
		this.listener = listener;
		this.map = map;
		this.count = count;
	}

	@Override
	public final void run() {
		ActivityInternal internal = new ActivityInternal(this.activity, this.index, -1);
		// The listener is attached before show() is called, so it is already in place for anything
		// show triggers.
		internal.setHostListener(new ActivityLaunchListener(this));
		internal.show(this.map, this.count);
	}
}
