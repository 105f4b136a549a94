/*
 * Holds a context, a tag and a numeric state, which start as an empty tag and state -1. The
 * lifecycle-named methods do nothing and return zero or null.
 */
package com.s1.lib.plugin;

import android.content.Context;
import android.os.IBinder;

public final class PluginState {
	protected Context context;
	public String tag;
	public int state;

	private PluginState(Context context) {
		this.tag = "";
		this.state = -1;

		this.context = context;
	}

	private static void onCreate() {
	}

	private static void onStart() {
	}

	private static int onStartCommand() {
		return 0;
	}

	private static IBinder onBind() {
		return null;
	}

	private static void onDestroy() {
	}

	private Context getContext() {
		return context;
	}
}
