package com.dorribex.jo.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorribex.jo.AppInfo2;
import com.dorribex.jo.api.ChannelApi;
import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.ChannelLoginListener;
import com.ixlavik.single.pack.notifier.ExitListener;
import com.ixlavik.single.pack.notifier.InitListener;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.LogoutListener;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.PushCallback;
import com.ixlavik.single.pack.notifier.PushListener;
import com.ixlavik.single.pack.notifier.ReportListener;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PreferenceStore;
import com.sdk.lib.internal.RemoteConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联运插件（"jo"）：把渠道接口的调用转给配置项 class_name 指定的渠道实现（如 XiaomiNop）。
 * 没有配置渠道时为无渠道：初始化直接成功，渠道支付返回不可用；渠道登录的回调没有可报的方法，不作回应。
 */
public class JointOperate extends Plugin implements ChannelApi, OnLifeCycleListener {
    private static final String TAG = "JointOperate";
    private static final String NO_CHANNEL = "no channel";

    /** 渠道实现，所有 JointOperate 实例共用 */
    private static ChannelApi channel;
    private static String channelClass;
    /** 游戏附加的支付信息，下次渠道支付时带上 */
    private static final HashMap<String, Object> extraPayInfo = new HashMap<String, Object>();

    /** 按当前配置取得渠道实现；配置改变时重新创建 */
    private static synchronized ChannelApi channel() {
        String className = RemoteConfig.getInstance().getConfigValue("class_name");
        if (!TextUtils.equals(className, channelClass)) {
            channelClass = className;
            channel = null;
            AppInfo2.info.put("class_name", className);
            if (!TextUtils.isEmpty(className)) {
                try {
                    channel = (ChannelApi) Class.forName(className).newInstance();
                } catch (Exception e) {
                    LogUtil.e(TAG, "channel " + className + " not available: " + e);
                }
            }
        }
        return channel;
    }

    private static OnLifeCycleListener lifeCycle() {
        ChannelApi c = channel();
        return c instanceof OnLifeCycleListener ? (OnLifeCycleListener) c : null;
    }

    public void setExtraPayInfo(Activity activity, HashMap<String, Object> info) {
        synchronized (extraPayInfo) {
            extraPayInfo.clear();
            if (info != null) {
                extraPayInfo.putAll(info);
            }
        }
    }

    // ------------------------------------------------------------------ ChannelApi

    @Override
    public void attachBaseContext(Context context) {
        if (channel() != null) {
            channel().attachBaseContext(context);
        }
    }

    @Override
    public void onApplicationCreate(Context context) {
        RemoteConfig.getInstance(context);
        if (channel() != null) {
            channel().onApplicationCreate(context);
        }
    }

    /** 渠道初始化；联运游戏 id 供统计初始化使用 */
    @Override
    public void init(Activity activity, InitListener listener) {
        PreferenceStore.init(activity);
        PreferenceStore.putString2("sdk_manager_idreamsky_joint_game_id", RemoteConfig.getInstance().getConfigValue("game_id"));
        if (channel() != null) {
            channel().init(activity, listener);
        } else {
            listener.onSuccess();
        }
    }

    @Override
    public void exit(Activity activity, ExitListener listener) {
        if (channel() != null) {
            channel().exit(activity, listener);
        } else {
            listener.onConfirmed();
        }
    }

    @Override
    public void login(Activity activity, LoginListener listener) {
        if (channel() != null) {
            channel().login(activity, listener);
        } else {
            listener.onFailed(-1, NO_CHANNEL);
        }
    }

    @Override
    public void logout(Activity activity, LogoutListener listener) {
        if (channel() != null) {
            channel().logout(activity, listener);
        } else {
            listener.onSuccess();
        }
    }

    @Override
    public int getMethodId() {
        return channel() != null ? channel().getMethodId() : 0;
    }

    @Override
    public boolean isChannelEnable(Activity activity) {
        return channel() != null && channel().isChannelEnable(activity);
    }

    @Override
    public void callFunction(Context context, int methodId, Map<?, ?> params, Notifier notifier) {
        if (channel() != null) {
            channel().callFunction(context, methodId, params, notifier);
        } else {
            notifier.onError(-1, NO_CHANNEL);
        }
    }

    @Override
    public void channelLogin(Activity activity, ChannelLoginListener listener) {
        if (channel() != null) {
            channel().channelLogin(activity, listener);
        }
    }

    /** 渠道支付，附加游戏设置的支付信息 */
    @Override
    public void channelPay(Activity activity, Map<Object, Object> params, PayResultListener listener) {
        synchronized (extraPayInfo) {
            params.putAll(extraPayInfo);
        }
        if (channel() != null) {
            channel().channelPay(activity, params, listener);
        } else {
            listener.onPayNotify(new PayResult(-1, NO_CHANNEL, String.valueOf(params.get("identifier")), -1, 1));
        }
    }

    @Override
    public void reportUserInfo(Activity activity, Map params, ReportListener listener) {
        if (channel() != null) {
            channel().reportUserInfo(activity, params, listener);
        }
    }

    @Override
    public void setLoginInfo(Activity activity, LoginInfo loginInfo) {
        if (channel() != null) {
            channel().setLoginInfo(activity, loginInfo);
        }
    }

    @Override
    public void onNotifyAddPayment(Activity activity) {
        if (channel() != null) {
            channel().onNotifyAddPayment(activity);
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return channel() != null && channel().isShowExitDialog();
    }

    @Override
    public void switchAccount(Activity activity, Notifier notifier) {
        if (channel() != null) {
            channel().switchAccount(activity, notifier);
        } else {
            notifier.onError(-1, NO_CHANNEL);
        }
    }

    @Override
    public void registerPush(Activity activity, PushListener listener) {
        if (channel() != null) {
            channel().registerPush(activity, listener);
        }
    }

    @Override
    public void registerPush(Activity activity, PushCallback callback) {
        if (channel() != null) {
            channel().registerPush(activity, callback);
        }
    }

    @Override
    public void unRegisterPush() {
        if (channel() != null) {
            channel().unRegisterPush();
        }
    }

    @Override
    public void getPushStatus() {
        if (channel() != null) {
            channel().getPushStatus();
        }
    }

    @Override
    public void getNotificationStatus() {
        if (channel() != null) {
            channel().getNotificationStatus();
        }
    }

    @Override
    public void getAliases() {
        if (channel() != null) {
            channel().getAliases();
        }
    }

    @Override
    public void getTags() {
        if (channel() != null) {
            channel().getTags();
        }
    }

    @Override
    public void setPushAlias(List<String> aliases) {
        if (channel() != null) {
            channel().setPushAlias(aliases);
        }
    }

    @Override
    public boolean isFunctionSupported(int funcType) {
        return channel() != null && channel().isFunctionSupported(funcType);
    }

    @Override
    public void callFunction(Activity activity, int funcType, Notifier notifier) {
        if (channel() != null) {
            channel().callFunction(activity, funcType, notifier);
        } else {
            notifier.onError(-1, NO_CHANNEL);
        }
    }

    // ------------------------------------------------------------------ lifecycle, forwarded to the channel

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (lifeCycle() != null) {
            lifeCycle().onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (lifeCycle() != null) {
            lifeCycle().onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (lifeCycle() != null) {
            lifeCycle().onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (lifeCycle() != null) {
            lifeCycle().onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (lifeCycle() != null) {
            lifeCycle().onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (lifeCycle() != null) {
            lifeCycle().onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (lifeCycle() != null) {
            lifeCycle().onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (lifeCycle() != null) {
            lifeCycle().onNewIntent(intent);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (lifeCycle() != null) {
            lifeCycle().onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (lifeCycle() != null) {
            lifeCycle().onActivityResult(requestCode, resultCode, data);
        }
    }
}
