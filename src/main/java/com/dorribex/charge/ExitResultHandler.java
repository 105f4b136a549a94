/*
 * Reports the exit dialog's outcome to the game as a PluginResult with no payload: OK on confirm
 * and CANCEL on cancel.
 */
package com.dorribex.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ExitResultHandler implements Ixlavik.ExitCallback {
	/**
	 * May be null; both callbacks check it and then send nothing.
	 */
	final PluginResultHandler handler;
	final ChargePlugin plugin;

	ExitResultHandler(ChargePlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public void onExitConfirmed() {
		if (null != handler) {
			// 退出确认之后，通知到游戏。
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
		}
	}

	@Override
	public void onExitCanceled() {
		// 退出取消之后，通知到游戏
		if (null != handler) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
		}
	}

}
