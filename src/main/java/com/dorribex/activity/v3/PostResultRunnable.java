/*
 * A Runnable used by PostingResultHandler: when run, it delivers the stored result to the owner's
 * wrapped handler, without checking that handler for null.
 */
package com.dorribex.activity.v3;

import com.s1.lib.plugin.PluginResult;

final class PostResultRunnable implements Runnable {
	final PluginResult result;
	final PostingResultHandler owner;

	PostResultRunnable(final PostingResultHandler owner, final PluginResult result) {
		super();
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		this.owner.handler.onHandlePluginResult(this.result);
	}
}
