/*
 * A Runnable for a return to the game: when run, it passes the data and result code to the
 * callback's returnToGame, and does nothing if no callback was given.
 */
package com.dorribex.activity.v3;

import com.dorribex.jo.api.ActivityV3Interface;

final class H5ReturnTask implements Runnable {
	final ActivityV3Interface.ActivityH5Callback callback;
	final String data;
	final int resultCode;
	final ActivityInternal internal;

	H5ReturnTask(final ActivityInternal internal, final ActivityV3Interface.ActivityH5Callback cb, final String data,
			final int resultCode) {
		super();
		this.internal = internal;
		this.callback = cb;
		this.data = data;
		this.resultCode = resultCode;
	}

	@Override
	public final void run() {
		if (this.callback != null) {
			this.callback.returnToGame(this.data, this.resultCode);
		}
	}
}
