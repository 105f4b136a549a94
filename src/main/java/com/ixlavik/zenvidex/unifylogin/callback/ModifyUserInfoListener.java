/*
 * A callback for user info changes, each tagged with a ModifyUserInfoType. The default body does
 * nothing.
 */
package com.ixlavik.zenvidex.unifylogin.callback;

import com.ixlavik.zenvidex.unifylogin.bean.ModifyUserInfoType;
import com.ixlavik.zenvidex.unifylogin.bean.UserInfo;

public abstract class ModifyUserInfoListener {
    public void modifyUserInfo(UserInfo userInfo, ModifyUserInfoType type) {

    }
}
