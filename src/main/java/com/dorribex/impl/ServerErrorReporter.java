/*
 * A Thread whose run passes the stored ServerError and the dialog plugin's application context to
 * ErrorReporter.report, so the report runs off the caller's thread once started.
 */
package com.dorribex.impl;

import com.sdk.lib.internal.ServerError;

final class ServerErrorReporter extends Thread {
	final UpdateDialog updater;
	final ServerError error;
	ServerErrorReporter(UpdateDialog u, ServerError e) {
		updater = u;
		error = e;
	}
	@Override
	public final void run() {
		com.sdk.lib.internal.ErrorReporter.report(updater.plugin.getApplicationContext(), error);
	}
}
