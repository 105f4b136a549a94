/*
 * Handles the server reply to an update check. An UpdateInfo reply is marked latest or not by
 * comparing it with the configured game_version, cached as JSON under version/checkupdate for
 * timeoutMillis, timestamped in preferences and passed to the listener. Any other reply type
 * becomes a DATA_ERROR failure, and failures go to the listener's onError.
 */
package com.dorribex.impl;

import android.util.Log;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.json.core.JsonMapper;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RequestCache;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.utils.PreferenceStore;

final class UpdateCheckCallback2 implements ServerCallback {
    final UpdateChecker checker;
    final long timeoutMillis;
    final UpdateChecker.UpdateCallback listener;

    UpdateCheckCallback2(UpdateChecker checker, long timeoutMillis, UpdateChecker.UpdateCallback listener) {
        this.checker = checker;
        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object data) {
        // Log any unexpected response type
        if (!(data instanceof UpdateInfo)) {
            Log.d("UpdateChecker", "updateError:" + data.toString());
            onFail(HttpClient2.DATA_ERROR);
            return;
        }
        
        UpdateInfo info = (UpdateInfo) data;
        String currentVersion = RemoteConfig.getInstance().getConfigValue("game_version");
        // is_latest is set before serialization, so the cached JSON and the listener both see it.
        info.is_latest = UpdateChecker.isLatestVersion(currentVersion, info.version);

        // Serialize the parsed object back to JSON for local cache
        JsonMapper mapper = new JsonMapper();
        String serialized = mapper.toJson(info);
        RequestCache.getInstance().putCache("version/checkupdate", serialized, timeoutMillis);

        // Persist check timestamp
        PreferenceStore.putString2("checkUpdate_time", String.valueOf(System.currentTimeMillis()));

        // A null listener is allowed; the cache and timestamp are updated either way.
        if (listener != null) {
            listener.onUpdateInfo(info);
        }
    }

    @Override
    public final void onFail(ServerError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
