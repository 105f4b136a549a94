package com.ixlavik.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ixlavik.android.frame.ui.ExitCallback;
import com.ixlavik.android.frame.ui.RechargeDialog;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginManager2;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameAbstract;
import com.ixlavik.lib.plugin.interfaces.Plugin;
import com.ixlavik.lib.plugin.interfaces.StandardInterface;

/**
 * "standard" 插件: 退出确认、充值中心、兑换码等, 支付相关的转给 "payment" 插件
 */
public class StandardPlugin extends Plugin implements StandardInterface {

    private PaymentFrameAbstract payment() {
        return (PaymentFrameAbstract) PluginManager2.getInstance((Context) null).getPlugin("payment");
    }

    @Override
    public void showExit(final Activity activity, final Ixlavik.ExitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog[] shown = new Dialog[1];
                shown[0] = RechargeDialog.createExitDialog(activity, new ExitCallback() {
                    @Override
                    public void onConfirm() {
                        shown[0].dismiss();
                        if (callback != null) {
                            callback.onExitConfirmed();
                        }
                    }

                    @Override
                    public void onCancel() {
                        shown[0].dismiss();
                        if (callback != null) {
                            callback.onExitCanceled();
                        }
                    }
                });
                shown[0].show();
            }
        });
    }

    @Override
    public void showChargePage(float price, String desc, String extraInfo, String serverId, int point,
                               Ixlavik.ChargeCallback callback) {
        payment().purchaseProduct(IxlavikCache.get().getCurrentActivity(), PaymentFrameAbstract.ONLINE_CHARGE_PRODUCT,
                price, desc, extraInfo, serverId, point, PaymentFrameAbstract.forCharge(callback));
    }

    @Override
    public void showChargePage(String extraInfo, String serverId, int point, Ixlavik.ChargeCallback callback) {
        // 价格 -1: 充值金额由玩家在充值中心选择
        showChargePage(-1f, null, extraInfo, serverId, point, callback);
    }

    @Override
    public void setCurrentActivity(Activity activity) {
        IxlavikCache.get().setCurrentActivity(activity);
    }

    @Override
    public void showRedeemView(Activity activity, Ixlavik.RedeemListener listener) {
        payment().showRedeemView(activity, forRedeem(listener));
    }

    @Override
    public void showRedeemView(Activity activity, String roleId, String serverId, Ixlavik.RedeemListener listener) {
        payment().showRedeemView(activity, roleId, serverId, forRedeem(listener));
    }

    @Override
    public void getRedeemResult(Activity activity, String code, Ixlavik.RedeemListener listener) {
        payment().getRedeemResult(activity, forRedeem(listener), code);
    }

    private static PluginResultHandler forRedeem(final Ixlavik.RedeemListener listener) {
        return new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (listener == null) {
                    return;
                }
                if (result.getStatus() == PluginResult.Status.OK) {
                    listener.onRedeemSucceed(result.getMessage());
                } else {
                    listener.onRedeemFail(result.getMessage());
                }
            }
        };
    }

    @Override
    public void setCustomVersion(String version) {
        payment().setCustomVersion(version);
    }

    /** 运营商计费SDK (可选) 的声音设置, 没有时开启 */
    @Override
    public boolean isSoundEnabled() {
        try {
            Class<?> game = Class.forName("cn.cmgame.billing.api.GameInterface");
            return (Boolean) game.getMethod("isMusicEnabled").invoke(null);
        } catch (Throwable e) {
            return true;
        }
    }

    @Override
    public boolean isOperaterVersion() {
        return "true".equalsIgnoreCase(IxlavikCache.get().getConfig("is_carrier_version"));
    }

    @Override
    public void onResume(Activity activity) {
        payment().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        payment().onPause(activity);
    }
}
