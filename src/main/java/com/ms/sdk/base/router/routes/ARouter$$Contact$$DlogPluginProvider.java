/*
 * Dispatches a routed method call by name onto a DlogPluginProvider instance. The caller supplies
 * the provider object, the method name and the request's Context, Uri and callback. Each
 * recognised name is logged and then forwarded, with those three arguments, to the provider method
 * of the same name. Results can only come back through the callback, because contact itself always
 * returns null.
 */
package com.ms.sdk.base.router.routes;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.calbedex.v2.DlogPluginProvider;
import com.ms.sdk.base.router.facade.template.IMethodContact;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

/**
 * Serves the provider that the route tables in this package register under /sdkplugindlog/dlog,
 * turning a string method name into a direct call.
 */
public class ARouter$$Contact$$DlogPluginProvider implements IMethodContact {

    private static final String TAG = "DlogPluginProvider Consts";

    @Override
    public Object contact(Context context, Object provider, String methodName, Uri uri, SDKRouterCallBack callback) {
        // The cast comes first, so a provider of any other type throws ClassCastException before
        // methodName is examined.
        DlogPluginProvider methodProvider = (DlogPluginProvider) provider;
        // The checks are separate ifs rather than else-ifs, but every literal is distinct, so at
        // most one branch runs; a null methodName throws NullPointerException at this first
        // equals.
        if (methodName.equals("initApiOnBackground")) {
            Log.i(TAG, "consts: initApiOnBackground");
                methodProvider.initApiOnBackground(context,uri, callback);
        }
        if (methodName.equals("regist")) {
            Log.i(TAG, "consts: regist");
                methodProvider.regist(context,uri, callback);
        }
        if (methodName.equals("login")) {
            Log.i(TAG, "consts: login");
                methodProvider.login(context,uri, callback);
        }
        if (methodName.equals("logout")) {
            Log.i(TAG, "consts: logout");
                methodProvider.logout(context,uri, callback);
        }
        if (methodName.equals("startSession")) {
            Log.i(TAG, "consts: startSession");
                methodProvider.startSession(context,uri, callback);
        }
        if (methodName.equals("finishSession")) {
            Log.i(TAG, "consts: finishSession");
                methodProvider.finishSession(context,uri, callback);
        }
        if (methodName.equals("onCreate")) {
            Log.i(TAG, "consts: onCreate");
                methodProvider.onCreate(context,uri, callback);
        }
        if (methodName.equals("sdkCustomEventFlow")) {
            Log.i(TAG, "consts: sdkCustomEventFlow");
                methodProvider.sdkCustomEventFlow(context,uri, callback);
        }
        if (methodName.equals("customEventFlow")) {
            Log.i(TAG, "consts: customEventFlow");
                methodProvider.customEventFlow(context,uri, callback);
        }
        if (methodName.equals("loadingCompleted")) {
            Log.i(TAG, "consts: loadingCompleted");
                methodProvider.loadingCompleted(context,uri, callback);
        }
        if (methodName.equals("enterCompletedFlow")) {
            Log.i(TAG, "consts: enterCompletedFlow");
                methodProvider.enterCompletedFlow(context,uri, callback);
        }
        if (methodName.equals("moneyFlow")) {
            Log.i(TAG, "consts: moneyFlow");
                methodProvider.moneyFlow(context,uri, callback);
        }
        if (methodName.equals("itemFlow")) {
            Log.i(TAG, "consts: itemFlow");
                methodProvider.itemFlow(context,uri, callback);
        }
        if (methodName.equals("itemMoneyFlow")) {
            Log.i(TAG, "consts: itemMoneyFlow");
                methodProvider.itemMoneyFlow(context,uri, callback);
        }
        if (methodName.equals("playerExpFlow")) {
            Log.i(TAG, "consts: playerExpFlow");
                methodProvider.playerExpFlow(context,uri, callback);
        }
        if (methodName.equals("snsFlow")) {
            Log.i(TAG, "consts: snsFlow");
                methodProvider.snsFlow(context,uri, callback);
        }
        if (methodName.equals("roundFlow")) {
            Log.i(TAG, "consts: roundFlow");
                methodProvider.roundFlow(context,uri, callback);
        }
        if (methodName.equals("roleFlow")) {
            Log.i(TAG, "consts: roleFlow");
                methodProvider.roleFlow(context,uri, callback);
        }
        // An unrecognised name falls through silently, with no call and no log, and returns the
        // same null as a recognised one.
        return null;
    }
}
