/*
 * A server callback for the user game data report. Failures are only written to the error log and
 * successes are ignored, so neither outcome reaches the caller.
 */
package com.dorribex.activity.v3;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.utils.LogUtil;

final class ReportUserDataCallback implements ServerCallback {
	final ActivityInternal internal;

	ReportUserDataCallback(final ActivityInternal internal) {
		super();
		this.internal = internal;
	}

	@Override
	public final void onFail(final ServerError error) {
		LogUtil.e("ActivityInternal", "reportUserGameData error:" + error.toString());
	}

	@Override
	public final void onSuccess(Object result) {
	}
}
