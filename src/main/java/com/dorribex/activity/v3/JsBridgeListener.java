/*
 * Connects the JS bridge's listener interface to an ActivityInternal. Posted info goes to the host
 * listener, payment and award strings go to the H5 callback, and a return notifies both.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.ui.ActivityBaseView;
import com.dorribex.activity.v3.jsv2.ConmonJs;

import java.util.Map;

final class JsBridgeListener implements ConmonJs.ConmonJsListener {
	final ActivityInternal internal;
	final ActivityBaseView view;

	JsBridgeListener(final ActivityInternal internal, final ActivityBaseView view) {
		super();
		this.internal = internal;
		this.view = view;
	}

	@Override
	public final void onH5PostInfo2(final ConmonJs js, final Map<String, Object> info) {
		// Both listener fields are read on each call, so listeners set after this object was built
		// are still used.
		if (this.internal.hostListener != null) {
			this.internal.hostListener.postUserInfo(js, info);
		}
	}

	@Override
	public final void onPayMoney2(final String s) {
		if (this.internal.callback != null) {
			this.internal.callback.onPayMoney(s);
		}
	}

	@Override
	public final void onPutAwards2(final String s) {
		if (this.internal.callback != null) {
			this.internal.callback.onPutAwards(s);
		}
	}

	@Override
	public final void onReturnToGame(final String data, final int resultCode) {
		// The view is closed before either listener is told, so both run with it already closed.
		// The callback is notified before the host listener.
		this.view.close();
		if (this.internal.callback != null) {
			this.internal.callback.returnToGame(data, resultCode);
		}
		if (this.internal.hostListener != null) {
			this.internal.hostListener.onReturnToGame(data, resultCode);
		}
	}
}
