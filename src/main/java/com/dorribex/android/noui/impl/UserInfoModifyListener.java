/*
 * Forwards user-info changes reported by the login library to a PluginResultHandler. The library's
 * UserInfo is converted by UnifyHelper.toUnifyUserInfo and sent in a map together with a numeric
 * change type. When either argument is null, an ERROR result is sent instead.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.zenvidex.unifylogin.bean.ModifyUserInfoType;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.ModifyUserInfoListener;
import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.dorribex.android.noui.helper.UnifyHelper;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

final class UserInfoModifyListener extends ModifyUserInfoListener {
    final UnifyloginPlugin  plugin;
    final PluginResultHandler resultHandler;

    UserInfoModifyListener(UnifyloginPlugin plugin, PluginResultHandler resultHandler) {
        super();
        this.plugin = plugin;
        this.resultHandler = resultHandler;
    }
    
    @Override
    public void modifyUserInfo(UserInfo userInfo, ModifyUserInfoType modifyUserInfoType) {
        // The superclass implementation runs first, before any result is built, so it runs even
        // when the arguments are null.
        super.modifyUserInfo(userInfo, modifyUserInfoType);
        if (userInfo != null && modifyUserInfoType != null) {
            UnifyUserInfo unifyUserInfo = UnifyHelper.toUnifyUserInfo(userInfo);
            Map<String, Object> output = new HashMap<String, Object>();
            output.put("key_user_info", unifyUserInfo);
            // Change types map to numbers: password gives 2, phoneNumber gives 1, and any other
            // type leaves -1 in key_modify_type.
            int type = -1;
            if (modifyUserInfoType == ModifyUserInfoType.password) {
                type = 2;
            } else if (modifyUserInfoType == ModifyUserInfoType.phoneNumber) {
                type = 1;
            }
            output.put("key_modify_type", type);
            PluginResult result = new PluginResult(Status.OK, (Object) output);
            resultHandler.onHandlePluginResult(result);
        } else {
            PluginResult result = new PluginResult(Status.ERROR, "userInfo or modifyUserInfoType "
                    + " is null");
            resultHandler.onHandlePluginResult(result);
        }
    }
}
