/*
 * Adapts activity-box events to a Whale callback. Errors pass through with their own code and
 * message, completion reports the result's toString, and returning to the game does nothing.
 */
package com.ixlavik.single.pack;

import com.dorribex.jo.api.OperatingInterface;

final class ActivitiesBoxViewListener implements OperatingInterface.ActivitiesBoxListener {
	
	final Whale.WhaleCallBack callback;
	
	ActivitiesBoxViewListener(Whale.WhaleCallBack callback){
		this.callback = callback;
	}

	@Override
	public final void onReturnGame() {
	}

	@Override
	public final void onError(int code, String msg) {
		callback.onFailed(code, msg);
	}

	@Override
	public final void onComplete(Object object) {
		// A null completion object would throw here, because toString is called without a check.
		callback.onSucceeded(object.toString());
	}

}
