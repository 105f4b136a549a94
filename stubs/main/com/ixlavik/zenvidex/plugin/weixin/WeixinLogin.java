package com.ixlavik.zenvidex.plugin.weixin;

import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.sdk.lib.internal.RemoteConfig;

/**
 * STAND-IN for the WeChat login of the "online" host SDK (com.ixlavik.zenvidex.plugin.weixin), which is not served.
 * Only WechatAndQQHelperOnline calls it, and only when that host SDK is present; here it hands the login to this
 * SDK's own "weixin" plugin, or answers ERROR when that plugin is not in the build.
 */
public final class WeixinLogin {

    private static final WeixinLogin INSTANCE = new WeixinLogin();

    private WeixinLogin() {
    }

    public static WeixinLogin getInstance() {
        return INSTANCE;
    }

    public void login(PluginResultHandler handler) {
        PluginInterface plugin = PluginManager.getDefault(null).findPlugin("weixin");
        if (plugin instanceof WeixinInterface) {
            ((WeixinInterface) plugin).login(RemoteConfig.getInstance().getActivity(), null, handler);
        } else {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "weixin plugin not found"));
        }
    }
}
