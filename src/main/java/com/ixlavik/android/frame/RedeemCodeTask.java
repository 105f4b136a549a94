package com.ixlavik.android.frame;

import android.app.Activity;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * 兑换码兑换 (POST payments/redeem), 结果交给 handler
 */
final class RedeemCodeTask implements Runnable {

    final PaymentPlugin plugin;
    final Activity activity;
    final String code;
    final PluginResultHandler handler;

    RedeemCodeTask(PaymentPlugin plugin, Activity activity, String code, PluginResultHandler handler) {
        this.plugin = plugin;
        this.activity = activity;
        this.code = code;
        this.handler = handler;
    }

    @Override
    public void run() {
        redeem(code, null, null, handler);
    }

    static void redeem(String code, String roleId, String serverId, final PluginResultHandler handler) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        params.put("role_id", roleId);
        params.put("server_id", serverId);
        params.put("user_id", IxlavikCache.get().get("user_id"));
        params.put("game_id", IxlavikCache.get().get("game_id"));
        params.put("channel_id", IxlavikCache.get().getChannelId());
        RequestExecutor.makeRequestInBackground("POST", "payments/redeem", params, 0x101101, null, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                if (handler != null) {
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, (String) result));
                }
            }

            @Override
            public void onFail(ServerError error) {
                if (handler != null) {
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.err_detail));
                }
            }
        });
    }
}
