/*
 * Relays the exit dialog's outcome to the game: a confirmed exit sends an OK result with no
 * payload to the handler, while a cancel is only logged and the handler receives nothing.
 */
package com.dorribex.charge;

import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

// 退出确认之后，通知到游戏
final class ExitConfirmHandler implements Ixlavik.ExitCallback {
	final PluginResultHandler handler;
	final ChargePlugin plugin;

	ExitConfirmHandler(ChargePlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onExitConfirmed() {
		Log.d(plugin.TAG, "onExitConfirmed");

		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
	}

	@Override
	public void onExitCanceled() {
		Log.d(plugin.TAG, "onExitConfirmed");
	}
}
