/*
 * Subscribes a ModifyUserInfoListener to user-info changes reported by the "unifylogin" plugin,
 * with the registration posted through ThreadManager. For each OK result, a map is unpacked into a
 * UnifyUserInfo and an int modify type for the listener. A result that is not OK is sent as (null,
 * -1). A null listener only produces a log line.
 */
package com.ixlavik.single.pack;

import android.util.Log;

import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.utils.ThreadManager;

import java.util.Map;

final class SetModifyUserInfoListenerTask implements Runnable {
    final Whale.ModifyUserInfoListener listener;

    SetModifyUserInfoListenerTask(Whale.ModifyUserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        final UnifyLoginInterface userApi = (UnifyLoginInterface) PluginManager.getDefault(null).findPluginWithoutInit("unifylogin");
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                userApi.setModifyUserInfoListener(new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        // The listener is checked on every result, not before registering. So a
                        // null listener still registers the handler, which then only logs.
                        if (listener != null) {
                            if (result.getStatus() == PluginResult.Status.OK) {
                                // An OK payload is read as a Map. For example, {key_user_info:
                                // info, key_modify_type: 2} leads to modifyUserInfo(info, 2).
                                Map<String, Object> userInfos = (Map) result.getRawMessage();
                                // A missing key_user_info passes null. A missing key_modify_type
                                // makes intValue throw NullPointerException on the null Integer.
                                listener.modifyUserInfo((UnifyUserInfo) userInfos.get("key_user_info"), ((Integer) userInfos.get("key_modify_type")).intValue());
                                return;
                            }
                            listener.modifyUserInfo(null, -1);
                            return;
                        }
                        Log.d(Whale.TAG, "listener is null ");
                    }
                });
            }
        });
    }
}
