/*
 * A Runnable that, when executed, delivers a failed H5 result (data, code and message) to an
 * ActivityH5Callback. Where it is posted decides which thread the callback runs on.
 */
package com.dorribex.activity.v3;

import com.dorribex.jo.api.ActivityV3Interface;

final class H5FailureTask implements Runnable {
	final ActivityV3Interface.ActivityH5Callback callback;
	final int resultCode;
	final String data;
	final String errorMessage;
	final ActivityInternal internal;

	H5FailureTask(final ActivityInternal internal, final ActivityV3Interface.ActivityH5Callback cb, final String data,
			final int resultCode, final String errorMessage) {
		super();
		this.internal = internal;
		this.callback = cb;
		this.data = data;
		this.resultCode = resultCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public final void run() {
		// A null callback makes the run do nothing instead of throwing.
		if (this.callback != null) {
			this.callback.onFailed(this.data, this.resultCode, this.errorMessage);
		}
	}
}
