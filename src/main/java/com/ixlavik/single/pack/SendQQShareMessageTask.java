/*
 * Runnable that copies the fields of a QQShareMessage into a string-keyed HashMap and passes it,
 * with the Activity, to the "qq" plugin's sendQQShareMessage. No result handler is given, so the
 * caller gets no report of whether sharing worked.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.interfaces.IChannel;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;

import java.util.HashMap;

final class SendQQShareMessageTask implements Runnable {
    final IChannel.QQShareMessage qqShareMsg;
    final Activity activity;

    SendQQShareMessageTask(final IChannel.QQShareMessage qqShareMsg, final Activity activity) {
        super();
        this.qqShareMsg = qqShareMsg;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each key is a literal string, so renaming any of them, including "iamgeLocalPath" and
        // "templetIdentifier", changes which entry the plugin receives.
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
        ((QQInterface) PluginManager.getDefault(null).findPlugin("qq")).sendQQShareMessage(activity, hashMap);
    }
}
