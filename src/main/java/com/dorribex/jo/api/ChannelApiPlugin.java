/*
 * Gives channel integrations an abstract base with do-nothing defaults, so a subclass overrides
 * only what its channel supports. The two callFunction variants here, channelLogin,
 * reportUserInfo, switchAccount, the push methods and onActivityResult have empty bodies.
 * getMethodId answers 0 and isChannelEnable answers false. channelPay is redeclared abstract, so
 * each concrete subclass must supply payment.
 */
package com.dorribex.jo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.single.pack.notifier.ChannelLoginListener;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.PushCallback;
import com.ixlavik.single.pack.notifier.PushListener;
import com.ixlavik.single.pack.notifier.ReportListener;
import com.sdk.lib.internal.Marker;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;

import java.util.List;
import java.util.Map;

/**
 * Being abstract, the class leaves the other ChannelApi methods, such as init, login, logout,
 * exit, setLoginInfo and isFunctionSupported, without bodies, and likewise any OnLifeCycleListener
 * methods other than onActivityResult. Concrete subclasses must implement all of them.
 */
public abstract class ChannelApiPlugin implements ChannelApi, Marker, OnLifeCycleListener {

    @Override
    public int getMethodId() {
        return 0;
    }

    @Override
    public boolean isChannelEnable(Activity activity) {
        // With this default, a subclass that does not override the method reports its channel as
        // disabled for every Activity.
        return false;
    }

    @Override
    public void callFunction(Context context, int methodId, Map<?, ?> params, Notifier notifier) {

    }

    @Override
    public void channelLogin(Activity activity, ChannelLoginListener loginListener) {

    }

    /**
     * Redeclared abstract with the parameters renamed params and listener. Overriding it is
     * required, just as for the ChannelApi methods that get no body here.
     */
    @Override
    public abstract void channelPay(Activity activity, Map<Object, Object> params, PayResultListener listener);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void reportUserInfo(Activity activity, Map params, ReportListener reportListener) {

    }


    @Override
    public void switchAccount(Activity activity, Notifier notifier) {

    }

    @Override
    public void registerPush(Activity activity, PushListener monitor) {

    }

    @Override
    public void registerPush(Activity activity, PushCallback callback) {

    }

    @Override
    public void unRegisterPush() {

    }

    @Override
    public void getPushStatus() {

    }

    @Override
    public void getNotificationStatus() {

    }

    @Override
    public void getAliases() {

    }

    @Override
    public void getTags() {

    }

    @Override
    public void setPushAlias(List<String> alias) {

    }
}
