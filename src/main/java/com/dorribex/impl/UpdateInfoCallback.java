/*
 * Handles the server's answer to an update check. An UpdateInfo response is compared with the
 * locally configured game version and cached as JSON. It then goes either to a posted task or to a
 * new UpdateDialog. Any other response, and any failure, goes to a dialog's error path, and also
 * to a posted error task when a handler is present.
 */
package com.dorribex.impl;

import android.util.Log;

import com.dorribex.impl.bean.UpdateInfo;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RequestCache;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.json.core.JsonMapper;
import com.s1.lib.plugin.PluginResultHandler;

final class UpdateInfoCallback implements ServerCallback {
	final UpdateChecker checker;
	final long delay;
	final PluginResultHandler handler;
	
	UpdateInfoCallback(UpdateChecker c, long d, PluginResultHandler h) {
		checker = c;
		delay = d;
		handler = h;
	}
	@Override
	public final void onSuccess(Object response) {
		// A payload of any other type is turned into an invalid-response failure, so it follows
		// the same path as onFail.
		if (!(response instanceof UpdateInfo)) {
			Log.d("UpdateChecker", "updateError:" + response.toString());
			this.onFail(HttpClient2.ERROR_INVALID_RESPONSE);
		} else {
			UpdateInfo info = (UpdateInfo) response;
			RemoteConfig context = RemoteConfig.getInstance();
			String curGameVersion = context.getValue("game_version");

			// is_latest is set before the info is serialized, so the cached JSON carries the
			// comparison result.
			info.is_latest = UpdateChecker.isLatestVersion(curGameVersion, info.version);
			RequestCache cache = RequestCache.getInstance();
			JsonMapper mapper = new JsonMapper();
			String json = mapper.toJson(info);
			// The delay given to the constructor is passed to the cache together with the
			// serialized info.
			cache.putCache("version/checkupdate", json, delay);
			
			// The posted task is used only when custom update is enabled, the version is latest
			// and a handler exists. Otherwise the dialog receives the info, even when the handler
			// is null.
			if (checker.isCustomUpdateEnabled() && info.is_latest && handler != null) {
				checker.plugin.post(new LastVersionErrorTask(this));
			} else {
				UpdateDialog tipUpdateDialog = new UpdateDialog(checker.plugin);
				tipUpdateDialog.setResultHandler(handler);
				tipUpdateDialog.onUpdateInfo(info);
			}
		}
	}

	@Override
	public final void onFail(ServerError error) {
		UpdateDialog tipUpdateDialog = new UpdateDialog(checker.plugin);
		tipUpdateDialog.onError(error);
		// The dialog's error handling always runs, but the posted task is skipped when there is no
		// handler.
		if (handler != null)
			checker.plugin.post(new VersionUpdateErrorTask(this));
	}
}
