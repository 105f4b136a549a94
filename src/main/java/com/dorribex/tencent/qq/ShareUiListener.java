/*
 * Reports the outcome of a QQ share. Every callback first deletes the temporary image at the
 * plugin's stored path, then forwards the result to the plugin's pending handler if one is set.
 * Without a handler an error shows a toast, while a cancel or success is only logged.
 */
package com.dorribex.tencent.qq;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.utils.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class ShareUiListener implements IUiListener {

    final TencentUserPlugin plugin;

    ShareUiListener(TencentUserPlugin plugin) {
        this.plugin = plugin;
    }

    public void onError(UiError errorMsg) {
        // The delete comes first, so the image is removed whether or not a handler is listening.
        plugin.deleteImageFile(TencentUserPlugin.imagePath);
        LogUtil.d("QQSharePlugin", "onError: " + errorMsg.errorMessage);
        if (TencentUserPlugin.pendingHandler != null) {
            TencentUserPlugin.pendingHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, errorMsg.errorMessage));
        } else {
            plugin.makeToast(plugin.getString("share_failed") + errorMsg.errorMessage);
        }
    }

    public void onCancel() {
        plugin.deleteImageFile(TencentUserPlugin.imagePath);
        LogUtil.d("QQSharePlugin", "onCancel");
        if (TencentUserPlugin.pendingHandler != null) {
            TencentUserPlugin.pendingHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL, plugin.getString("user_cancel")));
        }
    }

    public void onComplete(Object response) {
        plugin.deleteImageFile(TencentUserPlugin.imagePath);
        if (response != null) {
            LogUtil.d("QQSharePlugin", "onComplete: " + response.toString());
        }
        if (TencentUserPlugin.pendingHandler != null) {
            // The response is sent as text, so the handler gets its toString() form rather than
            // the object.
            TencentUserPlugin.pendingHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, response.toString()));
        }
    }
}
