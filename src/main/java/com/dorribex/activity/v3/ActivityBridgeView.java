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
		ActivityInternal.access$10800(this.internal, this.internal.h5Callback, 2, "");
	}
}
