/*
 * Runnable that copies the fields of a QQShareMessage into a HashMap under fixed keys and sends
 * it, with the Activity, to the "qq" plugin's sendQQShareMessage overload that takes a result
 * handler. The handler reports the outcome to the callback: OK as onSucceeded with the plugin
 * message, any other status as onFailed with code -1. It builds the same map as the task without a
 * callback, so a key added to one should be matched in the other to keep both shares alike.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.interfaces.IChannel;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;

import java.util.HashMap;

final class SendQQShareMessageWithCallbackTask implements Runnable {
    final IChannel.QQShareMessage qqShareMsg;
    final Activity activity;
    final Whale.WhaleCallBack callback;

    SendQQShareMessageWithCallbackTask(final IChannel.QQShareMessage qqShareMsg, final Activity activity, final Whale.WhaleCallBack callback) {
        super();
        this.qqShareMsg = qqShareMsg;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Fields are read from the message object when run executes, not at construction, so
        // changes made to it in between are what gets sent.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("msg_type", qqShareMsg.msgType);
        hashMap.put("title", qqShareMsg.msgTitle);
        hashMap.put("summary", qqShareMsg.msgSummary);
        hashMap.put("targetUrl", qqShareMsg.msgTargetUrl);
        hashMap.put("msg_type", qqShareMsg.msgType);
        hashMap.put("imgUrl", qqShareMsg.msgImgUrl);
        hashMap.put("appName", qqShareMsg.msgAppName);
        hashMap.put("image", qqShareMsg.msgImage);
        hashMap.put("iamgeLocalPath", qqShareMsg.msgImgLocalPath);
        hashMap.put("share_to", qqShareMsg.shareTo);
        hashMap.put("templetIdentifier", qqShareMsg.templetIdentifier);
        hashMap.put("game_player_id", qqShareMsg.gamePlayerId);
        ((QQInterface) PluginManager.getDefault(null).findPlugin("qq")).sendQQShareMessage(activity, hashMap, new PluginResultHandler() {

            @Override
            public void onHandlePluginResult(final PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    // A null callback is permitted; the share still goes out and its result is
                    // dropped.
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
