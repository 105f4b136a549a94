/*
 * Runnable that asks the "weixin" plugin to send a red-package message using the stored share type
 * and red bag number, then relays the asynchronous outcome to the callback. Both ints are passed
 * through unchecked, so their meaning and valid range are up to the plugin.
 */
package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

final class SendWXRedPackageMessageTask implements Runnable {
    final int shareType;
    final int redBagNum;
    final Whale.WhaleCallBack callback;

    SendWXRedPackageMessageTask(final int shareType, final int redBagNum, final Whale.WhaleCallBack callback) {
        super();
        this.shareType = shareType;
        this.redBagNum = redBagNum;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin")).sendWXRedPackageMessage(shareType, redBagNum, new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(final PluginResult result) {
                // Anything but OK, including statuses other than ERROR, is reported through
                // onFailed with code -1; a null callback skips both reports.
                if (result.getStatus() == PluginResult.Status.OK) {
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
