package com.dorribex.android.noui.impl;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class GameUidCheckHandler implements PluginResultHandler {
	final String gameUid;
	final PluginResultHandler handler;

	GameUidCheckHandler(String gameUid, PluginResultHandler handler) {
		this.gameUid = gameUid;
		this.handler = handler;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (PluginResult.Status.OK != result.getStatus()) {
			handler.onHandlePluginResult(result);
			return;
		}
		try {
			String playerId = new JSONObject(result.getMessage()).getJSONObject("result").getString("player_id");
			if (playerId.equals(gameUid)) {
				handler.onHandlePluginResult(result);
			} else {
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "gameUid is invalid"));
			}
		} catch (JSONException e) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "server_error"));
		}
	}
}
