package com.ixlavik.android.frame;

import android.app.Activity;

import com.ixlavik.lib.plugin.PluginResultHandler;

/**
 * 带角色与区服的兑换码界面
 */
final class PayRoleTask implements Runnable {

    final PaymentPlugin plugin;
    final Activity activity;
    final String roleId;
    final String serverId;
    final PluginResultHandler handler;

    PayRoleTask(PaymentPlugin plugin, Activity activity, String roleId, String serverId, PluginResultHandler handler) {
        this.plugin = plugin;
        this.activity = activity;
        this.roleId = roleId;
        this.serverId = serverId;
        this.handler = handler;
    }

    @Override
    public void run() {
        new RequestTokenSyncCallback(plugin, activity, roleId, serverId, handler).run();
    }
}
