/*
 * A Runnable that, when run, passes an award string to the callback's onPutAwards, and does
 * nothing when the callback is null.
 */
package com.dorribex.activity.v3;

import com.dorribex.jo.api.ActivityV3Interface;

final class PutAwardsTask implements Runnable {
	final ActivityV3Interface.ActivityH5Callback callback;
	final String data;
	final ActivityInternal internal;

	PutAwardsTask(final ActivityInternal internal, final ActivityV3Interface.ActivityH5Callback cb, final String data) {
		super();
		this.internal = internal;
		this.callback = cb;
		this.data = data;
	}

	@Override
	public final void run() {
		if (this.callback != null) {
			this.callback.onPutAwards(this.data);
		}
	}
}
