/*
 * Channel plugin that connects the Xiaomi game SDK to the host's channel API. At application
 * start, miInit initializes the payment SDK, and the share SDK when present, with keys from
 * RemoteConfig. Login is handed to the SDK's session manager, and share functions 160 to 162 map
 * to SDK share types. channelPay checks the network, asks the order plugin to validate and create
 * an order, and lets CreateOrderCallback start the charge through XiaomiPayProcessor. Init, logout
 * and most lifecycle hooks need no SDK work.
 */
package com.dorribex.jo.android.xiaominop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.ExitListener;
import com.ixlavik.single.pack.notifier.InitListener;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.LogoutListener;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.ChannelApiPlugin;
import com.dorribex.jo.api.OrderInterface;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.utils.DeviceInfo;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.session.AuthenticationManager;
import com.xiaomi.hy.mishare.HyShare;

import java.util.Map;

public class XiaomiNop extends ChannelApiPlugin {
    private static final String TAG = "XiaomiNop";

    @Override
    public void init(Activity context, InitListener listener) {
        // Reports success at once; the SDK itself is set up in onApplicationCreate, not here.
        listener.onSuccess();
    }


    private boolean isEnable() {
        boolean isEnable = false;
        try {
            // Loads the class without running its static initializers; any Throwable, including a
            // missing class, leaves the result false, so the channel counts as disabled when the
            // SDK is not packaged.
            Class cls = Class.forName("com.xiaomi.hy.dj.HyDJ", false, XiaomiNop.class.getClassLoader());
            if (cls != null) {
                isEnable = true;
            }
        } catch (Throwable e) {

        }
        return isEnable;
    }

    @Override
    public void onApplicationCreate(Context context) {
        miInit(context);
    }

    public void miInit(Context context) {
        if (isEnable()) {
            // Both keys are read from RemoteConfig and shared by the payment and share SDKs.
            String appId = RemoteConfig.getInstance(context).getString("xiaomiWap_appId");
            String appKey = RemoteConfig.getInstance(context).getString("xiaomiWap_appKey");
            try {
                HyDJ.init((Context) context, appId, appKey, new InitCallbackImpl(this));
                // Class.forName either returns a class or throws, so this check passes only when
                // the share SDK is present; otherwise the exception is logged in the catch after
                // HyDJ has already been initialized.
                if (Class.forName("com.xiaomi.hy.mishare.HyShare") != null) {
                    HyShare.init(context, appId, appKey);
                }
            } catch (Exception e) {
                Log.d(TAG, "-------" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void share(Activity activity, int id, Notifier listener) {
        try {
            if (Class.forName("com.xiaomi.hy.mishare.HyShare") != null) {
                HyShare.getInstance().share(activity, new ShareCallbackImpl(this, listener), id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callFunction(Activity activity, int id, Notifier notifier) {
        try {
            if (Class.forName("com.xiaomi.hy.mishare.ShareCallback") != null) {
                // Each supported function id maps to a share type: 160 to 10, 161 to 8 and 162 to
                // 2. Any other id does nothing and the notifier is never called. These three are
                // also the only ids isFunctionSupported accepts.
                switch (id) {
                    case 160:
                        share(activity, 10, notifier);
                        break;
                    case 161:
                        share(activity, 8, notifier);
                        break;
                    case 162:
                        share(activity, 2, notifier);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLoginInfo(Activity context, LoginInfo loginInfo) {

    }

    @Override
    public void login(Activity context, LoginListener listener) {
        // Login is handed to the SDK session manager with a null second argument, and listener is
        // reached only through the LoginCallbackImpl wrapper.
        AuthenticationManager.getInstance().getSession(context, null, new LoginCallbackImpl(listener));
    }

    @Override
    public void logout(Activity context, LogoutListener listener) {
        listener.onSuccess();
    }

    @Override
    public boolean isChannelEnable(Activity activity) {
        return isEnable();
    }

    @Override
    public void channelPay(Activity context, Map<Object, Object> payparams,
                    PayResultListener resultListener) {
        String paymentIdentifier = (String) payparams.get("identifier");
        // isReady returns true when it has already sent a -3 network-error result, which stops the
        // pay flow here; with a null listener the network is not checked at all.
        if (this.isReady(context, paymentIdentifier, resultListener)) {
            return;
        } else {
            // Writes the fixed method id into the caller's own map before the map goes to the
            // order plugin.
            payparams.put("methodid", DynamicPayment.paymentMethodId);
            XiaomiPayProcessor xiaomiPayProcessor = new XiaomiPayProcessor();
            // The order plugin must be registered under "order". checkOrderParma is given the
            // listener as well, and only a true result leads to order creation.
            OrderInterface orderInterface = (OrderInterface) PluginManager
                    .getDefault(null).findPlugin("order");
            if (orderInterface.checkOrderParma(payparams, resultListener)) {
                String extraInfo = (String) payparams.get("extral_info");
                String identifier = (String) payparams.get("identifier");
                // The processor created above is the one CreateOrderCallback uses to start the
                // charge once the server returns the order.
                orderInterface.createOrder(context, payparams,
                        new CreateOrderCallback(xiaomiPayProcessor, extraInfo,
                                resultListener, identifier, context));
            }
        }

    }

    private boolean isReady(Activity ctx, String paymentIdentifier,
                            PayResultListener resultListener) {
        if (resultListener != null) {
            if (!DeviceInfo.isNetworkAvailable(ctx)) {
                resultListener.onPayNotify(new PayResult(-3, "network error",
                        paymentIdentifier, DynamicPayment.paymentMethodId,
                        1));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNotifyAddPayment(Activity activity) {
        DynamicPayment.onNotifyAddPayment(activity);
    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public boolean isFunctionSupported(int id) {
        boolean isEnable = false;
        switch (id) {
            case 161:
            case 162:
            case 160:
                isEnable = true;
                break;
            default:
                break;
        }
        return isEnable;
    }

    @Override
    public void exit(Activity context, ExitListener exitListener) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Hands the main Activity to the payment SDK instance.
        HyDJ.getInstance().onMainActivityCreate((Activity) activity);
    }

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }


}
