/*
 * A view that, every time it is shown, reports a return through its ActivityInternal's callback
 * with result code 2 and empty data.
 */
package com.dorribex.activity.v3;

import android.content.Context;

import com.dorribex.activity.v3.ui.ActivityBaseView;

final class ActivityBridgeView extends ActivityBaseView {
	final ActivityInternal internal;

	ActivityBridgeView(final ActivityInternal internal, final Context context) {
		super(context);
		this.internal = internal;
	}

	@Override
	protected final void onShow() {
		super.onShow();
		this.internal.postReturn(this.internal.callback, 2, "");
	}
}
