/*
 * On a successful control response, activates a promotion ad through the plugin registered as "ad"
 * when the bean's open flag is set, using the bean's ad type, block id and the stored activity.
 * Results of any other type, and every failure, are ignored.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.AdPluginInterface;

final class GameDaControlCallback implements ServerCallback {
    final Activity activity;

    GameDaControlCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        if(result instanceof GameDaAction.GameDaControlBean) {
            GameDaAction.GameDaControlBean bean = (GameDaAction.GameDaControlBean) result;
            try {
                if(bean.open) {
                    // Any exception here is swallowed silently, including one from a missing ad
                    // plugin or a plugin that doesn't implement AdPluginInterface.
                    AdPluginInterface adPluginInterface = (AdPluginInterface) PluginManager.getDefault(null).findPlugin("ad");
                    adPluginInterface.activatePromotionAdAsyn(activity, bean.ad_type, bean.block_id, null);
                }
            } catch (Exception e) {}
        }
    }

    @Override
    public final void onFail(ServerError error) {}
}
