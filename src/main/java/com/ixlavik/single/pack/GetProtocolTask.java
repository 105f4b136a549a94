/*
 * Fetches a protocol document of a given type through the "unifylogin" plugin and passes the
 * outcome to a WhaleDownloadListener. run resolves the plugin and then posts the getProtocol call
 * through ThreadManager. The result handler sends an OK payload to onSuccess and any other result
 * to onFailed with code -1.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.ThreadManager;

final class GetProtocolTask implements Runnable {
    final Activity activity;
    final Whale.WhaleDownloadListener downloadListener;
    final int type;

    GetProtocolTask(Activity activity, int i, Whale.WhaleDownloadListener whaleDownloadListener) {
        this.activity = activity;
        this.type = i;
        this.downloadListener = whaleDownloadListener;
    }

    @Override
    public final void run() {
        // The plugin is found on the calling thread before posting. The posted runnable uses this
        // captured final reference.
        final UnifyLoginInterface userApi = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                userApi.getProtocol(activity, type, new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (PluginResult.Status.OK == result.getStatus()) {
                            // The success payload is passed without a cast, so the listener gets
                            // whatever object the plugin produced. The failure branch, by
                            // contrast, casts to String.
                            downloadListener.onSuccess(result.getRawMessage());
                        } else {
                            downloadListener.onFailed(-1, (String) result.getRawMessage());
                        }
                    }
                });
            }
        });
    }
}
