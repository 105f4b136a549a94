/*
 * Runnable that fetches user info from the "weixin" plugin through getWXUserInfo and passes the
 * asynchronous result to the callback. OK becomes onSucceeded with the result message and ERROR
 * becomes onFailed with code -1.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

final class GetWXUserInfoTask implements Runnable {
    final Whale.WhaleCallBack callback;

    GetWXUserInfoTask(final Whale.WhaleCallBack callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin")).getWXUserInfo(new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(final PluginResult result) {
                if (PluginResult.Status.OK == result.getStatus()) {
                    callback.onSucceeded(result.getMessage());
                    return;
                }
                // A status that is neither OK nor ERROR falls through both branches and produces
                // no callback at all.
                if (PluginResult.Status.ERROR == result.getStatus()) {
                    callback.onFailed(-1, result.getMessage());
                }
            }
        });
    }

}
