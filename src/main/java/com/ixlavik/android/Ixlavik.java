/*
 * Static facade that turns game-side calls into work for two plugins, looked up from
 * PluginManager2 under the names "payment" and "standard". The calls cover setup, account details,
 * purchases, subscriptions, charge and redeem screens, exit prompts and Activity lifecycle. Most
 * entry points copy their arguments into a Runnable and post it to sApiHandler. That handler sits
 * on one background HandlerThread created by initialize(), so queued work runs off the caller's
 * thread, one task at a time, in posting order. Because sApiHandler stays null until initialize()
 * runs, nearly every entry point first tests it and throws IllegalStateException; a few instead
 * fail through their listener or do nothing. Synchronous queries also read sHasInitializingDone
 * and return fixed fallback values until that flag is true. createOrder works on the caller's
 * thread: it builds payment parameters and hands the order to OrderServiceHelper.
 */
package com.ixlavik.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.ixlavik.android.frame.PaymentPlugin;
import com.dorribex.order.Item;
import com.ixlavik.android.frame.OrderServiceHelper;
import com.ixlavik.android.frame.ui.IxlavikActivity;
import com.ixlavik.lib.database.DatabaseHelper;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.BaseBean;
import com.ixlavik.lib.plugin.PluginManager2;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameworkInterface;
import com.ixlavik.lib.plugin.interfaces.Plugin;
import com.ixlavik.lib.plugin.interfaces.StandardInterface;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.DensityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付相关请求类和回调类
 */
public abstract class Ixlavik {


    public static final int PAY_BEFORE_CREATED = 1;//创建订单之前购买方式
    /**
     * Purchase mode that createOrder passes to OrderServiceHelper.createOrder: the order is
     * created first and the payment parameters are returned afterwards.
     */
    public static final int PAY_AFTER_CREATED = 2;//创建订单之后购买方式


    /**
     * Readiness flag for synchronous queries and lifecycle forwarding. While it is false,
     * getGivensForProduct returns "[]", isProductPurchased and isOperaterVersion return false,
     * isSoundEnabled returns true, getGivensListForProduct fails its callback, and
     * onResume/onPause post nothing. This class only reads it; isSdkInitCompleted exposes it.
     */
    protected static boolean sHasInitializingDone = false;

    private static final String TAG = "IxlavikApi";
    /**
     * Handler on the "pay_api_call_thread" looper; it is null until the first initialize(), and
     * that null test is the "initialized" check used across the class. All posted work runs one
     * task at a time on that single thread. For example, setAccountInfo posted right after
     * initialize() runs only after IdsAuthInternalAgent.initialize has returned.
     */
    protected static Handler sApiHandler;

    /**
     * Handler on the main looper. processOnAppInitListener uses it so OnAppInitListener callbacks
     * run on the UI thread rather than on the api thread.
     */
    protected static final Handler sMainHandler;//主线程handler

    public static final String KEY_HAS_PAY_METHOD = "has_pay_method";

    static {
        // A static initializer runs once, when the class is first initialized. So SdkConfig.init()
        // has finished before any static method here runs, whatever thread first touches the
        // class. Looper.getMainLooper() can be called from any thread, so sMainHandler is valid
        // even if that first use comes from a background thread.
        SdkConfig.init();
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 检查是否已调用 initialize()，未调用时抛出 IllegalStateException
     */
    protected static void checkInit() {
        // Same null test as the inline guards in the public methods: a non-null sApiHandler means
        // initialize() has run at least once.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
    }

    /**
     * 初始化SDK服务。建议在主Activity的 {@link Activity#onCreate(android.os.Bundle)
     * onCreate()}方法中调用
     *
     * @param activity 主Activity
     */
    public static void initialize(final Activity activity, IxlavikSettings settings, final IxlavikInterface inter) {
        // Only the first call creates the thread. Later calls reuse the same handler and just
        // queue another IdsAuthInternalAgent.initialize on it, so repeated initialize() calls
        // never create extra threads.
        if (sApiHandler == null) {
            HandlerThread t = new HandlerThread("pay_api_call_thread", Process.THREAD_PRIORITY_BACKGROUND);
            t.start();
            // start() must come before getLooper(). getLooper() waits for the started thread to
            // prepare its looper, and it returns null for a thread that was never started.
            sApiHandler = new Handler(t.getLooper());
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the api thread, so any call posted to sApiHandler after initialize() is
                // guaranteed to run after this agent initialization.
                IdsAuthInternalAgent.initialize(activity, settings);
                if (inter != null) {
                    // The completion hook also runs on the background api thread, not the main
                    // thread, so UI work inside onSdkInitializeCompleted has to be moved to the
                    // main thread by the implementer.
                    inter.onSdkInitializeCompleted();
                }
            }
        };
        sApiHandler.post(runnable);
        // Runs synchronously on the caller's thread right after posting. It can therefore finish
        // before the queued IdsAuthInternalAgent.initialize has started.
        initPlugin(activity);
    }

    /***
     * 初始化支持插件
     */
    public static void initPlugin(Activity activity) {
        try {
            // The plugin API class is loaded by name, so a build without it still runs. Any
            // failure (class not found, missing method, or an exception thrown inside the invoked
            // method) is printed and swallowed. invoke(null, ...) only works because the target is
            // expected to be a static method.
            Class<?> pluginClazz = Class.forName("com.renronor.plugin.API.PluginAPI");
            Method method = pluginClazz.getDeclaredMethod("initialize", Activity.class);
            method.invoke(null, activity);
            LogUtil.i("plugin", "init plugin");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCurrenyIdsActivity(Activity activity) {
        try {
            // Same reflective pattern as initPlugin, but calls setCurrenyActivity. It has no
            // sApiHandler check, so it can be called before initialize(); failures are printed and
            // ignored.
            Class<?> pluginClazz = Class.forName("com.renronor.plugin.API.PluginAPI");
            Method method = pluginClazz.getDeclaredMethod("setCurrenyActivity", Activity.class);
            method.invoke(null, activity);
            LogUtil.i("va", "setCurrenyActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置认证信息。包括本登录账号的access token，用户号码以及游戏号
     *
     * @param activity    当前Activity
     * @param accountInfo 账号登录认证信息
     */
    public static void setAccountInfo(final Activity activity, final IxlavikAccount accountInfo) {
        // The guard runs before the cache is touched, so an uninitialized call leaves the cache
        // unchanged.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the api thread after the cache writes below have been committed. The
                // settings object therefore receives the account only after the cache already
                // holds the same credentials.
                IxlavikSettings.get().setAccountInfo(accountInfo);
            }
        };


        LogUtil.i(TAG, "setAccountInfo in thread" + Thread.currentThread().getName());

        // The cache writes happen synchronously on the caller's thread. A null accountInfo throws
        // NullPointerException at the first field read below, before anything is posted.
        IxlavikCache cache = IxlavikCache.get(activity);
        LogUtil.i(TAG, "setAccountInfo in get cache");
        cache.put("access_token", accountInfo.accessToken);
        LogUtil.i(TAG, "setAccountInfo in put token");
        cache.put("token_secret", accountInfo.accessTokenSecret);
        LogUtil.i(TAG, "setAccountInfo in put secret");
        cache.put("user_id", accountInfo.userId);
        LogUtil.i(TAG, "setAccountInfo in put user_id");
        cache.put("game_id", accountInfo.gameId);
        LogUtil.i(TAG, "setAccountInfo in put game_id");
        // The readiness marker is written after all four credential keys and in the same commit,
        // so it never persists without them.
        cache.put("is_token_ready", true);
        LogUtil.i(TAG, "setAccountInfo in put _token_ready");
        // A single commit persists every put above. Posting the settings update only after this
        // keeps the cache ahead of the in-memory settings.
        cache.commit();
        LogUtil.i(TAG, "setAccountInfo in commit");


        sApiHandler.post(runnable);
    }

    /**
     * 注册动态支付插件。
     *
     * @param ctx     当前Context
     * @param pluginClass 动态支付插件类
     * @param method  支付方式对象
     */
    public static void registerPaymentPlugin(final Context ctx,
                                             final Class<? extends DynamicPaymentPlugin> pluginClass,
                                             final PaymentMethod method) {
        // Registration is queued rather than done inline. A plugin registered here is seen only by
        // tasks posted after this call, not by tasks already queued.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PluginManager2.getInstance(ctx).registerPaymentPlugin((Class<? extends Plugin>) pluginClass, method);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 获取预测支付方式。
     *
     * @param listener 回调监听器。未初始化时回调失败，参数为错误信息字符串:<br>
     *                 "{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}
     */
    public static void getPredictPayment(final PaymentListener listener) {
        // Unlike most entry points, an uninitialized call does not throw. The listener is failed
        // synchronously on the caller's thread with the JSON 404 string and nothing is queued.
        if (sApiHandler == null && listener != null) {
            Log.e(TAG, "please invoke ixlavik.initialize() first");
            listener.onFail("{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) PluginManager2.getInstance(null).getPlugin("payment")).getPredictPayment(listener);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 根据订阅类型identifier获取订阅短信方式
     */
    public static void isSupportSms(final String idenfiter, final PaymentListener listener) {
        // Same early-fail pattern as getPredictPayment, but the failure text is the plain string
        // "payment sdk not init finish", not JSON. Listeners must not assume one format.
        if (sApiHandler == null && listener != null) {
            Log.e(TAG, "please invoke ixlavik.initialize() first");
            listener.onFail("payment sdk not init finish");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) (PluginManager2.getInstance(null)
                        .getPlugin("payment"))).isSupportSms(idenfiter, listener);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 根据支付方式判断支付方式是否可用
     *
     * @param methodId 支付方式id
     * @param listener 回调监听器
     */
    public static void isAvailablePayment(final Context ctx,
                                          final int methodId,
                                          final PaymentListener listener) {
        // Uninitialized calls throw here instead of failing through the listener, unlike
        // getPredictPayment and isSupportSms.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) PluginManager2.getInstance(ctx).getPlugin("payment")).isAvailablePayment(methodId, listener);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 获取支付方式列表
     */
    public static void getPayPreInfo(final Context ctx,
                                     final PaymentListener listener) {
        // The payment plugin receives ctx both for the plugin lookup and as the first argument of
        // getPayPreInfo; the result reaches the listener from the plugin.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) PluginManager2.getInstance(ctx).getPlugin("payment")).getPayPreInfo(ctx, listener);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 获取预测支付方式。
     *
     * @param listener 回调监听器。未初始化时回调失败，参数为错误信息字符串:<br>
     *                 "{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}
     */
    public static void getPredictPayment(final String idenfiter, final PaymentListener listener) {
        // Overload that adds an identifier; it behaves on an uninitialized SDK exactly like
        // getPredictPayment(PaymentListener), failing synchronously with the same JSON 404 string.
        if (sApiHandler == null && listener != null) {
            Log.e(TAG, "please invoke ixlavik.initialize() first");
            listener.onFail("{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) (PluginManager2.getInstance(null)
                        .getPlugin("payment"))).getPredictPayment(idenfiter, listener);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * Copies the legacy database file to the name DatabaseHelper now uses, once. The copy happens
     * only when the old file exists and the new one does not, so after a successful copy later
     * calls do nothing. The legacy name is assembled from single characters, and both paths point
     * into the app's databases directory under its package name. The old file is left in place.
     */
    static void initDatabase2NewVersion(Context activity) {
        String oldFileName = "s" + "k" + "y" + "n" + "e" + "t" + "V" + "2";
        String newFileName = DatabaseHelper.getDatabaseName();
        File oldFile = new File("//data/data//" + activity.getPackageName()
                + File.separator + "databases" + File.separator + oldFileName);
        File newFile = new File("//data/data//" + activity.getPackageName()
                + File.separator + "databases" + File.separator + newFileName);

        if (oldFile.exists() && !newFile.exists()) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(oldFile);
                fos = new FileOutputStream(newFile);
                // Copies in 1024-byte chunks. read returns -1 at end of file, and only len bytes
                // are written each time, so the last chunk is not padded. For example, a 2500-byte
                // file is written as 1024, 1024 and 452 bytes.
                byte[] buff = new byte[1024];
                int len;
                while (-1 != (len = fis.read(buff))) {
                    fos.write(buff, 0, len);
                }
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Deleting the partial copy matters: otherwise the exists check above would treat
                // a truncated file as a finished migration and never retry.
                newFile.delete();
            } finally {
                // Each stream is closed in its own try block, so a failure closing the input still
                // lets the output close.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }


    /**
     * 	补充APP的信息，并通知OnAppInitListener插件
     */
    static void processOnAppInitListener(Activity activity){
        //先记录apk的基本信息
        initRequestApkMeta(activity);
        //实现onAppInitListener插件，在主线程中回调
        List<Plugin> plugis = PluginManager2.getInstance(null).getPlugins(OnAppInitListener.class);
        // initRequestApkMeta runs first, so listeners see the a_meta map with the current package
        // info already merged. Each matching plugin gets its own Runnable on the main thread. They
        // run in list order, after whatever the main thread is already doing, not inside this
        // call.
        for(Plugin plugin:plugis){
            // The instanceof test guards the cast in the Runnable even though the list was
            // requested by OnAppInitListener type; entries that do not implement it are skipped.
            if(plugin instanceof OnAppInitListener) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((OnAppInitListener) plugin).onAppInit(activity);
                    }
                });
            }
        }
    }


    /**
     * 设置是否只充值一次
     *
     * @param chargeOnce 是否只充值一次
     */
    public static void setCharegeOnce(final boolean chargeOnce) {
        // The flag is handed to IdsAuthInternalAgent on the api thread. Because of queue order, it
        // is applied after any earlier queued initialize.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                IdsAuthInternalAgent.setCharegeOnce(chargeOnce);
            }
        };

        sApiHandler.post(runnable);
    }

    /**
     * 将apk的基本信息合并进缓存中的 "a_meta"
     */
    private static void initRequestApkMeta(Activity activity){
        // The four entries are package name, version name, SDK version and channel id, all read at
        // call time.
        Map<String, Object> oneMap = new HashMap<String, Object>();
        oneMap.put("pk", activity.getPackageName());//包名
        oneMap.put("gv", DensityUtils.getVersionName(activity));//包的版本
        oneMap.put("sv", IxlavikCache.get().getSdkVersion());//sdk的版本
        oneMap.put("ic",  IxlavikCache.get().getChannelId());//渠道号

        // The cached a_meta value is cast to a map, so a non-map value stored under that key would
        // throw ClassCastException. A missing value starts a fresh map.
        Map<String, Object> map = (Map<String, Object>)IxlavikCache.get().get("a_meta");
        if(map==null){
            map = new HashMap<String,Object>();
        }

        // putAll keeps unrelated keys and overwrites only these four. For example, a cached
        // {"x":1,"pk":"old"} becomes {"x":1,"pk":<current package>,"gv":...,"sv":...,"ic":...}.
        map.putAll(oneMap);

        IxlavikCache.get().put("a_meta",  map);


    }


    /**
     * 据商品标识符购买商品。
     *
     * @param activity          当前Activity
     * @param identifier        商品标识符
     */
    public static void purchaseProduct(Activity activity,
                                       String identifier, int point,
                                       PurchaseCallback callback) {
        // Convenience overload: delegates with a null extraInfo, so its guard and event report
        // come from the full overload.
        purchaseProduct(activity, identifier, null, point, callback);
    }

    /**
     * 据商品标识符购买商品。
     *
     * @param activity          当前Activity
     * @param identifier        商品标识符
     * @param extraInfo 游戏角色ID
     */
    public static void purchaseProduct(Activity activity,
                                       final String identifier, final String extraInfo, final int point,
                                       final PurchaseCallback callback) {
        // Throws before the statistics event, so uninitialized calls are not counted.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        // The pay-interface event is reported on the caller's thread before the purchase is
        // queued. It is counted even if the plugin later fails.
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        final Activity current = activity;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) PluginManager2.getInstance(null).getPlugin("payment")).offLinePurchaseProduct(current, identifier, extraInfo, point, callback);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 使用指定的支付方式购买商品。
     *
     * @param methodId 支付方式id
     */
    public static void purchaseProduct(Activity activity, String identifier, int methodId, float discount, PurchaseCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        // Arguments are copied into final locals for capture by the anonymous Runnable; the values
        // are fixed at call time.
        final Activity current = activity;
        final String identFinal = identifier;
        final int methodIdFinal = methodId;
        final float discountFinal = discount;
        final PurchaseCallback callbackFinal = callback;
        // Variant that buys with a caller-chosen payment method and discount; the plugin receives
        // them unchanged on the api thread.
        LogUtil.i(TAG, "purchaseProduct by this methodId = " + methodId);
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) PluginManager2.getInstance(null).getPlugin("payment")).offLinePurchaseProduct(current, identFinal, methodIdFinal, discountFinal, callbackFinal);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 使用指定的支付方式购买商品。
     *
     * @param methodId 支付方式id
     */
    public static void purchaseProduct(Activity activity, String identifier, int methodId, String extral, PurchaseCallback callback) {
        // Same as the discount variant, but the fourth value is an extra string rather than a
        // discount; it also reports the pay-interface event before queuing.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        final Activity current = activity;
        final String identFinal = identifier;
        final int methodIdFinal = methodId;
        final String extralFinal = extral;
        final PurchaseCallback callbackFinal = callback;
        LogUtil.i(TAG, "purchaseProduct by this methodId = " + methodId);
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) PluginManager2.getInstance(null).getPlugin("payment")).offLinePurchaseProduct(current, identFinal, methodIdFinal, extralFinal, callbackFinal);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * @param price    数值价格
     * @param desc     商品描述
     * @param callback 购买结果回调
     */
    public static void purchaseProduct(final String identify,
                                       final float price, final String desc,
                                       final String extraInfo, final String serverId,
                                       final int point, final ChargeCallback callback) {
        // Unlike the purchase overloads above, this charge variant reports no statistics event.
        // Note the plugin argument order: callback comes before extraInfo and serverId, with point
        // last.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        final String identifyFinal = identify;
        final float priceFinal = price;
        final String descFinal = desc;
        final String extraInfoFinal = extraInfo;
        final String serverIdFinal = serverId;
        final ChargeCallback callbackFinal = callback;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) PluginManager2.getInstance(null).getPlugin("payment")).
                        freeChargePurchaseProduct(identifyFinal, priceFinal, descFinal, callbackFinal, extraInfoFinal
                                , serverIdFinal, point);
            }
        };
        sApiHandler.post(runnable);
    }


    /**
     * Charge by payment-method id instead of product identifier, with no point argument; the
     * method id is logged before queuing.
     */
    public static void purchaseProduct(final int methodId,
                                       final float price, final String desc,
                                       final String extraInfo, final String serverId,
                                       final ChargeCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        LogUtil.i(TAG, "purchaseProduct by this methodId = " + methodId);
        final int methodIdFinal = methodId;
        final float priceFinal = price;
        final String descFinal = desc;
        final String extraInfoFinal = extraInfo;
        final String serverIdFinal = serverId;
        final ChargeCallback callbackFinal = callback;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) PluginManager2.getInstance(null).getPlugin("payment")).
                        freeChargePurchaseProduct(methodIdFinal, priceFinal, descFinal, callbackFinal, extraInfoFinal
                                , serverIdFinal);
            }
        };
        sApiHandler.post(runnable);
    }


    /**
     * Same as the identifier-based charge but also passes roleId. pointPoint is captured directly
     * because it is declared final.
     */
    public static void purchaseProduct(final String identify,
                                       final float price, final String desc,
                                       final String extraInfo, final String serverId,
                                       final String roleId,
                                       final int pointPoint, final ChargeCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        final String identifyFinal = identify;
        final float priceFinal = price;
        final String descFinal = desc;
        final String extraInfoFinal = extraInfo;
        final String serverIdIdFinal = serverId;
        final String roleIdFinal = roleId;
        final ChargeCallback callbackFinal = callback;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) PluginManager2.getInstance(null).getPlugin("payment")).
                        freeChargePurchaseProduct(identifyFinal, priceFinal, descFinal, callbackFinal, extraInfoFinal
                                , serverIdIdFinal, roleIdFinal, pointPoint);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 显示游戏退出确认提示。未初始化时直接回调确认退出。
     *
     * @param activity 当前Activity
     * @param callback 退出确认回调
     */
    public static void showExit(final Activity activity, final ExitCallback callback) {
        // When initialize() has never run, this does not throw. It treats the exit as confirmed
        // and calls onExitConfirmed immediately on the caller's thread; with a null callback
        // nothing happens.
        Log.i(TAG, "showExit");
        if (sApiHandler == null) {
            if (callback != null) {
                callback.onExitConfirmed();
            }
            return;
        }

        // From here on sApiHandler is known to be non-null, so the standard plugin shows the exit
        // prompt on the api thread and answers through the callback.
        final Activity current = activity;
        final ExitCallback callbackFinal = callback;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((StandardInterface) PluginManager2.getInstance(null).getPlugin("standard")).showExit(current, callbackFinal);
            }
        };
        checkInit();
        sApiHandler.post(runnable);
    }

    /**
     * 显示SDK充值界面。
     *
     * @param extraInfo 游戏角色ID
     * @param callback  充值完成回调
     */
    public static void showChargePage(final float price, final String desc,
                                      final String extraInfo, final String serverId,
                                      final int pointpoint, final ChargeCallback callback) {
        // Uses the online-game pay event rather than the casual one. Count.record() runs right
        // after the event, on the caller's thread, before the page is queued.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Count.onActionReportEventSingle(Count.ONLINE_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Count.record();
        final float priceFinal = price;
        final String descFinal = desc;
        final String extraInfoFinal = extraInfo;
        final String serverIdIdFinal = serverId;
        final ChargeCallback callbackFinal = callback;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((StandardInterface) PluginManager2.getInstance(null).getPlugin("standard"))
                        .showChargePage(priceFinal, descFinal, extraInfoFinal, serverIdIdFinal, pointpoint, callbackFinal);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 显示SDK充值界面。
     *
     * @param extraInfo 游戏角色ID
     * @param callback  充值完成回调
     */
    public static void showChargePage(final String extraInfo, final String serverId,
                                      final int pointpoint, final ChargeCallback callback) {
        // Overload without price or description: the standard plugin decides what to show and
        // receives only role, server, point and callback.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Count.onActionReportEventSingle(Count.ONLINE_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Count.record();
        final String extraInfoFinal = extraInfo;
        final String serverIdFinal = serverId;
        final ChargeCallback callbackFinal = callback;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((StandardInterface) PluginManager2.getInstance(null).getPlugin("standard"))
                        .showChargePage(extraInfoFinal, serverIdFinal, pointpoint, callbackFinal);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 获取指定商品的赠品信息
     *
     * @param identifier 商品标识符
     * @return 赠品信息，未完成初始化时返回 "[]"
     */
    public static String getGivensForProduct(String identifier) {
        // A missing handler throws; the "[]" fallback applies only once initialize() has run but
        // sHasInitializingDone is still false. The plugin is then called synchronously on the
        // caller's thread.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

        if (!sHasInitializingDone) {
            printUninitWarning();
            return "[]";
        }
        return ((PaymentFrameworkInterface) PluginManager2.getInstance(null).getPlugin("payment")).getGivensForProduct(identifier);
    }

    /**
     * 异步获取赠品信息列表
     *
     * @param callback 结果回调，未完成初始化时回调失败
     */
    public static void getGivensListForProduct(final IxlavikCallBack callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

        if (!sHasInitializingDone) {
            printUninitWarning();
            // The failure is delivered synchronously, with an empty string, on the caller's
            // thread. callback must be non-null here, because it is not checked.
            callback.onFailed("");
            return;
        }

        final IxlavikCallBack cb = callback;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) PluginManager2.getInstance(null).getPlugin("payment")).getGivensListForProduct(cb);
            }
        };

        sApiHandler.post(runnable);

    }

    /**
     * 判断指定商品是否已经购买。
     *
     * @param identifier 商品标识符
     */
    public static boolean isProductPurchased(String identifier) {
        // Synchronous query: false while not fully initialized, otherwise the plugin's answer
        // computed on the caller's thread.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

        if (!sHasInitializingDone) {
            printUninitWarning();
            return false;
        }
        return ((PaymentFrameworkInterface) PluginManager2.getInstance(null).getPlugin("payment")).isProductPurchased(identifier);
    }

    /**
     * 判定商品是否已经购买
     * @param playerId 玩家id
     * @param identifier 商品标识符
     */
    public static void isOwnProudct(String playerId, String identifier, final PaymentListener listener) {
        ((PaymentFrameworkInterface) PluginManager2.getInstance(null).getPlugin("payment")).isOwnProudct(playerId, identifier, new PaymentListener() {
            @Override
            public void onSuccess(String s) {
                // No initialization guard: the payment plugin is called directly on the caller's
                // thread. The wrapper passes each result through unchanged without switching
                // threads, so listener must be non-null by the time the plugin answers.
                listener.onSuccess(s);
            }

            @Override
            public void onFail(String s) {
                listener.onFail(s);
            }
        });
    }

    /**
     * Shared warning for synchronous queries called before sHasInitializingDone is true; the
     * caller still gets a fallback value, not an exception.
     */
    private static void printUninitWarning() {
        Log.w(TAG, "should call this method after isSdkInitCompleted() returned true");
    }

    /**
     * 设置当前 Activity
     *
     * @param activity 设置当前所在Activity
     */
    public static void setCurrentActivity(Activity activity) {
        // The new Activity reaches the standard plugin only when the queued task runs, after any
        // work already waiting on the api thread.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        final Activity current = activity;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((StandardInterface) (PluginManager2.getInstance(null).getPlugin("standard")))
                        .setCurrentActivity(current);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 判断SDK是否完成初始化。若结果为否，本类一些特定情况提供的功能及查询方法的结果可能不完整或不准确
     *
     * @return SDK是否完成初始化
     */
    public static boolean isSdkInitCompleted() {
        // Plain read of the static flag. Callers poll it to decide when the synchronous queries
        // return real data instead of fallbacks.
        return sHasInitializingDone;
    }

    @Deprecated
    public static boolean isRedeemEnabled() {
        // Returns true unconditionally; it consults neither plugin nor initialization state.
        return true;
    }

    /**
     * 显示充值卡兑换界面
     */
    public static void showRedeemView(Activity activity, RedeemListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

        // Locals captured by the Runnable; the standard plugin shows the redeem view and reports
        // through listenerFinal.
        RedeemListener listenerFinal = listener;
        Activity activityFinal = activity;
        Log.i(TAG, "showRedeemView was called!");
        LogUtil.i(TAG, "showRedeemView showRedeemView");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((StandardInterface) (PluginManager2.getInstance(null)
                        .getPlugin("standard")))
                        .showRedeemView(activityFinal, listenerFinal);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * Redeem view overload that also passes role and server to the standard plugin.
     */
    public static void showRedeemView(Activity activity, String role, String server, RedeemListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        final String roleFinal = role;
        final String serverFinal = server;
        final RedeemListener listenerFinal = listener;
        final Activity activityFinal = activity;
        Log.i(TAG, "showRedeemView was called!");
        LogUtil.i(TAG, "showRedeemView showRedeemView");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((StandardInterface) (PluginManager2.getInstance(null)
                        .getPlugin("standard")))
                        .showRedeemView(activityFinal, roleFinal, serverFinal, listenerFinal);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 获取充值卡兑换结果
     *
     * @param activity   当前Activity
     * @param redeemCode 充值卡兑换码
     * @param listener   充值卡信息监听器
     */
    public static void getRedeemResult(Activity activity, String redeemCode, RedeemListener listener) {
        // The code lookup runs on the api thread; the outcome reaches listener through
        // onRedeemSucceed or onRedeemFail from the plugin.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        final String redeemCodeFinal = redeemCode;
        final RedeemListener listenerFinal = listener;
        final Activity activityFinal = activity;
        Log.i(TAG, "getRedeemResult was called!");
        LogUtil.i(TAG, "getRedeemResult showRedeemView");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((StandardInterface) (PluginManager2.getInstance(null).getPlugin("standard"))).getRedeemResult(activityFinal, redeemCodeFinal, listenerFinal);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 设置定制版
     *
     * @param version 定制版本
     */
    public static void setCustomVersion(String version) {
        // Unlike most entry points, there is no sApiHandler check, so this must be called after
        // initialize(). The version reaches the standard plugin asynchronously.
        final String versionFinal = version;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((StandardInterface) (PluginManager2.getInstance(null)
                        .getPlugin("standard"))).setCustomVersion(versionFinal);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * Check sound if is enabled
     *
     * @return if is enabled
     * @deprecated use {@link #getSoundStatus()} instead
     */
    @Deprecated
    public static boolean isSoundEnabled() {
        // While initialization is incomplete, sound is reported as enabled (true) without asking
        // the plugin.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

        if (!sHasInitializingDone) {
            printUninitWarning();
            return true;
        }
        return ((StandardInterface) (PluginManager2.getInstance(null)
                .getPlugin("standard"))).isSoundEnabled();
    }

    /**
     * Possible sound-status codes. getSoundStatus below returns SOUND_STATUS_LAST_SET (3) in every
     * case that does not throw.
     */
    public static final int SOUND_STATUS_ON = 1;
    public static final int SOUND_STATUS_OFF = 2;
    public static final int SOUND_STATUS_LAST_SET = 3;

    public static int getSoundStatus() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

        // Unlike the other queries, an incomplete initialization only logs a warning and then
        // falls through to the same fixed return value.
        if (!sHasInitializingDone) {
            printUninitWarning();
        }

        return SOUND_STATUS_LAST_SET;
    }

    /**
     * 应在App的 Application#onCreate() 方法中调用，
     * 通过反射调用 PaymentPlugin 的 onApplicationCreate
     */
    public static void onApplicationCreate(Context context) {
        // Needs no initialize(), so it can run from Application.onCreate before any Activity
        // exists. It catches Throwable, so even linkage errors from loading PaymentPlugin are
        // printed and ignored.
        Log.i(TAG, "onApplicationCreateIxlavikApi");
        try {
            Class<?> payClazz = Class.forName("com.ixlavik.android.frame.PaymentPlugin");
            Method initialDynMethod = payClazz.getDeclaredMethod("onApplicationCreate", Context.class);
            initialDynMethod.invoke(null, context);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 判断是否为运营商版本
     *
     * @return 未完成初始化时返回false
     */
    public static boolean isOperaterVersion() {
        // Synchronous; returns false before initialization completes, otherwise asks the standard
        // plugin on the caller's thread.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

        if (!sHasInitializingDone) {
            printUninitWarning();
            return false;
        }
        return ((StandardInterface) (PluginManager2.getInstance(null)
                .getPlugin("standard"))).isOperaterVersion();
    }

    public static void onResume(Activity activity) {
        final Activity current = activity;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((StandardInterface) (PluginManager2.getInstance(null)
                        .getPlugin("standard"))).onResume(current);
            }
        };
        // Lifecycle events before sHasInitializingDone is true are dropped, not queued, and no
        // exception is thrown. The plugin does not receive an onResume for those early calls.
        if (sHasInitializingDone) {
            sApiHandler.post(runnable);
        }
    }

    public static void onPause(Activity activity) {
        // Same rule as onResume: pauses before initialization completes are discarded. Checking
        // the flag first also avoids dereferencing a handler that may still be null.
        if (sHasInitializingDone) {
            final Activity current = activity;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ((StandardInterface) (PluginManager2.getInstance(null)
                            .getPlugin("standard"))).onPause(current);
                }
            };
            sApiHandler.post(runnable);
        }
    }

    public static void getProductInfoByIdentifier(String identifier, ProductListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        // Product lookup runs on the api thread; the plugin answers through
        // onGetProductInfoSuccessed or onGetProductInfoFail.
        final ProductListener current = listener;
        final String id = identifier;
        Runnable runnable = new Runnable() {
            public void run() {
                ((PaymentFrameworkInterface) PluginManager2.getInstance(null).getPlugin("payment")).getProductInfoByIdentifier(id, current);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * Non-static inner class, so creating one with new requires an enclosing Ixlavik instance. The
     * nested Product type is what ProductListener receives.
     */
    public class Product extends BaseBean {
        public static final int TYPE_LEISURE_ACTIVATION = 0;
        public static final int TYPE_LEISURE_CONSUMABLE = 1;
        public static final int TYPE_LEISURE_SUBSCRIBE = 2;
        public static final int TYPE_ONLINE_CHARGE = 3;
        /**
         * The id.
         */
        public String id;
        /**
         * The identifier.
         */
        public String identifier;

        /**
         * The name.
         */
        public String name;

        /**
         * The description.
         */
        public String description;

        /**
         * The icon.
         */
        public String icon;
        /**
         * The type.
         */
        public int type;
        /**
         * The price.
         */
        public float price;

        @Override
        public String toString() {
            // Fields are printed in declaration order, separated by "\n\r"; null string fields
            // appear as "null".
            return "Product id = " + this.id + "\n\r identifier = " + this.identifier + "\n\r name = " + this.name + "\n\r description = " + this.description + "\n\r icon = " + this.icon + "\n\r type = " + this.type + "\n\r price = " + this.price;
        }
    }

    /**
     * Receives the result of getProductInfoByIdentifier; which method is called is decided by the
     * payment plugin.
     */
    public static interface ProductListener {
        public abstract void onGetProductInfoFail(String error);

        public abstract void onGetProductInfoSuccessed(Ixlavik.Product product);
    }

    /**
     * A class with an empty default method rather than an interface, so callers override only what
     * they need. initialize() calls it on the api thread.
     */
    public abstract static class IxlavikInterface {

        /**
         * 初始化完成回调
         */
        public void onSdkInitializeCompleted() {
        }
    }

    /**
     * 网络请求回调
     */
    public static abstract class IxlavikCallBack {

        /**
         * 异步请求成功回调
         *
         * @param result -
         *               请求返回的字符串
         */
        public abstract void onSucceeded(String result);

        /**
         * 异步请求失败回调
         *
         * @param error - 请求出错时返回的错误信息
         */
        public abstract void onFailed(String error);
    }

    /**
     * 退出界面回调
     */
    public static interface ExitCallback {
        /**
         * 取消退出游戏
         */
        public abstract void onExitCanceled();

        /**
         * 确定退出游戏
         */
        public abstract void onExitConfirmed();
    }

    /**
     * Shared by the predict, SMS, availability, pre-info, ownership and third-party-agreement
     * calls. Failure strings are not uniform: some are JSON, others plain text.
     */
    public static interface PaymentListener {
        /**
         * 获取成功回调接口。
         *
         * @param result 回调参数
         * @see com.ixlavik.android.Ixlavik#getPredictPayment(PaymentListener)
         */
        public abstract void onSuccess(String result);

        /**
         * 获取失败回调接口。
         * 回调参数为一错误信息字符串，例如:"{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}"
         *
         * @param errorResult 错误信息
         * @see com.ixlavik.android.Ixlavik#getPredictPayment(PaymentListener)
         */
        public abstract void onFail(String errorResult);
    }

    /**
     * 充值回调。
     */
    public static interface ChargeCallback {

        /**
         * 充值页面关闭时调用
         */
        public abstract void onChargePageFinished();

        /**
         * 订单创建时调用
         *
         * @param oderId 订单id
         */
        public abstract void onOrderCreated(String oderId, String productId, String callbackUrl);
    }

    /**
     * get order info callback
     */
    public static interface OrderCallback {
        /**
         * @param result - order created, carries the prepared pay params
         */
        void onOrderCreated(Map<String, Object> result);

        /**
         * order creation failed
         *
         * @param reason - why order is not created.
         */
        void onFailed(String reason);
    }

    /**
     * Result callback for product purchases and subscription calls; which thread calls it is
     * decided by the payment plugin.
     */
    public static interface PurchaseCallback {

        /**
         * 购买商品后回调
         *
         * @param orderId 本次购买订单id
         */
        public abstract void onPurchaseSucceeded(String orderId);

        /**
         * 购买商品失败回调
         *
         * @param result 失败结果
         * @param reason 失败原因
         */
        public abstract void onPurchaseFailed(String result, String reason);
    }

    /**
     * Adds one completion call carrying a structured PurchaseResult on top of the two plain
     * purchase callbacks.
     */
    public static interface PurchaseCallback2 extends PurchaseCallback {

        /**
         * 购买完成回调
         *
         * @param result PurchaseResult
         */
        public abstract void onPurchaseCompleted(PurchaseResult result);

        /**
         * Nested classes in an interface are implicitly public and static, so this can be created
         * without any enclosing instance. code takes the CODE_ values 1 to 3, and methodType takes
         * the METHOD_TYPE_ values 1 or 2.
         */
        public class PurchaseResult {
            public static final int CODE_SUCCESS = 1;

            public static final int CODE_FAILED = 2;

            public static final int CODE_CANCELD = 3;

            public static final int METHOD_TYPE_THIRD_PARTY_PAY = 1;

            public static final int METHOD_TYPE_SMS_PAY = 2;

            /**
             * Value for methodId when no valid payment method applies.
             */
            public static final int METHOD_ID_INVALID = -1;

            /**
             * 购买订单号
             */
            public String orderid;

            /**
             * 购买productId
             */
            public String identifier;

            /**
             * CODE_SUCCESS :购买成功 CODE_FAILED :购买失败 CODE_CANCELD :用户主动取消
             */
            public int code;

            /**
             * 支付方式的id
             */
            public int methodId;

            /**
             * 支付方式的type
             */
            public int methodType;

            /**
             * 结果信息
             */
            public String message;
        }
    }


    /**
     * 创建一条第三方支付订阅关系接口
     *
     * @param methodId      第三方支付方式methodId
     * @param phone         手机号码，用于接收订阅验证码
     * @param login_id      登入ID，用于标识订阅给哪个账号。
     * @param paymentlistener 支付回调接口
     */
    public static void thirdPayAgreementSign(final int methodId,
                                             final String phone, final String login_id, final PaymentListener paymentlistener) {
        // Starts an agreement for a third-party method, using the phone number and login id; the
        // plugin reports progress through paymentlistener on its own schedule.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable runnableSub = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) (PluginManager2.getInstance(null)
                        .getPlugin("payment"))).thirdPayAgreementSign(methodId, phone, login_id, paymentlistener);
            }
        };
        sApiHandler.post(runnableSub);
    }

    /**
     * 第三方支付订阅验证接口
     *
     * @param methodId    支付方式
     * @param ack_no      验证码
     * @param paymentlistener 支付监听器
     */
    public static void thirdPaySignAckVerify(final int methodId, final String ack_no,
                                             final PaymentListener paymentlistener) {
        // Second step of signing: the acknowledgement code is checked by the payment plugin on the
        // api thread.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

        Runnable runnableSub = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) (PluginManager2.getInstance(null)
                        .getPlugin("payment"))).thirdPaySignAckVerify(methodId, ack_no, paymentlistener);
            }
        };
        sApiHandler.post(runnableSub);
    }

    /**
     * 第三方订阅查询
     *
     * @param methodId        第三方支付方式标识
     * @param paymentlistener 支付监听器
     */
    public static void thirdPayAgreementQuery(final int methodId, final PaymentListener paymentlistener) {
        // Agreement query for one method id; the result comes back through the captured listener.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        final PaymentListener paymentCb = paymentlistener;
        Runnable runnableSub = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) (PluginManager2.getInstance(null)
                        .getPlugin("payment"))).thirdPayAgreementQuery(methodId, paymentCb);
            }
        };
        sApiHandler.post(runnableSub);
    }

    /**
     * 注销第三方订阅接口
     *
     * @param methodId        第三方支付方式标识
     * @param paymentlistener 支付监听器
     */
    public static void thirdPayAgreementunsign(final int methodId, final PaymentListener paymentlistener) {
        // Cancels an agreement for the given method id; it has the same guard and queuing as the
        // other agreement calls.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

        final PaymentListener paymentCb = paymentlistener;
        Runnable runnableSub = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) (PluginManager2.getInstance(null)
                        .getPlugin("payment"))).thirdPayAgreementunsign(methodId, paymentCb);
            }
        };
        sApiHandler.post(runnableSub);
    }

    /**
     * 创建订单，订单创建成功后回调准备好的支付参数
     *
     * @param activity          当前Activity
     * @param identifier        商品标识
     * @param extral_info       额外信息（游戏角色id）
     * @param callback          订单回调
     * @param disCount          折扣值
     * @param customPayParams   额外订单参数，不使用传null
     */
    public static void createOrder(Activity activity, final int methodId, final String identifier,
                                   final String extral_info, Map<String, Object> customPayParams, final String server_id, final float disCount, final OrderCallback callback) {
        // Unlike most entry points, nothing is posted: the item lookup, parameter building and
        // order request all start on the caller's thread.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        //先通过identifier找到对应的item，再组合支付参数并创建订单
        final Item mItem = PaymentPlugin.getInstance().findItemByIdentifier(identifier);

        // An unknown identifier fails synchronously with "product no found". callback must be
        // non-null on this path, although it is null-checked later.
        if (mItem == null) {
            callback.onFailed("product no found");
            return;
        }
        // Payment parameters are built before the order exists, so the ready callback below only
        // adds order fields to the same map.
        final HashMap<String, Object> payParams = preparePayParams(activity, mItem, methodId, identifier, extral_info, server_id, disCount);
        Map<String, Object> orderInfo = new HashMap<String, Object>();
        orderInfo.put("product_id", mItem.product.id);
        // The order map always carries discount 1. The caller's disCount reaches the order only as
        // the separate argument to createOrder and, in payParams, as customDiscount.
        orderInfo.put("discount", 1);
        orderInfo.put("extral_info", extral_info);
        orderInfo.put("server_id", server_id);
        // Custom parameters are copied after the defaults, so a matching key replaces them. For
        // example, passing {"server_id":"s2"} overrides the server_id argument.
        if (customPayParams != null) {
            for (String key : customPayParams.keySet()) {
                orderInfo.put(key, customPayParams.get(key));
            }
        }
        OrderServiceHelper.getInstance().createOrder(methodId, PAY_AFTER_CREATED, disCount,
                orderInfo, false,
                new OrderServiceHelper.CallBack() {


                    @Override
                    public void onFail(String result) {
                        if (callback != null) {
                            callback.onFailed(result);
                        }
                    }

                    @Override
                    public void onReady(Map<String, Object> orderInfo) {

                        if (callback != null) {
                            // This orderInfo is the map the helper supplies, not the request map
                            // above. The id, the full result and the price are added to payParams
                            // before it is handed out, and nothing happens if callback is null.
                            payParams.put("order.id", orderInfo.get("id"));
                            payParams.put("result.payment", orderInfo);
                            payParams.put("order.price", orderInfo.get("price"));
                            callback.onOrderCreated(payParams);
                        }

                    }

                });
    }


    /**
     * 准备支付参数
     */
    private static HashMap<String, Object> preparePayParams(Activity activity, Item currentItem, int methodId,
                                                            String identifier, String extralInfo, String serverId, float disCount) {
        // Each call builds a fresh map, and it holds the Activity itself under "context".
        HashMap<String, Object> mPayParams = new HashMap<String, Object>();
        mPayParams.put("context", activity);
        mPayParams.put("tel", "4000000000");
        mPayParams.put("company", IxlavikActivity.COMPANY);

        mPayParams.put("name", currentItem.product.name);
        mPayParams.put("desc", currentItem.product.description);
        mPayParams.put("id", currentItem.product.id);
        mPayParams.put("identifier", currentItem.product.identifier);
        mPayParams.put("icon", currentItem.product.icon);
        mPayParams.put("type", currentItem.product.type);
        mPayParams.put("price", currentItem.product.price);
        mPayParams.put("game.name", DensityUtils.getAppName(activity));
        mPayParams.put("extraInfo", extralInfo);
        mPayParams.put("serverId", serverId);
        // The method id is stored as a string, e.g. 5 becomes "5", while price, type and
        // customDiscount keep their numeric types.
        mPayParams.put("methodid", methodId + "");
        mPayParams.put("customDiscount", disCount);
        // Marks these parameters with the casual-pay source constant used by the statistics class.
        mPayParams.put("pay_from", Count.VALUE_CASUAL);
        return mPayParams;
    }


    /**
     * 月订购订阅接口
     *
     * @param activity          当前activity实例
     * @param params            额外参数
     * @param callback          回调
     */
    public static void subscriptionOnline(final Activity activity, final HashMap<String, Object> params, final PurchaseCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        // Monthly subscription: the params map is handed to the plugin as the same map object, not
        // a copy, so changing it before the task runs changes what the plugin sees.
        LogUtil.i(TAG, "subscriptionOnline1");
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);

        Runnable runnableSub = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) (PluginManager2.getInstance(null)
                        .getPlugin("payment"))).subscriptionOnline((Activity) activity, params, callback);
            }
        };
        sApiHandler.post(runnableSub);
    }

    /**
     * 月订购查询
     *
     * @param activity          当前activity实例
     * @param params            额外参数
     * @param callback          回调参数，返回订阅是否订购状态
     */
    public static void subscriptionOnlineQuery(final Activity activity, final HashMap<String, Object> params, final PurchaseCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        // Query variant: same guard, event report and queuing as subscriptionOnline; the status
        // comes back through callback.
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable runnableSub = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) (PluginManager2.getInstance(null)
                        .getPlugin("payment"))).subscriptionOnlineQuery(activity, params, callback);
            }
        };
        sApiHandler.post(runnableSub);
    }

    /**
     * 月订购退订
     *
     * @param activity          当前activity实例
     * @param params            未使用
     * @param callback          回调参数，返回订阅退订状态
     */
    public static void subscriptionOnlineclose(final Activity activity, final HashMap<String, Object> params, final PurchaseCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        // params is accepted but not forwarded: the plugin's close call receives only the Activity
        // and the callback.
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable runnableSub = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) (PluginManager2.getInstance(null)
                        .getPlugin("payment"))).subscriptionOnlineclose((Activity) activity, callback);
            }
        };
        sApiHandler.post(runnableSub);
    }

    /**
     * 查询订阅下是否支持短信方式
     *
     * @param idf subscription's idenfiter
     */
    public static boolean isSmsUser(String idf) {
        // No initialization guard and no queuing: the payment plugin is looked up and called
        // synchronously on the caller's thread.
        return ((PaymentFrameworkInterface) (PluginManager2.getInstance(null)
                .getPlugin("payment"))).isSmsUser(idf);
    }


    /**
     * Value for the type argument of subscription, subscriptionquery and subscriptionclose.
     */
    public static final int SUBSCRIPTION_AUTO = 3;

    /**
     * 订阅
     *
     * @param activity          当前Activity
     * @param idf               订购类型id
     * @param type              订购方式，参见常量 {@link #SUBSCRIPTION_AUTO}
     * @param callback          订阅回调
     */
    public static void subscription(final Activity activity,
                                    final String idf, final int type, final PurchaseCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        // The pay-interface event is reported on the caller's thread before the subscription is
        // queued.
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);

        Runnable runnableSub = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) (PluginManager2.getInstance(null)
                        .getPlugin("payment"))).subscription(activity, idf, type, callback);
            }
        };
        sApiHandler.post(runnableSub);
    }

    /**
     * 订阅查询
     *
     * @param activity 当前Activity
     * @param idf      订购类型id
     * @param type     订购方式，参见常量 {@link #SUBSCRIPTION_AUTO}
     * @param callback 订阅回调
     */
    public static void subscriptionquery(final Activity activity,
                                         final String idf, final int type, final PurchaseCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        // Query uses the same identifier and type pair as subscription; the answer arrives through
        // callback.
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable runnableSub = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) (PluginManager2.getInstance(null)
                        .getPlugin("payment"))).subscriptionquery(activity, idf, type, callback);
            }
        };
        sApiHandler.post(runnableSub);
    }

    /**
     * 退订
     */

    public static void subscriptionclose(final Activity activity,
                                         final String idf, final int type, final PurchaseCallback callback) {

        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        // Close request: the same event report and queuing as subscribe, handled by the plugin's
        // subscriptionclose.
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);

        Runnable runnableSub = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) (PluginManager2.getInstance(null)
                        .getPlugin("payment"))).subscriptionclose(activity, idf, type, callback);
            }
        };
        sApiHandler.post(runnableSub);
    }

    /**
     * 判断是否支持支付
     *
     * @return true: 支持 false: 不支持
     */
    public static boolean hasPaymentMethod(String idenfiter) {
        Log.i(TAG, "hasPaymentMethod");
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        final PluginManager2 pm = PluginManager2.getInstance(null);
        final PaymentFrameworkInterface paymentplugin = ((PaymentFrameworkInterface) pm.getPlugin("payment"));
        // Synchronous on the caller's thread. Both the manager and the plugin reference are logged
        // before the call, so the log shows what was resolved even if the call that follows
        // throws.
        Log.i(TAG, "hasPaymentMethod pm:" + pm + ",paymentplugin:" + paymentplugin);
        boolean status = paymentplugin.hasPaymentMethod(idenfiter);
        Log.i(TAG, "hasPaymentMethod status:" + status);
        return status;
    }

    /**
     * 根据商品标识符购买商品。
     *
     * @param activity          当前Activity
     * @param identifier        商品标识符
     */
    public static void purchaseProductWithThirdPay(Activity activity,
                                                   String identifier,
                                                   PurchaseCallback callback) {
        // Convenience overload: delegates with a null extraInfo.
        purchaseProductWithThirdPay(activity, identifier, null, callback);
    }

    /**
     * 根据商品标识符购买商品。
     *
     * @param activity          当前Activity
     * @param identifier        商品标识符
     * @param extraInfo 游戏角色ID
     */
    public static void purchaseProductWithThirdPay(Activity activity,
                                                   final String identifier, final String extraInfo,
                                                   final PurchaseCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        // Reports the casual pay event before queuing, like the other purchase entry points; the
        // plugin picks the third-party flow.
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        final Activity current = activity;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((PaymentFrameworkInterface) PluginManager2.getInstance(null).getPlugin("payment")).purchaseProductWithThirdPay(current, identifier, extraInfo, callback);
            }
        };
        sApiHandler.post(runnable);
    }

    /**
     * 是否需要电信的短信验证
     *
     * @return true:需要发送 false：不需要发送
     */
    public static boolean isNeedCTPayConfirm() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

        // Synchronous on the caller's thread; the plugin's answer is logged and returned
        // unchanged.
        final PluginManager2 pm = PluginManager2.getInstance(null);
        final PaymentFrameworkInterface pluginIntf = ((PaymentFrameworkInterface) pm.getPlugin("payment"));
        boolean status = pluginIntf.isNeedCTPayConfirm();
        Log.i(TAG, "isNeedCTPayConfirm = " + status);
        return status;
    }


    /**
     * 充值卡兑换结果回调
     */
    public static interface RedeemListener {
        /**
         * Used by the redeem view and by getRedeemResult; exactly which of the two methods fires
         * is decided by the standard plugin.
         */
        public abstract void onRedeemSucceed(String result);

        public abstract void onRedeemFail(String error);
    }

    /**
     * 购买时订单已创建的回调
     */
    public static interface OrderCreatedCallback extends PurchaseCallback2 {
        /**
         * By extending PurchaseCallback2, implementers must also handle success, failure and
         * completion, not only order creation.
         */
        public abstract void onOrderCreated(OrderCreatedResult result);

        public class OrderCreatedResult {
            public String identifier;
            public int methodId;
            public String orderid;
            public String extra;
            /**
             * Creation time stored as a long; the unit is set by whatever fills the object.
             */
            public long orderCreatedTime;
        }
    }

    /**
     * 运营商版本的退出确认 (由 pay 插件反射调用), 同 {@link #showExit(Activity, ExitCallback)}
     */
    public static void showCmExit(Activity activity) {
        // Passes a null callback. Before initialize() nothing happens at all; afterwards the
        // standard plugin receives null as its callback.
        showExit(activity, null);
    }

    public static void showCmExit(Activity activity, ExitCallback callback) {
        // Plain delegate to showExit, so it has the same uninitialized shortcut that confirms the
        // exit at once.
        showExit(activity, callback);
    }
}
