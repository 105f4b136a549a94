package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

import com.ixlavik.android.Ixlavik;

/**
 * "standard" 插件对 {@link Ixlavik} 提供的接口: 退出确认、充值中心、兑换码、声音与生命周期
 */
public interface StandardInterface {

    void showExit(Activity activity, Ixlavik.ExitCallback callback);

    void showChargePage(float price, String desc, String extraInfo, String serverId, int point,
                        Ixlavik.ChargeCallback callback);

    void showChargePage(String extraInfo, String serverId, int point, Ixlavik.ChargeCallback callback);

    void setCurrentActivity(Activity activity);

    void showRedeemView(Activity activity, Ixlavik.RedeemListener listener);

    void showRedeemView(Activity activity, String roleId, String serverId, Ixlavik.RedeemListener listener);

    void getRedeemResult(Activity activity, String code, Ixlavik.RedeemListener listener);

    void setCustomVersion(String version);

    boolean isSoundEnabled();

    boolean isOperaterVersion();

    void onResume(Activity activity);

    void onPause(Activity activity);
}
