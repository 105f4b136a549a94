package com.dorribex.impl;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * 游戏配置请求（ApiRequests2.requestGameConfig）的回调：成功时回调原始 JSON，失败时回调错误
 */
final class GameConfigCallback implements ServerCallback {
    final DskyPlugin plugin;
    final PluginResultHandler handler;

    GameConfigCallback(DskyPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object result) {
        plugin.callback(handler, new PluginResult(PluginResult.Status.OK, result.toString()));
    }

    @Override
    public final void onFail(ServerError error) {
        if (handler != null) {
            plugin.post(new ErrorResultRunnable(this, error));
        }
    }
}
