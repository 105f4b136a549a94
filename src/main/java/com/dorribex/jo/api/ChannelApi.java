/*
 * Declares the operations a channel integration exposes: context and application hooks, init,
 * exit, login, logout, account switching, payment, user-info reporting and push registration. Most
 * methods return void and report, where they take one, through a listener or Notifier from the
 * notifier package. Only getMethodId, isChannelEnable, isShowExitDialog and isFunctionSupported
 * hand back a value directly.
 */
package com.dorribex.jo.api;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.single.pack.entity.LoginInfo;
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

import java.util.List;
import java.util.Map;

public interface ChannelApi {
    void attachBaseContext(Context context);

    void init(Activity context, InitListener initListener);

    void exit(Activity activity, ExitListener listener);

    void login(Activity activity, LoginListener loginListener);

    void logout(Activity activity, LogoutListener logoutListener);

    int getMethodId();

    boolean isChannelEnable(Activity activity);

    /**
     * This callFunction takes a Context, a methodId and a params map. The overload at the end
     * takes an Activity and an int funcType with no map, the same int argument type that
     * isFunctionSupported takes.
     */
    void callFunction(Context context, int methodId, Map<?, ?> params, Notifier notifier);

    /**
     * 渠道登录
     */
    void channelLogin(Activity activity, ChannelLoginListener loginListener);

    void channelPay(Activity activity, Map<Object, Object> mPayParams, PayResultListener statusListener);

    void reportUserInfo(Activity activity, Map params, ReportListener reportListener);

    void setLoginInfo(Activity activity, LoginInfo loginInfo);

    void onNotifyAddPayment(Activity activity);

    void onApplicationCreate(Context context);

    boolean isShowExitDialog();

    void switchAccount(Activity activity, Notifier notifier);

    /**
     * registerPush is overloaded on the listener type, PushListener or PushCallback. A null second
     * argument is therefore ambiguous and needs a cast.
     */
    void registerPush(Activity activity, PushListener statusMonitor);

    void registerPush(Activity activity, PushCallback callback);

    void unRegisterPush();

    /**
     * getPushStatus, getNotificationStatus, getAliases and getTags return void and take no
     * callback, so no result comes back through the call itself.
     */
    void getPushStatus();

    void getNotificationStatus();

    void getAliases();

    void getTags();

    void setPushAlias(List<String> aliases);

    boolean isFunctionSupported(int funcType);

    void callFunction(Activity activity, int funcType, Notifier notifier);

}
