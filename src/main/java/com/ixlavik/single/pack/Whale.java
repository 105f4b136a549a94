package com.ixlavik.single.pack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.entity.UnifyUserInfo;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.PollingListener;
import com.ixlavik.single.pack.notifier.PushCallback;
import com.ixlavik.single.pack.notifier.PushListener;
import com.ixlavik.single.pack.notifier.ReportListener;
import com.dorribex.jo.api.ChannelApi;
import com.dorribex.jo.api.PayPollingInterface;
import com.dorribex.jo.api.PaymentInterface2;
import com.dorribex.jo.channel.JointOperate;
import com.s1.lib.hook.handlers.CpLoginHooks;
import com.s1.lib.hook.handlers.CpUnifyLoginHooks;
import com.s1.lib.hook.InvokeTarget;
import com.s1.lib.hook.proxy.HookProxy;
import com.s1.lib.hook.proxy.InvocationStub;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.permission.PermissionManager2;
import com.s1.lib.permission.PermissionRequest;
import com.s1.lib.plugin.PluginInterfaces;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UnifyLoginInterface;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;
import com.s1.lib.plugin.leisure.interfaces.wakeup.WakeupListener;
import com.s1.lib.utils.DeviceIdUtil;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PlatformProvider;
import com.s1.lib.utils.PluginInvoker;
import com.s1.lib.utils.StreamUtil;
import com.s1.lib.utils.ReportHelper2;
import com.s1.lib.utils.StackChecker;
import com.s1.lib.utils.ThreadManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.joor.Reflect;

/**
 * 静态类SDK入口
 *
 */
public final class Whale {
    /**
     * Created lazily by initPermissionRequest and then reused by every later doRequest, so
     * repeated permission requests go through the same READ_PHONE_STATE request object.
     */
    private static PermissionRequest request; //权限申请对象
    static String channel_orderId;
    static String TAG = "WhaleApi";
    /**
     * When true, showTip and showTips post a ShowTipTask on the UI thread, and dskyPay, channelPay
     * and showRedeemView show a debug dialog instead of calling the plugins.
     */
    protected static boolean isDebug = false;
    /**
     * Read and cleared in onResume, which then reruns init; it is cleared before init runs, so one
     * setting causes one re-init.
     */
    static boolean isSettingPer = false;
    private static final SimpleDateFormat SDF = new SimpleDateFormat("hh时mm分ss秒SSS", Locale.getDefault());
    // 是否已完成初始化
    protected static boolean sHasInitializingDone = false;
    /**
     * 为true时，在onResume中重新发起权限申请
     */
    static volatile boolean isGotoAppDetail = false;

    /**
     * getSoundStatus documents these three codes as its possible results; the value itself is
     * returned unchanged from the pay plugin.
     */
    public final static int SOUND_STATUS_ON = 1;
    public final static int SOUND_STATUS_OFF = 2;
    public final static int SOUND_STATUS_LAST_SET = 3;

    /**
     * Callbacks for the unify login flow; setUnifyLoginListener wraps the listener in a
     * WhaleUnifyLoginProxy before storing it in unifyloginListener.
     */
    public interface UnifyLoginListener {
        void onLoginSuccess(UnifyUserInfo userInfo);

        void onLoginFailed(int code, String message);

        void onCancel();

        void onLogout();
    }

    /**
     * Receives the account lookup started by getUserAccountUnify, which runs on the sub handler.
     */
    public interface UnifyLoginInfoListener {
        void onSuccess(UnifyUserInfo userInfo);

        void onFailed(int code, String message);
    }

    /**
     * Registered through setModifyUserInfoListener, which only posts it when the build is a unify
     * version.
     */
    public interface ModifyUserInfoListener {
         void modifyUserInfo(UnifyUserInfo userInfo , int operateType);
    }

    /**
     * Login callbacks for the channel login path, stored through setWhaleLoginListener in the
     * static field notifer.
     */
    public interface WhaleLoginListener {
        void onLoginSuccess(final UserInfo info);

        void onLoginFailed(int code, String message);

        void onCancel();

        void onLoginOut();
    }


    /**
     * Plain holder with public fields and no behaviour; loginStatus is the only numeric field, and
     * channelUserId and channelUserName carry the channel-side identity.
     */
    public static class UserInfo {
        public String uid;
        public String gameId;
        public String sessionId;
        public String nickname;
        public String head;
        public String openId;
        public String username;
        public String token;
        public int loginStatus;
        public String channelUserId; //渠道用户id
        public String channelUserName;//渠道用户名
    }

    /**
     * Single-method string callback used by setUserTaskCallback and setTaskTransferCallback.
     */
    public static abstract class WhaleNotifier {
        public abstract void onNotifier(String msg);
    }

    /**
     * General success or failure callback used by init, switchAccount, showRedeemView and the
     * unify view and verification methods.
     */
    public static abstract class WhaleCallBack {
        /**
         * 成功后返回一个串
         */
        public abstract void onSucceeded(String result);

        /**
         * 当调用失败后， sdk会返回错误码和错误信息
         */
        public abstract void onFailed(int code, String error);
    }

    /**
     * Three-way result callback; getUnreadMessageCount adapts it through
     * UnreadMessageCountResultHandler.
     */
    public interface WhaleCommonListener {
        public void onSucceed(Object object);

        public void onFailed(int code, String error);

        public void onCanceled();
    }

    public interface WhaleExitListener {

        public void onExitConfirmed();

        public void onExitCanceled();
    }

    /**
     * Result callback for getProtocol, which delivers the protocol through GetProtocolTask on the
     * sub handler.
     */
    public interface WhaleDownloadListener {

        public void onSuccess(Object object);

        public void onFailed(int code, String error);
    }

    /**
     * Completion callback wrapped by MessageChangeResultHandler in setUnReadMessageListener.
     */
    public static interface WhaleCompleteListener {

        public void onComplete(Object object);
    }

    /**
     * The annotation names CpLoginHooks as the target. The constructor wraps the listener in an
     * InvocationStub, and setWhaleLoginListener stores whatever the stub's get() returns, not
     * necessarily the listener passed in.
     */
    @InvokeTarget(target = CpLoginHooks.class)
    public static class WhaleLoginProxy extends HookProxy<InvocationStub<WhaleLoginListener>> {

        public WhaleLoginProxy(WhaleLoginListener listener) {
            super(new InvocationStub<WhaleLoginListener>(listener));
        }
    }

    /**
     * Same pattern as WhaleLoginProxy, with CpUnifyLoginHooks as the target; used only by
     * setUnifyLoginListener.
     */
    @InvokeTarget(target = CpUnifyLoginHooks.class)
    public static class WhaleUnifyLoginProxy extends HookProxy<InvocationStub<UnifyLoginListener>> {
        public WhaleUnifyLoginProxy(UnifyLoginListener listener) {
            super(new InvocationStub<UnifyLoginListener>(listener));
        }
    }

    /**
     * Deprecated; the pay methods in this class take PayResultListener instead.
     */
    @java.lang.Deprecated
    public interface WhalePayResultListener {
        void onPaySucceeded(String msg);

        void onPayFailed(String msg, String error);

        void onCanceled(String msg);
    }

    /**
     * Adapted to the plugin's WakeupListener type by MsdkWakeupCallback in setMsdkWakeupListener.
     */
    public interface MsdkWakeupListener {
        void onWakeup(int platform , Map<String , Object> data);
    }

    //登录回调的listener
    static LoginListener mLoginListener = new LoginResultListener();

    /**
     * Null until setWhaleLoginListener runs; each call replaces the previous value.
     */
    static WhaleLoginListener notifer;
    /**
     * Null until setUnifyLoginListener runs; each call replaces the previous value.
     */
    static UnifyLoginListener unifyloginListener;

    /**
     * Builds a fresh proxy on every call, so only the most recently registered listener is kept.
     */
    public static void setWhaleLoginListener(WhaleLoginListener listener) {
        Whale.WhaleLoginProxy proxy = new Whale.WhaleLoginProxy(listener);
        //将实现了WhaleLoginListener的对象存入全局变量
        notifer = proxy.getInvocationStub().get();
    }

    /**
     * 初始化结果的返回
     */
    static WhaleCallBack mInitListener;

    /**
     * Must be set before init runs to hear about a missing key or secret, because init reports
     * that failure only when this field is non-null.
     */
    public static void setInitListener(WhaleCallBack listener) {
        mInitListener = listener;
    }

    /**
     * sdk的初始化
     * @param activity : 启动的第一个activity
     */
    public static void initialize(Activity activity) {
        // Every lifecycle entry here except onSaveInstanceState starts with a StackChecker call
        // for its own hook point; initialize uses the same ACTIVITY_ONCREATE point as onCreate.
        StackChecker.checkActivity(activity.getApplicationContext(), StackChecker.HookPoint.ACTIVITY_ONCREATE);
        // Created first so that sApiHandler exists before the lifecycle methods that post dlog
        // tasks to it.
        initSubApiHandler();

        // Only the exact string "false" skips the storage check; any other value, for example
        // "true", runs DeviceIdUtil.checkStoragePermission with a StoragePermissionCallback for
        // this activity.
        String checkPermission = RemoteConfig.getInstance(activity).getString("isCheckPermission");
        // The activity is stored before branching, because doRequest's non-forced path reads it
        // back from RemoteConfig rather than using its own argument.
        RemoteConfig.getInstance(activity).setActivity(activity);
        Log.d(TAG , "show dialog:"+checkPermission);
        if (!checkPermission.equals("false")) {
            Log.d(TAG , "show dialog");
            DeviceIdUtil.checkStoragePermission(activity , new StoragePermissionCallback(activity));
        } else {
            doRequest(activity);
        }
    }

    /**
     * Second step of initialization, also re-entered from onResume after isGotoAppDetail is set.
     * It either asks PermissionManager2 for phone-state permission or goes straight to init.
     */
    static void doRequest(Activity activity) {
        initPermissionRequest();
        String forceAuthority = RemoteConfig.getInstance(activity).getString("isForceAuthority");
        // Only the exact value "true" forces the permission request; an empty or any other value
        // skips straight to init.
        if(!TextUtils.isEmpty(forceAuthority) && "true".equals(forceAuthority)) {
            PermissionManager2.getInstance().requestPermissions2(request);
        } else {
            // Uses the activity stored in RemoteConfig, so a call from onResume still initializes
            // with whichever activity was set last.
            init(RemoteConfig.getInstance().getActivity());
        }

    }



    /**
     * Builds the request once; later calls keep the existing object.
     */
    private static void initPermissionRequest() {
        if (request == null) {
            request = new PhoneStatePermissionRequest("android.permission.READ_PHONE_STATE");
        }
    }

    /**
     * 全局的handler
     */
    public static Handler sApiHandler;

    /**
     * Idempotent, because initialize and onAppCreate both call it and whichever runs first creates
     * the handler.
     */
    private static void initSubApiHandler() {
        if (sApiHandler == null) {

            sApiHandler = ThreadManager.getSubHandler();
        }
    }

    /**
     * 初始化。 由api主动去读取配置文件
     *
     */
    static void init(Activity activity) {
        // Empty defaults mean any failure to read the config leads to the onFailed branch below
        // instead of a partial init.
        String consumerKey = "";
        String consumerSecret = "";

        try {
            // Reads the bundled file whale/config as JSON; optString returns an empty string for a
            // missing field, so a file without app_key also ends in the failure branch.
            String s = StreamUtil.readStream(activity.getAssets().open("whale/config"));
            JSONObject json = new JSONObject(s);
            consumerKey = json.optString("app_key");
            consumerSecret = json.optString("app_secret");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //必须传入key和secret
        if (!TextUtils.isEmpty(consumerKey) && !TextUtils.isEmpty(consumerSecret)) {
            // The logout handler and the private-protocol setup are started before the keys are
            // stored; each one checks the unify flag itself and does nothing in the other build
            // type.
            initlogoutHandler(activity);
            initUserPrivateProtocol(activity, consumerKey, consumerSecret);
            // The key and secret are committed under consumer_key and consumer_secret before
            // loadConfig, so anything reading RemoteConfig during config loading already sees
            // them.
            RemoteConfig rc = RemoteConfig.getInstance(activity);
            rc.put("consumer_key", consumerKey);
            rc.put("consumer_secret", consumerSecret);
            rc.commit();
            rc.setActivity(activity);
            // Initialization continues asynchronously in ConfigLoadedListener, which receives the
            // same activity, key and secret.
            rc.loadConfig(activity , new ConfigLoadedListener(activity, consumerKey, consumerSecret));
        } else {
            // Code -1 with "key or secret is null" is the only failure this method reports;
            // without a registered listener the failure is silent.
            if (mInitListener != null) {
                mInitListener.onFailed(-1, "key or secret is null");
            }
        }
    }

    /**
     * 初始化
     *
     */
    static void initModules(final Activity activity, final String consumerKey, final String consumerSecret) {
        // Module setup runs on ThreadManager's sub handler, so this returns before any module is
        // initialized.
        ThreadManager.getSubHandler().post(new InitModulesTask(activity, consumerKey, consumerSecret));
    }

    static void baseLibInit(Activity activity , String consumerKey, String consumerSecret) {
        // Same posting pattern as initModules, but with a BaseLibInitTask carrying the same three
        // arguments.
        ThreadManager.getSubHandler().post(new BaseLibInitTask(activity, consumerKey, consumerSecret));
    }

    // 支付库SDK初始化
    static void initPaySDK(final Activity activity, String consumerKey, String consumerSecret) {
        Log.d(TAG, "initPaySDK, key: " + consumerKey);
        showTips(activity, "initPaySDK");
        LogUtil.d(TAG, "initPaySDK, key: " + consumerKey);
        // Both outcomes reach a PaySdkInitResultHandler: a missing pay plugin becomes an ERROR
        // PluginResult with "pay plugin not found", and otherwise the plugin's initDskyPay reports
        // into a new handler of the same type.
        PaymentInterface2 payInterface = (PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay");
        if (payInterface == null) {
            new PaySdkInitResultHandler(activity).onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "pay plugin not found"));
            return;
        }
        payInterface.initDskyPay(activity, consumerKey, consumerSecret, new PaySdkInitResultHandler(activity));
    }

    /**
     * Calls getInstance on the named tracking class by reflection, then invokes the method named
     * by adtype with six arguments: context, ct, uid, gid, version name and channel id. Any
     * exception, including a missing class, is logged and swallowed.
     */
    static void invokeAds(Context mContext, String adtype, String ct, String uid, String gid) {
        try {
            Object adstrack = Reflect.on("com.idreamsky.tool.adtrack.AdsTrackManagerInland")
                    .call("getInstance", new Object[0]).get();
            Object[] objs = {mContext, ct, uid, gid, RemoteConfig.getInstance().getVersionName(), RemoteConfig.getInstance().getChannelId()};
            Reflect.on(adstrack).call(adtype, objs);
        } catch (Exception e) {
            LogUtil.d(TAG, "invokeAds call failed");
        }
    }

    /**
     * @param activity 上下文
     * @param product  计费点
     * @param listener 回调callback
     */
    public static void dskyPay(final Activity activity, String product, PayResultListener listener) {
        LogUtil.d(TAG, "dskyPay(Activity activity,  String productId, PayResultListener listener)");
        // Delegates with an empty extra-info string.
        dskyPay(activity, product, "", listener);
    }

    /**
     * 充值接口
     *
     * @param billingIndex : 计费点
     * @param _cp0 : 额外信息
     */
    public static void dskyPay(final Activity activity, final String billingIndex, String _cp0, final PayResultListener listener) {
        LogUtil.d(TAG, "dskyPay" + activity + " " + billingIndex + " " + _cp0);

        // In debug mode the dialog replaces the real payment; otherwise the work is posted as a
        // DskyPayTask to the default handler.
        if (isDebug) {
            showDialog(activity, "dskyPay", billingIndex, listener);
        } else {
            ThreadManager.getDefaultHandler().post(new DskyPayTask(activity, billingIndex, _cp0, listener));
        }
    }

    /**
     * Chooses a payment route. Without SEND_SMS permission it fetches the price and pays through
     * channelPay with cp0 prefixed by "dskynosms". On a dual-SIM device it uses SMS purchase only
     * if the pay plugin has a method for the identifier, and falls back to channelPay otherwise.
     * On a single-SIM device it purchases directly with the caller's listener.
     */
    static void realDskyPay(final Activity activity, String billingIndex, String _cp0, final PayResultListener listener) {
        String identifier = billingIndex;
        final String cp0 = _cp0;
        // Records the start time in milliseconds; realChannelPay overwrites the same key, so a
        // no-SMS payment ends up with the later timestamp.
        RemoteConfig.getInstance().put("pay_start_time", System.currentTimeMillis());
        PaymentInterface2 payInterface = (PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay");
        if (DeviceInfo.hasPermission(activity, "android.permission.SEND_SMS") == false) {
            // 获取计费点价格
            payInterface.getPrice(billingIndex, new NoSmsPayPriceResultHandler(billingIndex));
            // The prefix marks the route for realChannelPay. For example, cp0 "abc" becomes
            // "dskynosmsabc" here, and realChannelPay strips it back to "abc" with isNoSMS set to
            // true.
            channelPay(activity, 0, billingIndex, "dskynosms" + cp0, listener);
        } else {
            if (DeviceInfo.isDualSim(activity)) {
                boolean result = payInterface.hasPaymentMethod(identifier);
                if (result) {
                    // In the dual-SIM SMS case the caller's listener is wrapped in
                    // SmsPayResultListener together with the plugin, identifier, activity and cp0;
                    // the single-SIM branch passes it straight through.
                    payInterface.purchaseProduct(activity, identifier, cp0, new SmsPayResultListener(payInterface, identifier, activity, cp0, listener));
                } else {
                    // The dual-SIM fallback keeps cp0 unprefixed, so realChannelPay treats it as a
                    // plain channel payment with both route flags false.
                    channelPay(activity, 0, billingIndex, cp0, listener);
                }
            } else {
                payInterface.purchaseProduct(activity, identifier, cp0, listener);
            }
        }
    }

    /**
     * @param activity
     * @param billingIndex
     * @param listener
     */
    @Deprecated
    public static void channelPay(final Activity activity, String billingIndex, PayResultListener listener) {
        LogUtil.d(TAG, "channelPay(Activity activity, String productId, PayResultListener listener)");
        // Deprecated overload that uses payType 0 and reuses billingIndex as the extra info.
        channelPay(activity, 0, billingIndex, billingIndex, listener);
    }

    @Deprecated
    public static void channelPay(Activity activity, int payType, String billingIndex, PayResultListener listener) {
        LogUtil.d(TAG, "channelPay(Activity activity, int payType, String productId, PayResultListener listener)");
        // Same as the three-argument overload, but keeps the caller's payType.
        channelPay(activity, payType, billingIndex, billingIndex, listener);
    }

    @Deprecated
    public static void channelPay(final Activity activity, int payType, String billingIndex, String cp0, PayResultListener listener) {
        // The map keys pay_type, identifier and extral_info (spelled as written) are the ones
        // realChannelPay and checkOrderParma read.
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("pay_type", payType);
        paramMap.put("identifier", billingIndex);
        paramMap.put("extral_info", cp0);
        channelPay(activity, paramMap, listener);
    }

    /**
     * 渠道支付
     *
     * @param activity
     * @param paramMap 可变化参数
     *                 <p>pay_type --> int 计费类型</p>
     *                 <p>identifier --> String 计费点</p>
     *                 <p>extral_info --> String。 </p>
     * @param listener
     */
    public static void channelPay(final Activity activity, Map<Object, Object> paramMap, final PayResultListener listener) {
        // paramMap must be non-null, because its size is read before anything else.
        LogUtil.d(TAG, "channelPay" + activity + " " + paramMap.size());
        if (isDebug) {
            showDialog(activity, "channelPay", (String) paramMap.get("identifier"), listener);
        } else {
            // Posts a ChannelPayTask to the default handler, so the actual payment runs later.
            ThreadManager.getDefaultHandler().post(new ChannelPayTask(paramMap, listener, activity));
        }
    }

    static void realChannelPay(final Activity activity, Map<Object, Object> paramMap, final PayResultListener listener) {
        LogUtil.d(TAG, "channelPay(Activity activity, Map<Object, Object> paramMap,PayResultListener listener)");
        // Both values must be Strings, and extral_info must be non-null because startsWith is
        // called on it below.
        String billingIndex = (String) paramMap.get("identifier");
        String cp0 = (String) paramMap.get("extral_info");
        RemoteConfig.getInstance().put("pay_start_time", System.currentTimeMillis());

        final String identifier = billingIndex;
        // The two prefixes do not overlap, so at most one flag is true. For example, "dskypayX"
        // gives useThirdPartyPaid true and cp0 "X", and "X" alone leaves both flags false.
        final boolean useThirdPartyPaid = cp0.startsWith("dskypay");
        final boolean isNoSMS = cp0.startsWith("dskynosms");
        // 去掉额外信息中的支付标记前缀
        if (useThirdPartyPaid) {
            cp0 = cp0.substring("dskypay".length());
        } else if (isNoSMS) {
            cp0 = cp0.substring("dskynosms".length());
        }
        // The stripped value is written back into the caller's map, so the map passed in is
        // changed by this call.
        paramMap.put("extral_info", cp0);

        // 渠道支付
        final ChannelApi channelApi = (ChannelApi) PluginManager.getDefault(null).findPlugin("jo");
        final PaymentInterface2 payInterface = (PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay");
        // When the channel is enabled, the channel plugin takes the order and
        // ChannelPayOrderListener carries the route flags; otherwise the pay plugin's third-party
        // purchase is used through linkPurchasePay.
        if (channelApi.isChannelEnable(activity)) {
            channelApi.channelPay(activity, paramMap, new ChannelPayOrderListener(listener, useThirdPartyPaid, isNoSMS, identifier, payInterface));
        } else {
            linkPurchasePay(activity, listener, identifier, cp0, useThirdPartyPaid, isNoSMS, payInterface);
        }
    }

    private static void linkPurchasePay(final Activity activity, final PayResultListener listener, final String identifier,
                                 final String newCp0, final boolean useThirdPartyPaid, final boolean isNoSMS, final PaymentInterface2 payInterface) {
        // newCp0 has already had its route prefix removed; LinkPayOrderListener receives the same
        // flags and plugin as the channel branch.
        payInterface.purchaseProductWithThirdPay(activity, identifier, newCp0, new LinkPayOrderListener(listener, useThirdPartyPaid, isNoSMS, identifier, payInterface));
    }

    /**
     * Acts only on a successful result (code 0) of a flagged route, by fetching the price through
     * ChannelPayPriceResultHandler; any other result does nothing here.
     */
    static void channelPayNotify(PayResult result, boolean useThirdPartyPaid, boolean isNoSMS, final String identity, final PaymentInterface2 payInterface) {
        final boolean tUseThirdPartyPaid = useThirdPartyPaid;
        final boolean tIsNoSMS = isNoSMS;
        if (result.code == 0 && (tUseThirdPartyPaid || tIsNoSMS)) {
            payInterface.getPrice(identity, new ChannelPayPriceResultHandler(identity, tUseThirdPartyPaid, tIsNoSMS));
        }
    }

    /**
     * Same rule as channelPayNotify, with LinkPayPriceResultHandler for the link-purchase route.
     */
    static void linkPayNotify(PayResult result, boolean useThirdPartyPaid, boolean isNoSMS, final String identity, final PaymentInterface2 payInterface) {
        if (result.code == 0 && (useThirdPartyPaid || isNoSMS)) {
            payInterface.getPrice(identity, new LinkPayPriceResultHandler(identity, useThirdPartyPaid, isNoSMS));
        }
    }

    /**
     * Set other pay info
     *
     * @param activity
     * @param map
     */
    public static void setExtraPayInfo(final Activity activity, HashMap<String, Object> map) {
        showTips(activity, "setExtraPayInfo");
        // This path casts the "jo" plugin to JointOperate, while the other callers cast it to
        // ChannelApi.
        JointOperate mChannelApi = (JointOperate) PluginManager.getDefault(null).findPlugin("jo");
        mChannelApi.setExtraPayInfo(activity, map);
    }

    /**
     * 传递cp登录信息到sdk
     *
     * @param activity
     * @param info     {@link LoginInfo}
     */
    public static void setLoginInfo(final Activity activity, final LoginInfo info) {
        // info must be non-null, because its loginType is read before the task is posted.
        showTips(activity, "setLoginInfo  " + info.loginType);
        ThreadManager.getDefaultHandler().post(new SetLoginInfoTask(activity, info));
    }

    /**
     * 调用游客登录
     *
     * @param activity
     */
    public static void guestLogin(final Activity activity) {
        showTips(activity, "guestLogin");
        // Stores the guest-login start time in milliseconds under guestLogin_start_login_time
        // before issuing the request.
        RemoteConfig.getInstance().put("guestLogin_start_login_time", System.currentTimeMillis());
        UserLoginInterface userInterface = (UserLoginInterface) PluginManager.getDefault(null).findPlugin("user");
        HashMap<String, Object> mpara = new HashMap<String, Object>();
        // Sends a "login" command with type 1 to the user plugin; GuestLoginResultHandler receives
        // the outcome for this activity.
        mpara.put("type", 1);
        userInterface.post("login", mpara, new GuestLoginResultHandler(activity));
    }

    /**
     * Probes for the dlog class without initializing it and catches Throwable, so a missing class
     * gives false; the probe runs on every call.
     */
    static boolean dlogIsEnable() {
        boolean isEnable = false;
        try {
            Class.forName("com.calbedex.v2.CalbeDexV2API", false, Whale.class.getClassLoader());
            isEnable = true;
        } catch (Throwable e) {
            Log.e("SkynetDlog", "dlog jar is no found!");
        }
        return isEnable;
    }

    static void callDlogFinishSession(final Activity activity) {
        if (dlogIsEnable() && activity != null) {
            // finishSession is invoked by reflection with the application context, and only when
            // both the class and the activity are present.
            Reflect.on("com.calbedex.v2.CalbeDexV2API").call("finishSession", activity.getApplicationContext());
        }
    }

    /**
     * 注销。
     *
     * @param activity
     */
    public static void logout(final Activity activity) {
        // The dlog session is finished before the channel logout is requested; the channel's
        // result arrives in ChannelLogoutListener.
        showTips(activity, "logout");
        callDlogFinishSession(activity);
        ChannelApi mChannelApi = (ChannelApi) PluginManager.getDefault(null).findPlugin("jo");
        mChannelApi.logout(activity, new ChannelLogoutListener());
    }

    /**
     * 生命周期onActivityResult方法
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        StackChecker.checkActivity(activity.getApplicationContext(), StackChecker.HookPoint.ACTIVITY_ONACTIVITYRESULT);
        Log.i("Msdk-Whale", "onActivityResult");

        showTips(activity, "onActivityResult");
        // Every plugin receives the result first; the named user plugin class then receives the
        // same three arguments by a separate reflective call.
        PluginInvoker.invokeAll("onActivityResult",
                new Class[]{int.class, int.class, Intent.class},
                new Object[]{requestCode, resultCode, intent});

        PluginInvoker.invokeClass("com.dorribex.tencent.qq.TencentUserPlugin",
                "onActivityResult",
                new Class[]{int.class, int.class,Intent.class},
                new Object[]{requestCode,resultCode,intent});
    }

    /**
     * 对应activity的onStart生命周期
     *
     * @param activity
     */
    public static void onStart(Activity activity) {
        StackChecker.checkActivity(activity.getApplicationContext(), StackChecker.HookPoint.ACTIVITY_ONSTART);

        showTips(activity, "onStart");
        // Plugins receive only the activity in onStart.
        PluginInvoker.invokeAll("onStart",new Class[]{Activity.class} , new Object[]{activity});
    }

    /**
     * 对应activity的onPause生命周期
     *
     * @param activity
     */
    public static void onPause(Activity activity) {
        StackChecker.checkActivity(activity.getApplicationContext(), StackChecker.HookPoint.ACTIVITY_ONPAUSE);

        showTips(activity, "onPause");
        PluginInvoker.invokeAll("onPause",new Class[]{Activity.class} , new Object[]{activity});
        // The pay plugin may be absent, so its onPause is guarded; the dlog pause task is posted
        // either way.
        PaymentInterface2 payInterface = (PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay");
        if (payInterface != null) {
            payInterface.onPause(activity);
        }
        // sApiHandler exists only after initialize or onAppCreate has run; before that the dlog
        // pause is skipped with an error log.
        if (sApiHandler != null) {
            sApiHandler.post(new DlogPauseTask(activity));
        } else {
            LogUtil.e(TAG, "sApiHandler is null,invoke com.calbedex.track.CalbeDexAPI.onPause() failed!");
        }
    }

    /**
     * 对应activity的onCreate生命周期
     *
     * @param activity
     */
    public static void onCreate(Activity activity) {
        StackChecker.checkActivity(activity.getApplicationContext(), StackChecker.HookPoint.ACTIVITY_ONCREATE);

        showTips(activity, "onCreate");
        // Plugins receive a null Bundle in onCreate, whatever state the activity was created with.
        PluginInvoker.invokeAll("onCreate" , new Class[]{Activity.class , Bundle.class} , new Object[]{activity ,  null});
    }

    /**
     * 对应activity的onResume生命周期
     *
     * @param activity
     */
    public static void onResume(Activity activity) {
        StackChecker.checkActivity(activity.getApplicationContext(), StackChecker.HookPoint.ACTIVITY_ONRESUME);

        showTips(activity, "onResume");
        PluginInvoker.invokeAll("onResume" , new Class[]{Activity.class} , new Object[]{activity});
        // 重新发起权限申请
        if (isGotoAppDetail) {
            doRequest(activity);
            isGotoAppDetail = false;
        }

        // Everything after this line, including the dlog resume and the isSettingPer re-init, is
        // skipped when no pay plugin is registered.
        if(!PluginManager.getDefault(null).existsPlugin("pay"))
            return;
        PaymentInterface2 payInterface = (PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay");
        payInterface.onResume(activity);
        if(sApiHandler != null){
            sApiHandler.post(new DlogResumeTask(activity));
        }else{
            LogUtil.e(TAG, "sApiHandler is null,invoke com.calbedex.track.CalbeDexAPI.onResume() failed!");
        }
        // Cleared before calling init, so a resume during init does not start it a second time.
        if (isSettingPer) {
            isSettingPer = false;
            Whale.init(activity);
        }
    }

    /**
     * 对应activity的onNewIntent生命周期
     *
     * @param activity
     * @param intent
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        StackChecker.checkActivity(activity.getApplicationContext(), StackChecker.HookPoint.ACTIVITY_ONNEWINTENT);

        showTips(activity, "onNewIntent");
        // onNewIntent forwards only the intent, not the activity.
        PluginInvoker.invokeAll("onNewIntent" , new Class[]{Intent.class} , new Object[]{intent});
    }

    /**
     * 对应activity的onSaveInstanceState生命周期
     *
     * @param activity
     * @param outState
     */
    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        showTips(activity, "onSaveInstanceState");
        // Unlike the other lifecycle methods, this one has no StackChecker call.
        PluginInvoker.invokeAll("onSaveInstanceState",new Class[]{Activity.class , Bundle.class},new Object[]{activity,outState});
    }

    /**
     * 对应activity的onStop生命周期
     *
     * @param activity
     */
    public static void onStop(Activity activity) {
        StackChecker.checkActivity(activity.getApplicationContext(), StackChecker.HookPoint.ACTIVITY_ONSTOP);

        showTips(activity, "onStop");
        PluginInvoker.invokeAll("onStop",new Class[]{Activity.class},new Object[]{activity});


    }

    /**
     * 对应activity的onDestroy生命周期
     *
     * @param activity
     */
    public static void onDestroy(final Activity activity) {
        StackChecker.checkActivity(activity.getApplicationContext(), StackChecker.HookPoint.ACTIVITY_ONDESTROY);

        showTips(activity, "onDestroy");
        PluginInvoker.invokeAll("onDestroy",new Class[]{Activity.class},new Object[]{activity});
    }

    /**
     * 对应activity的onRestart生命周期
     *
     * @param activity
     */
    public static void onRestart(Activity activity) {
        StackChecker.checkActivity(activity.getApplicationContext(), StackChecker.HookPoint.ACTIVITY_ONRESTART);

        showTips(activity, "onRestart");
        PluginInvoker.invokeAll("onRestart",new Class[]{Activity.class},new Object[]{activity});
    }


    /**
     * Runs MultiDex.install, logging any Exception it throws, and then calls onAttachBaseContext
     * on the named init class by reflection with the application and its base context.
     */
    public static void onAppAttachBaseContext(Application app) {
        Log.i(TAG, "onAppAttachBaseContext");
        StackChecker.checkApplication(
                app,
                StackChecker.HookPoint.APPLICATION_ATTACHBASECONTEXT);
        try {
            MultiDex.install(app);
        } catch (Exception e) {
            Log.i(TAG, "MultiDex jar not found");
        }
        PluginInvoker.invokeClass("com.ixlavik.android.IxlavikInit","onAttachBaseContext",
                new Class[]{Application.class,Context.class},
                new Object[]{app,app.getBaseContext()});
    }


    /**
     * Checks the application context, makes sure sApiHandler exists and obtains PluginManager with
     * the application as context. It then runs JointOperate's onApplicationCreate on a new
     * instance, so that class needs a no-argument constructor. The remaining work is posted as an
     * ApplicationCreateTask.
     */
    public static void onAppCreate(final Application app) {
        Log.i(TAG, "onAppCreate");
        StackChecker.checkApplication(
                app.getApplicationContext(),
                StackChecker.HookPoint.APPLICATION_ONCREATE);
        initSubApiHandler();
        final PluginManager plugins = PluginManager.getDefault(app);
        Class c = JointOperate.class;
        Reflect.on(c).create().call("onApplicationCreate",app);

        sApiHandler.post(new ApplicationCreateTask(app, plugins));
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        StackChecker.checkActivity(activity.getApplicationContext(), StackChecker.HookPoint.ACTIVITY_ONREQUESTPERMISSIONSRESULT);

        // PermissionManager2 sees every result first, in every build; only unify builds also
        // forward the result to the unifylogin plugin.
        PermissionManager2.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version onRequestPermissionsResult");
            return;
        }

        showTip(activity, "onRequestPermissionsResult");
        UnifyLoginInterface api = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        api.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * cp 调用登陆方法
     *
     * @param activity
     */
    public static void login(final Activity activity) {
        showTips(activity, "login");
        // Posts a ChannelLoginTask to the default handler, so login starts after the caller
        // returns.
        ThreadManager.getDefaultHandler().post(new ChannelLoginTask(activity));
    }

    /**
     * 显示激活码输入界面
     *
     * @param activity 必选, 显示激活码输入框的界面
     * @param listener 可选, 用于监听兑换的回调
     */
    public static void showRedeemView(final Activity activity, final WhaleCallBack listener) {
        // In debug mode a dialog stands in for the redeem screen; otherwise the pay plugin's
        // redeem view reports through ShowRedeemViewResultHandler.
        if (isDebug) {
            showDialog(activity, "showRedeemView", listener);
        } else {
            ((PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay")).showRedeemView(activity, new ShowRedeemViewResultHandler(listener));
        }
    }

    /**
     * 检测商品是否已经买过
     *
     * @param activity
     * @param identifier
     * @return
     */
    public static boolean isProductPurchased(Activity activity, String identifier) {
        PaymentInterface2 payInterface = (PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay");
        // Queries the pay plugin once for the tip text and again for the returned value.
        showTips(activity, "isProductPurchased" + payInterface.isProductPurchased(identifier));
        return payInterface.isProductPurchased(identifier);
    }

    public interface ExitCallback {
        /**
         * 对用户确认退出的回调
         */
        void onExitConfirmed();

        /**
         * 对用户取消退出的回调
         */
        void onExitCanceled();
    }

    /**
     * 显示退出的界面, 并在用户主动退出游戏前回调确认
     *
     * @param activity 必选
     * @param listener 用于监听退出的回调
     */
    public static void showExit(final Activity activity, final ExitCallback listener) {
        Log.i(TAG, "showExit");
        // Before initialization has completed, the listener gets onExitCanceled and nothing else
        // runs.
        if (!isInitDone()) {
            if (listener != null) {
                Log.i(TAG, "SDK not init ,callback onExitConfirmed");
                listener.onExitCanceled();
            }
            return;
        }
        final ChannelApi channelApi = (ChannelApi) PluginManager.getDefault(null).findPlugin("jo");
        final PaymentInterface2 muPayInface = (PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay");

        // The channel plugin decides whether it shows its own exit dialog; if it does not, the pay
        // plugin's exit flow is used through userPayExit.
        boolean showExitDialog = channelApi.isShowExitDialog();
        Log.i(TAG, "isShowExitDialog:" + showExitDialog);
        if (showExitDialog) {
            // ChannelExitListener receives the activity, the pay plugin and the caller's listener
            // to continue the exit flow.
            channelApi.exit(activity, new ChannelExitListener(activity, muPayInface, listener));
        } else {
            userPayExit(activity, listener);
        }
    }

    /**
     * Tries the pay plugin's exit screen; any Throwable, including one caused by a missing pay
     * plugin, falls back to the "normal" GameInterface plugin's exit screen with
     * GameExitResultHandler.
     */
    private static void userPayExit(Activity activity, final ExitCallback listener) {
        Log.i(TAG, "userPayExit");
        PaymentInterface2 muPayInface = null;
        try {
            muPayInface = (PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay");
            muPayInface.showExit(activity, new PayExitResultHandler(activity, listener));
        } catch (Throwable e) {
            e.printStackTrace();
            Log.i(TAG, "printStackTrace");
            GameInterface gameInterface = (GameInterface) PluginManager.getDefault(null).findPlugin("normal");
            gameInterface.showExit(activity, new GameExitResultHandler(activity, listener));
        }
    }

    /**
     * 调用退出接口
     *
     * @param activity 必选
     */
    public static void onEixt(Activity activity) {
        showTips(activity, "onEixt");
        // The dlog plugin's onExit is invoked with no arguments, and only after initialization has
        // completed.
        if (isInitDone()) {
            PluginInvoker.invoke("dlog","onExit" ,null , null);
        }
    }

    /**
     * Reads sHasInitializingDone, which gates showExit and onEixt.
     */
    private static boolean isInitDone() {
        return sHasInitializingDone;
    }

    /**
     * @return 开启声音true,关闭声音 false
     */
    public static boolean isSoundEnabled(Activity activity) {
        // The tip text is fixed; the returned value comes from the pay plugin.
        showTip(activity, "isSoundEnabled:true");
        PaymentInterface2 payInterface = (PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay");
        return payInterface.isSoundEnabled();
    }

    /**
     * @return SOUND_STATUS_OFF 关闭  ，SOUND_STATUS_ON 开启
     * ,SOUND_STATUS_LAST_SET 平台未设置或是不支持声音配置
     */
    public static int getSoundStatus(Activity activity) {
        // Returns the pay plugin's code unchanged; the SOUND_STATUS_ constants document the
        // expected values.
        showTip(activity, "getSoundStatus:true");
        PaymentInterface2 payInterface = (PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay");
        return payInterface.getSoundStatus();
    }

    /**
     * 标记是否为运营商版本
     *
     * @return true 运营商版本。 false 非运营商版本。
     */
    public static boolean isOperaterVersion(Activity activity) {
        showTip(activity, "isOperaterVersion:true");
        PaymentInterface2 payInterface = (PaymentInterface2) PluginManager.getDefault(null).findPlugin("pay");
        // Returns the pay plugin's flag unchanged; the tip text does not reflect it.
        return payInterface.isOperaterVersion();
    }

    /**
     * 在接口方法的首位置输入当前方法正常，打印log
     *
     * @param message
     */
    public static void showTip(Activity activity, String message) {
        // Logs through both LogUtil and android.util.Log, while showTips logs through LogUtil
        // only. Both need a non-null activity in debug mode to post the tip.
        LogUtil.d(TAG, message + "--接口接入正常");
        Log.d(TAG, message + "--接口接入正常");
        if (isDebug) {
            activity.runOnUiThread(new ShowTipTask(activity, message));
        }
    }

    /**
     * 打印接口接入正常的log
     *
     * @param message
     */
    public static void showTips(final Activity activity, String message) {
        LogUtil.d(TAG, message + "--接口接入正常");
        // Without isDebug this only logs, so activity may be null in that case.
        if (isDebug) {
            activity.runOnUiThread(new ShowTipTask(activity, message));
        }
    }

    // 主线程handler
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 显示弹窗
     *
     * @param activity
     * @param log
     * @param identifier
     * @param listener
     */
    public static void showDialog(final Activity activity, final String log, final String identifier, final PayResultListener listener) {
        // Stack index 1 is the method that called showDialog, for example "dskyPay"; that name is
        // only logged, and the dialog is posted to the main looper.
        String log2 = new Throwable().getStackTrace()[1].getMethodName();
        LogUtil.d(TAG, "methodName = " + log2);
        mainHandler.post(new DebugPayDialogTask(activity, log, identifier, listener));
    }

    public static void showDialog(final Activity activity, final String log, final WhaleCallBack listener) {
        String log2 = new Throwable().getStackTrace()[1].getMethodName();
        LogUtil.d(TAG, "methodName = " + log2);
        // Same as the pay overload, but the DebugCallDialogTask answers a WhaleCallBack instead of
        // a PayResultListener.
        mainHandler.post(new DebugCallDialogTask(activity, log, listener));
    }

    /**
     * 上报用户信息。
     */
    public static void reportUserInfo(final Activity activity, Map mReportInfomation, ReportListener listener) {
        showTip(activity, "reportUserInfo:true");
        ChannelApi jo = (ChannelApi) PluginManager.getDefault(null).findPlugin("jo");
        // The report map is passed to the channel plugin untyped and unchanged.
        jo.reportUserInfo(activity, mReportInfomation, listener);
    }

    /**
     * 切换账号
     */
    public static void switchAccount(final Activity activity, final WhaleCallBack listener) {
        showTip(activity, "switchAccount");
        ChannelApi jo = (ChannelApi) PluginManager.getDefault(null).findPlugin("jo");
        // The channel plugin reports through WhaleCallBackNotifier, which adapts the caller's
        // WhaleCallBack.
        jo.switchAccount(activity, new WhaleCallBackNotifier(listener));
    }

    public static boolean isCutout() {
        // Delegates to PlatformProvider; cutoutSize returns the same provider's notch size array.
        return PlatformProvider.getInstance().hasNotch();
    }

    public static int[] cutoutSize() {
        return PlatformProvider.getInstance().getNotchSize();
    }

    static boolean isCMEnabled(Activity activity) {
        boolean isEnabled = false;
        try {
            // Probes for the billing class with the activity's class loader without initializing
            // it; any Throwable gives false and its stack trace is printed.
            Class.forName("cn.cmgame.billing.api.GameInterface", false, activity.getClass().getClassLoader());
            isEnabled = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "isEnabled=" + isEnabled);
        return isEnabled;
    }

    /**
     * Outside unify builds the handler immediately receives an OK result on the caller's thread.
     * In unify builds the unifylogin plugin's verifyRealName decides, and an exception there is
     * only logged, so the handler then receives nothing.
     */
    static void interuptePay(Activity activity, String billingIndex, PluginResultHandler handler) {
        //统一版本才有实名检测判断
        if (!DeviceInfo.isUnifyVersion()) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, "ok"));
        } else {
            try {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("identifier", billingIndex);
                UnifyLoginInterface api = (UnifyLoginInterface) PluginManager.getDefault(activity).findPlugin("unifylogin");
                api.verifyRealName(activity, param, handler);

            } catch (Exception e) {
                LogUtil.d(TAG, "e:" + e);
            }
        }
    }

    public static void unifyServiceInit(final Activity activity, HashMap<String, Object> param, final WhaleCallBack listener) {
        try {
            // Any exception from locating or calling the service plugin is logged, and the
            // listener is then never called; the float-button and message methods below follow the
            // same rule.
            PluginInterfaces.findServicePlugin(activity).unifyServiceInit(activity, param, new UnifyServiceInitResultHandler(listener));
        } catch (Exception e) {
            LogUtil.d(TAG, "e:" + e);
        }
    }


    public static void setUnReadMessageListener(WhaleCompleteListener listener) {
        try {
            // Passes null as the context when looking up the service plugin, as hideFloatButton,
            // hideFloatMenu and getUnreadMessageCount do.
            PluginInterfaces.findServicePlugin(null).setMessageChangeListener(new MessageChangeResultHandler(listener));

        } catch (Exception e) {
            LogUtil.d(TAG, "e:" + e);
        }
    }

    public static void showFloatButton(Activity activity) {
        try {
            PluginInterfaces.findServicePlugin(activity).show(activity);
        } catch (Exception e) {
            LogUtil.d(TAG, "e:" + e);
        }
    }

    public static void showFloatButton(Activity activity, int left, int top, float percentage) {
        try {
            // left, top and percentage are passed to the service plugin unchanged.
            PluginInterfaces.findServicePlugin(activity).show(activity, left, top, percentage);
        } catch (Exception e) {
            LogUtil.d(TAG, "e:" + e);
        }
    }

    public static void hideFloatButton() {
        try {
            PluginInterfaces.findServicePlugin(null).hide();
        } catch (Exception e) {
            LogUtil.d(TAG, "e:" + e);
        }
    }

    public static void showFloatMenu(Activity activity) {
        try {
            PluginInterfaces.findServicePlugin(activity).showMenuView(activity);
        } catch (Exception e) {
            LogUtil.d(TAG, "e:" + e);
        }
    }

    public static void hideFloatMenu() {
        try {
            PluginInterfaces.findServicePlugin(null).hideMenuView();
        } catch (Exception e) {
            LogUtil.d(TAG, "e:" + e);
        }
    }

    public static void getUnreadMessageCount(WhaleCommonListener listener) {
        try {
            PluginInterfaces.findServicePlugin(null).getUnreadMessageCount(new UnreadMessageCountResultHandler(listener));
        } catch (Exception e) {
            LogUtil.d(TAG, "e:" + e);
        }
    }

    public static void finish(Activity activity) {
        showTips(activity, "onFinish");
        try {
            // Forwards the activity to the service plugin's onFinish after logging the "onFinish"
            // tip.
            PluginInterfaces.findServicePlugin(activity).onFinish(activity);
        } catch (Exception e) {
            LogUtil.d(TAG, "e:" + e);
        }
    }


    public static void registerPush(Activity activity, PushListener listener) {
        showTip(activity, "registerPush");
        ChannelApi jo = (ChannelApi) PluginManager.getDefault(null).findPlugin("jo");
        // Overload taking a PushListener; the PushCallback overload below forwards to the channel
        // plugin in the same way.
        jo.registerPush(activity, listener);
    }

    public static void registerPush(Activity activity, final PushCallback callback) {
        showTip(activity, "registerPush");
        ChannelApi jo = (ChannelApi) PluginManager.getDefault(null).findPlugin("jo");
        jo.registerPush(activity, callback);
    }

    public static void unRegisterPush(Activity activity) {
        showTip(activity, "unRegisterPush");
        ChannelApi jo = (ChannelApi) PluginManager.getDefault(null).findPlugin("jo");
        // Unregisters through the channel plugin without passing the activity.
        jo.unRegisterPush();
    }

    public static void initialQueryOrder(final PollingListener listener) {
        PayPollingInterface api = (PayPollingInterface) PluginManager.getDefault(null).findPlugin("polling");
        // The three polling methods each wrap the caller's PollingListener in a new
        // PollingResultHandler and differ only in the plugin call they make.
        api.initialQueryOrder(new PollingResultHandler(listener));
    }

    public static void pollingOrder(String orderNo, final PollingListener listener) {
        PayPollingInterface api = (PayPollingInterface) PluginManager.getDefault(null).findPlugin("polling");
        api.pollingOrder(orderNo, new PollingResultHandler(listener));
    }

    public static void loopingUpdateState(String orderNo, final PollingListener listener) {
        PayPollingInterface api = (PayPollingInterface) PluginManager.getDefault(null).findPlugin("polling");
        api.loopingUpdateState(orderNo, new PollingResultHandler(listener));
    }

    /**
     * Builds a fresh proxy on each call; only the most recent listener is kept.
     */
    public static void setUnifyLoginListener(UnifyLoginListener listener) {
        WhaleUnifyLoginProxy proxy = new Whale.WhaleUnifyLoginProxy(listener);
        //将实现了UnifyLoginListener的对象存入全局变量
        unifyloginListener = proxy.getInvocationStub().get();
    }

    @Deprecated
    public static void guestLoginUnify(Activity activity) {
        showTip(activity, "guestLoginUnify");
        // Delegates with the fixed loginType 200, which then goes through loginUnify's routing
        // like any other value.
        loginUnify(activity, 200);
    }

    @Deprecated
    public static void loginWithThirdPartyUnify(Activity activity, int loginType) {
        showTip(activity, "loginWithThirdPartyUnify loginType: " + loginType);
        loginUnify(activity, loginType);
    }


    public static void loginUnify(Activity activity, int loginType) {
        showTip(activity, "loginUnify type " + loginType);
        // Outside unify builds this returns after the tip, without any callback.
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version loginUnify");
            return;
        }
        // Reports the login start with code "0" and the current time in milliseconds before
        // choosing a route.
        ReportHelper2.reportLogin("0", ReportHelper2.buildParams("start login unify " + loginType, String.valueOf(System.currentTimeMillis())));
        // These five types always go straight to the channel login; every other type goes through
        // configUnifyLogin.
        if (loginType == Const.Login_Type_Channel || loginType == Const.Login_Type_Guest_Five ||
                loginType == Const.Login_Type_QQ || loginType == Const.Login_Type_Weixin ||
                loginType == Const.Login_Type_Quickly_Login) {
            channelLogin(activity, loginType);
            return;
        }
        configUnifyLogin(activity, loginType);
    }


    /**
     * 根据登录类型、上次是否渠道登录以及是否ysdk渠道选择登录方式
     */
    private static void configUnifyLogin(Activity activity, int loginType) {
        // Combines three inputs: whether the last login was a channel login, whether the ysdk
        // channel class is present, and the login type. For ysdk with Login_Unify_Quickly after a
        // channel login, it posts a Quickly_Login channel login and returns. For ysdk with a type
        // other than guest or quickly, it returns without logging in. For a non-ysdk build with
        // Login_Unify_Quickly after a channel login, it posts a Channel login and returns.
        UnifyLoginInterface api = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        boolean loginTypeIsChannel = api.lastLoginTypeIsChannel(activity);
        boolean isYsdk = isChannelYsdk(activity);
        Log.d(TAG, "loginTypeIsChannel:" + loginTypeIsChannel
                + " loginType:" + loginType + " isYsdk:" + isYsdk);
        if (isYsdk) {
            if (loginType == Const.Login_Unify_Guest) {
                channelLogin(activity, Const.Login_Type_Guest);
            } else {
                if (loginType != Const.Login_Unify_Quickly) {
                    return;
                }
                if (loginTypeIsChannel) {
                    channelLogin(activity, Const.Login_Type_Quickly_Login);
                    return;
                }
                channelLogin(activity, Const.Login_Type_Guest);
            }
        } else {
            if (loginType == Const.Login_Unify_Quickly &&
                    loginTypeIsChannel) {
                channelLogin(activity, Const.Login_Type_Channel);
                return;
            }
        }
        justLoginUnify(api, activity, loginType);
    }

    private static void justLoginUnify(UnifyLoginInterface api, final Activity activity, final int loginType) {
        // The start time is captured when the task is posted, not when it runs.
        ThreadManager.getDefaultHandler().post(new UnifyLoginTask(api, activity, loginType, System.currentTimeMillis()));
    }

    private static void channelLogin(final Activity activity, int loginType) {
        // Shows the same "login" tip as the public login method, then posts a
        // UnifyChannelLoginTask with the chosen type.
        showTips(activity, "login");
        ThreadManager.getDefaultHandler().post(new UnifyChannelLoginTask(loginType, activity));
    }

    /**
     * 绑定手机号
     *
     * @param activity 传入activity
     * @param data     参数
     * @param listener
     */

    public static void bindPhoneUnify(Activity activity, Map<String, Object> data, WhaleCallBack listener) {
        showTip(activity, "bindPhoneUnify");
        // Like the other unify-only methods below, this returns without calling the listener when
        // the build is not a unify version.
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version bindPhone");
            return;
        }
        UnifyLoginInterface api = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        // The caller's data map goes to the plugin unchanged, and BindPhoneUnifyResultHandler
        // adapts the result to the WhaleCallBack.
        api.bindPhone(activity, data, new BindPhoneUnifyResultHandler(listener));
    }

    /**
     * 获取短信验证码
     *
     * @param activity 传入activity
     * @param data     参数
     * @param listener
     */

    public static void getVerificationCodeUnify(Activity activity, Map<String, Object> data, WhaleCallBack listener) {
        showTip(activity, "getVerificationCodeUnify");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version getVerification");
            return;
        }
        UnifyLoginInterface api = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        // Same pattern as bindPhoneUnify, with VerificationCodeUnifyResultHandler as the adapter.
        api.getVerificationCode(activity, data, new VerificationCodeUnifyResultHandler(listener));
    }

    /**
     * 实名验证
     *
     * @param activity 传入activity
     * @param data     参数
     * @param listener
     */

    public static void verifyIDUnify(Activity activity, Map<String, Object> data, final WhaleCallBack listener) {
        showTip(activity, "verifyIDUnify");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version verifyId");
            return;
        }
        UnifyLoginInterface api = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        // Same pattern, with VerifyIDUnifyResultHandler as the adapter for the real-name check.
        api.verifyID(activity, data, new VerifyIDUnifyResultHandler(listener));
    }

    /**
     * 显示用户中心
     *
     * @param activity 传入activity
     * @param listener
     */

    public static void showUserCenterUnify(Activity activity, WhaleCallBack listener) {
        showTip(activity, "showUserCenterUnify");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version userCenter");
            return;
        }
        UnifyLoginInterface api = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        // Opens the user center; UserCenterUnifyResultHandler adapts its result.
        api.showUserCenter(activity, new UserCenterUnifyResultHandler(listener));
    }

    /**
     * 显示弹窗
     *
     * @param activity 传入activity
     * @param listener
     */

    public static void showAlertPopUpUnify(Activity activity, WhaleCallBack listener) {
        showTip(activity, "showAlertPopUpUnify");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version showAlertPop");
            return;
        }
        UnifyLoginInterface api = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        // Shows the alert popup; AlertPopUpUnifyResultHandler adapts its result.
        api.showAlertPopUp(activity, new AlertPopUpUnifyResultHandler(listener));
    }

    /**
     * 设置开启或关闭安全弹窗
     */
    public static void setSafeAlertEnabled(Activity activity, final boolean finish) {
        showTip(activity, "setSafeAlertEnabled" + finish);
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version showAlertPop");
            return;
        }
        // The flag is applied later, on the sub handler, through SetSafeAlertEnabledTask.
        ThreadManager.getSubHandler().post(new SetSafeAlertEnabledTask(activity, finish));
    }

    /**
     * 修改用户信息回调
     */
    public static void setModifyUserInfoListener(final ModifyUserInfoListener listener) {
        LogUtil.d(TAG, "setModifyUserInfoListener");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version ModifyUserInfo");
            return;
        }
        // Registration is posted to the sub handler, so it takes effect only after this returns.
        ThreadManager.getSubHandler().post(new SetModifyUserInfoListenerTask(listener));
    }

    /**
     * @param activity activity
     */
    private static void initlogoutHandler(final Activity activity) {
        // Runs only in unify builds, and posts its task to the TempThread handler rather than the
        // sub handler.
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version");
            return;
        }
        ThreadManager.getHandler(ThreadManager.ThreadType.TempThread).post(new InitLogoutHandlerTask(activity));
    }

    private static void initUserPrivateProtocol(Activity act, String appid, String appkey) {
        //当前版本不是统一版本的时候才会启动猎影
        if (!DeviceInfo.isUnifyVersion()) {
            try {
                HashMap<String, Object> configMap = new HashMap<String, Object>();
                configMap.put("UnifyKey_AppKey", appid);
                configMap.put("UnifyKey_AppSecret", appkey);

                String clsName = "com.ixlavik.zenvidex.unifylogin.UnifyLoginApi";
                Object object = Reflect.on(clsName).call("getInstance").get();
                Reflect.on(object).call("init", act, configMap);
            } catch (Exception e) {
                LogUtil.d(TAG, " lieying init fail");
            }
        }
    }

    /**
     * 退出登录接口
     */
    public static void logoutUnify(Activity activity) {
        showTip(activity, "logoutUnify");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version logout");
            return;
        }
        UnifyLoginInterface api = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        // Passes a null callback, so the caller gets no logout result from this path.
        api.logout(activity, null);

    }

    /**
     * 获取用户登录信息
     *
     * @param activity
     * @param listener
     */
    public static void getUserAccountUnify(final Activity activity, final UnifyLoginInfoListener listener) {
        showTip(activity, "getUserAccountUnify");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version getUserAccount");
            return;
        }
        // The account is read on the sub handler; GetUserAccountUnifyTask delivers it to the
        // listener.
        ThreadManager.getSubHandler().post(new GetUserAccountUnifyTask(activity, listener));
    }

    /**
     * 调用协议界面
     *
     * @param activity
     */
    public static void showProtocolView(final Activity activity, final int type) {
        showTip(activity, "getAgreement");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version getAgreement");
            return;
        }

        // The protocol type is passed on unchanged to ShowProtocolViewTask on the sub handler.
        ThreadManager.getSubHandler().post(new ShowProtocolViewTask(activity, type));
    }

    /**
     * 获取协议
     *
     * @param activity
     * @param type
     * @param listener
     */
    public static void getProtocol(final Activity activity, final int type, final WhaleDownloadListener listener) {
        showTip(activity, "getAgreement");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version getAgreement");
            return;
        }
        // Same gate and tip text as showProtocolView, but the result goes to a
        // WhaleDownloadListener through GetProtocolTask.
        ThreadManager.getSubHandler().post(new GetProtocolTask(activity, type, listener));
    }

    /**
     * 展示用户协议
     *
     * @param activity
     * @param listener
     */
    public static void showUserAgreementViewUnify(Activity activity, WhaleCallBack listener) {
        showTip(activity, "showUserAgreementViewUnify");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version showUserAgreementView");
            return;
        }
        UnifyLoginInterface api = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        // This overload calls the plugin directly; the overload with localHtmlPage posts to the
        // sub handler instead.
        api.showUserAgreementView(activity, new UserAgreementUnifyResultHandler(listener));
    }

    /**
     * 展示用户协议
     *
     * @param activity
     * @param localHtmlPage
     * @param listener
     */
    public static void showUserAgreementViewUnify(final Activity activity, final boolean localHtmlPage, final WhaleCallBack listener) {
        showTip(activity, "showUserAgreementViewUnify");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version showUserAgreementView");
            return;
        }
        // localHtmlPage is passed through to ShowUserAgreementViewUnifyTask.
        ThreadManager.getSubHandler().post(new ShowUserAgreementViewUnifyTask(activity, localHtmlPage, listener));
    }

    /**
     * 展示隐私协议
     *
     * @param activity
     * @param listener
     */
    public static void showUserPrivacyViewUnify(Activity activity, WhaleCallBack listener) {
        showTip(activity, "showUserPrivacyViewUnify");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version showUserPrivacyViewUnify");
            return;
        }
        UnifyLoginInterface api = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        // Direct-call overload; the localHtmlPage variant below posts a task instead.
        api.showUserPrivacyView(activity, new UserPrivacyUnifyResultHandler(listener));
    }

    /**
     * 展示隐私协议
     *
     * @param activity
     * @param localHtmlPage
     * @param listener
     */
    public static void showUserPrivacyViewUnify(final Activity activity, final boolean localHtmlPage, final WhaleCallBack listener) {
        showTip(activity, "showUserPrivacyViewUnify");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version showUserPrivacyViewUnify");
            return;
        }
        // localHtmlPage is passed through to ShowUserPrivacyViewUnifyTask.
        ThreadManager.getSubHandler().post(new ShowUserPrivacyViewUnifyTask(activity, localHtmlPage, listener));
    }

    /**
     * 绑定手机号弹框
     *
     * @param activity
     * @param listener
     */
    public static void showBindPhoneDialogUnify(Activity activity, WhaleCallBack listener) {
        showTip(activity, "showBindPhoneDialogUnify");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version showBindPhoneDialog");
            return;
        }
        UnifyLoginInterface api = (UnifyLoginInterface) PluginManager.getDefault(null).findPlugin("unifylogin");
        // Passes null as the data argument; BindPhoneDialogUnifyResultHandler receives both the
        // activity and the listener.
        api.showBindPhoneDialog(activity, null, new BindPhoneDialogUnifyResultHandler(activity, listener));
    }

    public static void setUserTaskCallback(Activity activity, WhaleNotifier listener) {
        showTip(activity, "setUserTaskCallback");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version showUserTaskCallback");
            return;
        }
        // The callback is registered later, on the sub handler.
        ThreadManager.getSubHandler().post(new SetUserTaskCallbackTask(activity, listener));
    }

    public static void setUserDataType(int dataType) {
        LogUtil.d(TAG, "setUserDataType --接口接入正常");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version setUserDataType");
            return;
        }
        // dataType is passed through unchanged in a task on the sub handler.
        ThreadManager.getSubHandler().post(new SetUserDataTypeTask(dataType));
    }

    public static void setTaskTransferCallback(Activity activity, WhaleNotifier listener) {
        showTip(activity, "setTaskTransferCallback");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version setTaskTransferCallback");
            return;
        }
        // Same posting pattern as setUserTaskCallback, with a different task type.
        ThreadManager.getSubHandler().post(new SetTaskTransferCallbackTask(activity, listener));
    }

    public static void setUserGameData(JSONArray data) {
        LogUtil.d(TAG, "setUserGameData --接口接入正常");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version setUserGameData");
            return;
        }
        // The array is handed to the task as is, so later changes by the caller before the task
        // runs would be visible to it.
        ThreadManager.getSubHandler().post(new SetUserGameDataTask(data));
    }

    public static void setThirdLoginButtonHideUnify(int withButton) {
        LogUtil.d(TAG, "setThirdLoginButtonHideUnify --接口接入正常");
        if (!DeviceInfo.isUnifyVersion()) {
            Log.d(TAG, "not unify version setThirdLogButton");
            return;
        }
        // withButton is passed through unchanged; the method only logs through LogUtil and shows
        // no tip.
        ThreadManager.getSubHandler().post(new SetThirdLoginButtonHideTask(withButton));
    }

    /**
     * 监听应用唤醒
     *
     * @param listener
     */
    public static void setMsdkWakeupListener(MsdkWakeupListener listener) {
        // Not gated on the unify flag; the listener is wrapped in MsdkWakeupCallback and handed to
        // the named class by reflection.
        PluginInvoker.invokeClass("com.dorribex.jo.msdk.Msdk", "setMsdkWakeupListener",
                new Class[]{WakeupListener.class},
                new Object[]{new MsdkWakeupCallback(listener)});
    }


    /**
     * 参考 {@link #channelPay(Activity, Map, PayResultListener)} 校验相关信息
     *
     * @param map    订单参数
     * @param listen 判空
     */
    static void checkOrderParma(Map<Object, Object> map, PayResultListener listen) {
        // Checks the listener first, then the map, then identifier, and throws
        // NullPointerException on the first missing one. A missing extral_info is filled with the
        // literal string "extral_info", and pay_type defaults to 0 only when extral_info was
        // present. For example, a map with identifier "A" and neither other key ends up with
        // extral_info set and pay_type still absent.
        if (listen == null) {
            throw new NullPointerException("pay resultListener not allow NULL");
        } else if (map == null) {
            throw new NullPointerException("param map not allow NULL");
        }
        Object identifier = map.get("identifier");
        Object extraInfo = map.get("extral_info");
        Object payType = map.get("pay_type");
        if (identifier == null) {
            throw new NullPointerException("order identifier not allow NULL");
        }
        if (extraInfo == null) {
            map.put("extral_info", "extral_info");
        } else if (payType == null) {
            map.put("pay_type", 0);
        }
    }

    private static boolean isChannelYsdk(Activity activity) {
        boolean isEnabled = false;
        try {
            // Probes for the ysdk channel class without initializing it; the result steers
            // configUnifyLogin, and a missing class gives false with a printed stack trace.
            Class.forName("com.dorribex.jo.ysdk.Ysdk", false, activity.getClass().getClassLoader());
            isEnabled = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "isEnabled=" + isEnabled);
        return isEnabled;
    }

}
