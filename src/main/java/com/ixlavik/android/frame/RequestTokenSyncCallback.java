package com.ixlavik.android.frame;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ixlavik.android.redeem.dialog.RedeemView;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.DensityUtils;

/**
 * 兑换码界面: 已登录时显示 {@link RedeemView}, 提交非空的兑换码
 */
final class RequestTokenSyncCallback implements Runnable {

    final PaymentPlugin plugin;
    final Activity activity;
    final PluginResultHandler handler;
    final String roleId;
    final String serverId;

    RequestTokenSyncCallback(PaymentPlugin plugin, Activity activity, PluginResultHandler handler) {
        this(plugin, activity, null, null, handler);
    }

    RequestTokenSyncCallback(PaymentPlugin plugin, Activity activity, String roleId, String serverId,
                             PluginResultHandler handler) {
        this.plugin = plugin;
        this.activity = activity;
        this.roleId = roleId;
        this.serverId = serverId;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (!IxlavikCache.get().isTokenReady()) {
            String message = plugin.getString("login_error");
            plugin.makeToast(message);
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, message));
            return;
        }
        ResourceManager resources = new ResourceManager(activity);
        resources.addStringPath("ixlavik/resouce", "string", "values.xml");
        resources.addDrawablePath("ixlavik/resouce", "drawable");
        resources.commit();
        final RedeemView[] view = new RedeemView[1];
        final RedeemView.RedeemListener listener = new RedeemView.RedeemListener() {
            @Override
            public void onCancel() {
                view[0].dismiss();
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL, "cancel"));
            }

            @Override
            public void onSubmit(String code) {
                if (TextUtils.isEmpty(code == null ? null : code.trim())) {
                    plugin.makeToast(plugin.getString("redeem_code_empty"));
                    return;
                }
                view[0].dismiss();
                RedeemCodeTask.redeem(code.trim(), roleId, serverId, handler);
            }

            @Override
            public void onBack() {
                onCancel();
            }
        };
        view[0] = new RedeemView(activity, resources, false, true, DensityUtils.dpToPx(activity, 300),
                DensityUtils.dpToPx(activity, 200), listener);
        view[0].setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBack();
            }
        });
        view[0].show();
    }
}
