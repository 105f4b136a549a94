/*
 * Runnable that requests the share count from the "weixin" plugin through getWeixinShareCount and
 * hands the asynchronous answer to the callback. OK becomes onSucceeded with the message; any
 * other status becomes onFailed with code -1.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

final class GetWXRedPackageShareCountTask implements Runnable {
    final Whale.WhaleCallBack callback;

    GetWXRedPackageShareCountTask(final Whale.WhaleCallBack callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin")).getWeixinShareCount(new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(final PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    // Each callback use is guarded, so with a null callback the request still runs
                    // and its result is ignored.
                    if (callback != null) {
                        callback.onSucceeded(result.getMessage());
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFailed(-1, result.getMessage());
                }
            }
        });
    }

}
