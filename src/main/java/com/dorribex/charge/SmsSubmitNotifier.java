/*
 * Receives the channel API reply for the SMS payment report. Both onNotify and onError ignore it,
 * so every outcome is discarded.
 */
package com.dorribex.charge;

import com.ixlavik.single.pack.notifier.Notifier;

final class SmsSubmitNotifier implements Notifier {
	final SmsSubmitHandler parent;

	SmsSubmitNotifier(SmsSubmitHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onNotify(final String data) {

	}

	@Override
	public void onError(final int code, final String description) {

	}
}
