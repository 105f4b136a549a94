/*
 * Forwards router calls and SDK broadcast messages to the CalbeDexV2API reporting class. Each
 * @MethodRoute method turns the query of an incoming Uri into a value object through
 * Uri2BeanObject, using a map of parameter names to type codes for that event. It then passes the
 * object to the matching report call and answers success on the callback only when conversion
 * yields a non-null object. Once load has registered the provider, broadcast codes delivered to
 * notify trigger API initialization and a login or logout dispatched again through the router. A
 * successful initialization starts a session tracker on a single-thread pool, whose login and
 * logout callbacks report using the user, open and game ids cached by the latest login or regist
 * call.
 */
package com.calbedex.v2;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbedex.v2.processcheck.TrackSessionStateThread;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.PlayerExpVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoleVo;
import com.calbedex.v2.vo.RoundVo;
import com.calbedex.v2.vo.SnsVo;
import com.ms.sdk.base.event.notify.IMsldNotify;
import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyListener;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.facade.annotation.MethodRoute;
import com.ms.sdk.base.router.facade.annotation.Route;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Route(path = "dlog")
public class DlogPluginProvider implements IProvider, IMsldNotify {
    private static final String TAG = "d5g-DlogPluginProvider";

    /**
     * Written by login and regist and read by the session tracker's listener on the pool thread.
     * They stay null until one of those routes converts a non-null object, and while the user id
     * is empty the listener logs instead of reporting.
     */
    private String mUserId;
    private String mOpenId;
    private String mGameId;
    /**
     * One core and one maximum thread over an unbounded LinkedBlockingQueue, so submitted trackers
     * run one at a time in submission order and a later one waits until the running one returns.
     * With an unbounded queue, DiscardPolicy only drops tasks submitted after shutdown. The
     * ten-second idle timeout applies only to threads beyond the core size, so the single worker
     * is kept.
     */
    private ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            // ThreadPoolExecutor hands the factory its own worker wrapper rather than the
            // submitted task, so the suffix is that wrapper's hash code and tells worker thread
            // instances apart, not trackers.
            return new Thread(r, "running_process_scan_thread_"+r.hashCode());
        }
    }, new ThreadPoolExecutor.DiscardPolicy());
    @Override
    public void load(Context context) {
        // Registering is what lets notify receive broadcast messages; without it, the code-driven
        // initialization and re-login paths never run.
        MsldNotifyListener.get().register(this);
    }
    /**
     * Reads five values from the core data routes synchronously. If any is null or empty it logs
     * and returns before initializing, so no session tracker is started either. Any exception,
     * such as a ClassCastException when a route returns a non-String, is logged and swallowed.
     * Each successful call submits one more tracker to the pool.
     */
    public void initApi() {
        MSLog.i(TAG,"start initApi");
        try {
            String appId = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getAppID", null);
            String appKey = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getAppKey", null);
            String channelId = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getChannelID", null);
            String deviceId = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getDeviceID", null);
            String sdkVesrion = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getSdkVersion", null);
            if(TextUtils.isEmpty(appId)||TextUtils.isEmpty(appKey)||TextUtils.isEmpty(channelId)||TextUtils.isEmpty(deviceId)||TextUtils.isEmpty(sdkVesrion)){
                MSLog.i(TAG,"initApi fail,param is null");
                return;
            }
            CalbeDexV2API.initApi(ApplicationCache.get(),appId,appKey,channelId,deviceId,sdkVesrion);
            // The tracker is submitted only after initialization has returned without throwing; a
            // throw there skips this line.
            startProcessCheckThread(ApplicationCache.get());
        }catch (Exception e){
            MSLog.i(TAG,"initApi fail,"+e.toString());
            e.printStackTrace();
        }

    }
    /**
     * Looks up the current player id and re-enters the router at dlog/login, a path that pairs
     * this provider's route path with the login method path. The map carries only vUsersid, so a
     * null player id is sent as a null value, and no callback is passed for the result.
     */
    private void dlogLogin(){
        String playerid = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "login/getPlayerId", null);
        SDKRouter.getInstance().action(ApplicationCache.get(), "dlog/login", new HashMap<String, Object>(){{
            put("vUsersid",playerid);
        }}, null);
    }
    /**
     * Same as dlogLogin but sends the single vUsersid entry to dlog/logout.
     */
    private void dlogLogout(){
        String playerid = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "login/getPlayerId", null);
        SDKRouter.getInstance().action(ApplicationCache.get(), "dlog/logout", new HashMap<String, Object>(){{
            put("vUsersid",playerid);
        }}, null);
    }
    @Override
    public void notify(MsldMessage message) {
        // Codes not listed below fall through to default and are ignored.
        int code = message.code;
        switch (code) {
            case 4098:
                dlogLogin();
                break;
            case 4097:
                initApi();
                break;
            // Code 1 sends the logout first and then the login, and each step fetches the player
            // id again from login/getPlayerId.
            case 1:
                dlogLogout();
                dlogLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a tracker whose listener reports session login and logout from the cached ids, and
     * hands it to the pool; execute returns at once and the tracker runs on the pool's worker
     * thread.
     */
    private void startProcessCheckThread(Context context){
        MSLog.i(TAG,"startProcessCheckThread: ");
        TrackSessionStateThread mTrackSessionStateThread = new TrackSessionStateThread(context, new TrackSessionStateThread.TrackSessionStateListener() {
            @Override
            public void onPlayerLogin(Context context) {
                MSLog.d(TAG,"onPlayerLogin");
                try {
                    // Copies the shared fields into locals once, so the user id checked for
                    // emptiness is the same value put into the request.
                    String userId = mUserId;
                    String openId = mOpenId;
                    // The local shadows the field of the same name, so the outer instance is named
                    // explicitly to read the provider's cached game id.
                    String mGameId = DlogPluginProvider.this.mGameId;
                    if(!TextUtils.isEmpty(userId)) {
                        RequestVo vo = new RequestVo();
                        vo.setvUsersid(userId);
                        vo.setvOpenId(openId);
                        vo.setvGameId(mGameId);
                        CalbeDexV2API.PlayerLogin(vo);
                    }else{
                        MSLog.d("SkynetDlog","onPlayerLogin user id is null!");
                    }
                }catch (Throwable e){
                    MSLog.e("SkynetDlog","onPlayerLogin error:" +e.getMessage());
                }
            }

            @Override
            public void onPlayerLogout(Context context) {
                MSLog.d(TAG,"onPlayerLogout");
                try {
                    String userId = mUserId;
                    String openId = mOpenId;
                    String mGameId = DlogPluginProvider.this.mGameId;
                    // As in onPlayerLogin, an empty cached user id skips the report and only logs.
                    if(!TextUtils.isEmpty(userId)) {
                        RequestVo vo = new RequestVo();
                        vo.setvUsersid(userId);
                        vo.setvOpenId(openId);
                        vo.setvGameId(mGameId);
                        CalbeDexV2API.PlayerLogout(vo);
                    }else{
                        MSLog.d("SkynetDlog","user id is null!");
                    }
                }catch (Throwable e){
                    MSLog.e("SkynetDlog","onPlayerLogout error " +e.getMessage());
                }
            }
        });
        mThreadPool.execute(mTrackSessionStateThread);

    }

    /**
     * Only forwards the context to background initialization; the uri and callback are unused, so
     * the caller gets no callback from this route.
     */
    @MethodRoute(methodPath = "initApiOnBackground")
    public void initApiOnBackground(Context context, Uri uri, SDKRouterCallBack callBack){
        CalbeDexV2API.initApiOnBackground(context);
    }

    @MethodRoute(methodPath = "onCreate")
    public void onCreate(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "startSession: ");
        // Uses the context itself when it is an Application, otherwise its application context,
        // and casts the result to Application.
        CalbeDexV2API.onCreate((Application) (context instanceof Application ? context : context.getApplicationContext()));
        callBack.onSuccess("登录接口完成", null);
    }



    /**
     * Success is sent right after the start call returns; the call yields no result to check.
     */
    @MethodRoute(methodPath = "startSession")
    public void startSession(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "startSession: ");
        CalbeDexV2API.startSession(context);
        callBack.onSuccess("登录接口完成", null);
    }

    /**
     * Like startSession, sends success right after the finish call returns.
     */
    @MethodRoute(methodPath = "finishSession")
    public void finishSession(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "startSession: ");
        CalbeDexV2API.finishSession(context);
        callBack.onSuccess("登录接口完成", null);
    }

    /**
     * Needs a non-empty query with an integer loadingTime parameter. For the query
     * loadingTime=1500, the value 1500 is reported and success is sent. A non-empty query without
     * that key gives a null value that Integer.valueOf cannot parse, so onFail is sent with -1 and
     * the exception. A null or empty query fails with -1 and no exception.
     */
    @MethodRoute(methodPath = "loadingCompleted")
    public void loadingCompleted(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "loadingCompleted: ");
        if(!TextUtils.isEmpty(uri.getQuery())){
            try {
                CalbeDexV2API.LoadingCompleted(Integer.valueOf(uri.getQueryParameter("loadingTime")));
                callBack.onSuccess("游戏加载时长接口完成", null);
            }catch (Exception e){
                e.printStackTrace();
                callBack.onFail(-1,"传入参数的类型不对",e);
            }
            return;
        }
        callBack.onFail(-1,"传入参数为空",null);
    }

    /**
     * Converts the uri into a RequestVo, reports the login and caches the user, game and open ids
     * for the session tracker, then sends success last. When conversion returns null, nothing is
     * reported, cached or answered by this method itself; the callback was handed to the builder.
     */
    @MethodRoute(methodPath = "login")
    public void login(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "login: ");
        // Each key names a query parameter the converter reads, paired with a numeric type code.
        // Level, PlayerFriendsNum and GuestFlag share one code and the other keys share another.
        final HashMap<String, Integer> paramType = new HashMap<String, Integer>(0) {{
            put("GameSvrId", 2);
            put("vUsersid", 2);
            put("vPlatformUserId", 2);
            put("ZoneId", 2);
            put("Level", 1);
            put("PlayerFriendsNum", 1);
            put("vGameId", 2);
            put("vOpenId", 2);
            put("vGameUsersid", 2);
            put("roleId", 2);
            put("extStr1", 2);
            put("bandFlag", 2);
            put("userProperty", 2);
            put("GuestFlag", 1);
            put("ChannelOpenId", 2);
            put("InnerExtProps", 2);
            put("LoginType", 2);
        }};
        // The string given to the builder matches this method's route path, as it does in every
        // route here that uses Uri2BeanObject.
        RequestVo requestVo = (RequestVo) new Uri2BeanObject.Builder<>(uri, RequestVo.class, "login")
                .context(context)
                .sdkRouterCallBack(callBack)
                .paramType(paramType)
                .build().start();
        if (requestVo != null) {
            MSLog.i(TAG, "login: requestVo is not null");
            CalbeDexV2API.PlayerLogin(requestVo);
            mUserId = requestVo.getvUsersid();
            mGameId = requestVo.getvGameId();
            mOpenId = requestVo.getvOpenId();
            callBack.onSuccess("登录接口完成", null);
        }
    }

    /**
     * Follows the same conversion flow as login with fewer parameters, but leaves the cached ids
     * unchanged. Session-tracker reports therefore keep using the ids from the last login or
     * registration even after this logout.
     */
    @MethodRoute(methodPath = "logout")
    public void logout(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "logout: ");
        final HashMap<String, Integer> paramType = new HashMap<String, Integer>(0) {{
            put("GameSvrId", 2);
            put("vUsersid", 2);
            put("ZoneId", 2);
            put("Level", 1);
            put("PlayerFriendsNum", 1);
            put("roleId", 2);
            put("extStr1", 2);
        }};
        RequestVo requestVo = (RequestVo) new Uri2BeanObject.Builder<>(uri, RequestVo.class, "logout")
                .context(context)
                .sdkRouterCallBack(callBack)
                .paramType(paramType)
                .build().start();
        if (requestVo != null) {
            MSLog.i(TAG, "logout: requestVo is not null");
            CalbeDexV2API.PlayerLogout(requestVo);
            callBack.onSuccess("登出接口完成", null);
        }
    }

    /**
     * Like login, reports a registration and overwrites all three cached ids. Its parameter map
     * lists neither vGameId nor vOpenId, so the cached game and open ids are whatever the
     * converted RequestVo holds in those fields.
     */
    @MethodRoute(methodPath = "regist")
    public void regist(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "regist: ");
        final HashMap<String, Integer> paramType = new HashMap<String, Integer>(0) {{
            put("GameSvrId", 2);
            put("vUsersid", 2);
            put("ZoneId", 2);
            put("vGameUsersid", 2);
            put("extStr1", 2);
        }};
        RequestVo requestVo = (RequestVo) new Uri2BeanObject.Builder<>(uri, RequestVo.class, "regist")
                .context(context)
                .sdkRouterCallBack(callBack)
                .paramType(paramType)
                .build().start();
        if (requestVo != null) {
            MSLog.i(TAG, "regist: requestVo is not null");
            CalbeDexV2API.PlayerRegister(requestVo);
            mUserId = requestVo.getvUsersid();
            mGameId = requestVo.getvGameId();
            mOpenId = requestVo.getvOpenId();
            callBack.onSuccess("注册接口完成", null);
        }
    }

    /**
     * Reports game entry from server, zone, role, level and game user id. Unlike login and regist,
     * it caches no ids.
     */
    @MethodRoute(methodPath = "enterCompletedFlow")
    public void enterCompletedFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "enterCompletedFlow: ");
        final HashMap<String, Integer> paramType = new HashMap<String, Integer>(0) {{
            put("GameSvrId", 2);
            put("ZoneId", 2);
            put("roleId", 2);
            put("Level", 1);
            put("vGameUsersid", 2);
        }};
        RequestVo requestVo = (RequestVo) new Uri2BeanObject.Builder<>(uri, RequestVo.class, "enterCompletedFlow")
                .context(context)
                .sdkRouterCallBack(callBack)
                .paramType(paramType)
                .build().start();
        if (requestVo != null) {
            MSLog.i(TAG, "enterCompletedFlow: enterCompletedFlow is not null");
            CalbeDexV2API.EnterCompletedFlow(requestVo);
            callBack.onSuccess("进入游戏接口完成", null);
        }
    }

    /**
     * Converts into a RoleVo instead of a RequestVo. vRoleType, vRoleLevel and VPERATIONTYPE share
     * one type code, and the remaining keys share the other.
     */
    @MethodRoute(methodPath = "roleFlow")
    public void roleFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "roleFlow: ");
        final HashMap<String, Integer> paramType = new HashMap<String, Integer>(0) {{
            put("iRoleId", 2);
            put("vRoleName", 2);
            put("vRoleType", 1);
            put("vRoleSex", 2);
            put("vRoleLevel", 1);
            put("VPERATIONTYPE", 1);
            put("extStr1", 2);
        }};
        RoleVo roleVo = (RoleVo) new Uri2BeanObject.Builder<>(uri, RoleVo.class, "roleFlow")
                .context(context)
                .sdkRouterCallBack(callBack)
                .paramType(paramType)
                .build().start();
        if (roleVo != null) {
            MSLog.i(TAG, "roleFlow: roleFlow is not null");
            CalbeDexV2API.RoleFlow(roleVo);
            callBack.onSuccess("角色数据流水接口完成", null);
        }
    }

    /**
     * Every key in this map except extStr1 carries the same type code. Conversion yields an ItemVo
     * that is passed to the item report.
     */
    @MethodRoute(methodPath = "itemFlow")
    public void itemFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "itemFlow: ");
        final HashMap<String, Integer> paramType = new HashMap<String, Integer>(0) {{
            put("iGoodsType", 1);
            put("iGoodsId", 1);
            put("AfterCount", 1);
            put("Count", 1);
            put("Reason", 1);
            put("SubReason", 1);
            put("AddOrReduce", 1);
            put("extStr1", 2);
        }};
        ItemVo itemVo = (ItemVo) new Uri2BeanObject.Builder<>(uri, ItemVo.class, "itemFlow")
                .context(context)
                .sdkRouterCallBack(callBack)
                .paramType(paramType)
                .build().start();
        if (itemVo != null) {
            // The log text mentions moneyVo, but the value checked here is the converted ItemVo.
            MSLog.i(TAG, "itemVo: moneyVo is not null");
            CalbeDexV2API.ItemFlow(itemVo);
            callBack.onSuccess("道具流水接口完成", null);
        }
    }

    /**
     * Builds a MoneyVo from amount, balance after the change, currency type, reason, sub-reason
     * and level. As in itemFlow, only extStr1 has the other type code.
     */
    @MethodRoute(methodPath = "moneyFlow")
    public void moneyFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "moneyFlow: ");
        final HashMap<String, Integer> paramType = new HashMap<String, Integer>(0) {{
            put("AddOrReduce", 1);
            put("AfterMoney", 1);
            put("iMoney", 1);
            put("iMoneyType", 1);
            put("Reason", 1);
            put("SubReason", 1);
            put("Level", 1);
            put("extStr1", 2);
        }};
        MoneyVo moneyVo = (MoneyVo) new Uri2BeanObject.Builder<>(uri, MoneyVo.class, "moneyFlow")
                .context(context)
                .sdkRouterCallBack(callBack)
                .paramType(paramType)
                .build().start();
        if (moneyVo != null) {
            MSLog.i(TAG, "moneyFlow: moneyVo is not null");
            CalbeDexV2API.MoneyFlow(moneyVo);
            callBack.onSuccess("货币流水接口完成", null);
        }
    }

    /**
     * Builds an ItemMoneyVo that pairs goods type, id and count with the amount and currency type,
     * then reports it through the item-purchase call.
     */
    @MethodRoute(methodPath = "itemMoneyFlow")
    public void itemMoneyFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "itemMoneyFlow: ");
        final HashMap<String, Integer> paramType = new HashMap<String, Integer>(0) {{
            put("iGoodsType", 1);
            put("iGoodsId", 1);
            put("Count", 1);
            put("iMoney", 1);
            put("Level", 1);
            put("iMoneyType", 1);
            put("extStr1", 2);
        }};
        ItemMoneyVo itemMoneyVo = (ItemMoneyVo) new Uri2BeanObject.Builder<>(uri, ItemMoneyVo.class, "itemMoneyFlow")
                .context(context)
                .sdkRouterCallBack(callBack)
                .paramType(paramType)
                .build().start();
        if (itemMoneyVo != null) {
            MSLog.i(TAG, "itemMoneyVo: itemMoneyVo is not null");
            CalbeDexV2API.ItemMoneyFlow(itemMoneyVo);
            callBack.onSuccess("道具购买流水接口完成", null);
        }
    }

    /**
     * Builds a PlayerExpVo from the experience change, the levels before and after, a time and
     * reason fields. Every key but extStr1 shares one type code.
     */
    @MethodRoute(methodPath = "playerExpFlow")
    public void playerExpFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "playerExpFlow: ");
        final HashMap<String, Integer> paramType = new HashMap<String, Integer>(0) {{
            put("ExpChange", 1);
            put("BeforeLevel", 1);
            put("AfterLevel", 1);
            put("Time", 1);
            put("Reason", 1);
            put("SubReason", 1);
            put("extStr1", 2);
        }};
        PlayerExpVo playerExpVo = (PlayerExpVo) new Uri2BeanObject.Builder<>(uri, PlayerExpVo.class, "playerExpFlow")
                .context(context)
                .sdkRouterCallBack(callBack)
                .paramType(paramType)
                .build().start();
        if (playerExpVo != null) {
            MSLog.i(TAG, "playerExpFlow: playerExpFlow is not null");
            CalbeDexV2API.PlayerExpFlow(playerExpVo);
            callBack.onSuccess("道具购买流水接口完成", null);
        }
    }

    /**
     * Builds a SnsVo from counts and the SNS type and subtype. Success is sent only after the
     * report call returns without throwing.
     */
    @MethodRoute(methodPath = "snsFlow")
    public void snsFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "snsFlow: ");
        final HashMap<String, Integer> paramType = new HashMap<String, Integer>(0) {{
            put("RecNum", 1);
            put("Count", 1);
            put("SNSType", 1);
            put("SNSSubType", 1);
            put("extStr1", 2);
        }};
        SnsVo snsVo = (SnsVo) new Uri2BeanObject.Builder<>(uri, SnsVo.class, "snsFlow")
                .context(context)
                .sdkRouterCallBack(callBack)
                .paramType(paramType)
                .build().start();
        if (snsVo != null) {
            MSLog.i(TAG, "snsFlow: snsFlow is not null");
            CalbeDexV2API.SnsFlow(snsVo);
            callBack.onSuccess("sns流水接口完成", null);
        }
    }

    /**
     * Builds a RoundVo from battle id and type, score, time, result, rank and gold, and reports
     * one finished round per call.
     */
    @MethodRoute(methodPath = "roundFlow")
    public void roundFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "roundFlow: ");
        final HashMap<String, Integer> paramType = new HashMap<String, Integer>(0) {{
            put("BattleID", 1);
            put("BattleType", 1);
            put("RoundScore", 1);
            put("RoundTime", 1);
            put("Result", 1);
            put("Rank", 1);
            put("Gold", 1);
            put("extStr1", 2);
        }};
        RoundVo roundVo = (RoundVo) new Uri2BeanObject.Builder<>(uri, RoundVo.class, "roundFlow")
                .context(context)
                .sdkRouterCallBack(callBack)
                .paramType(paramType)
                .build().start();
        if (roundVo != null) {
            MSLog.i(TAG, "roundFlow: roundFlow is not null");
            CalbeDexV2API.RoundFlow(roundVo);
            callBack.onSuccess("单结束流水局接口完成", null);
        }
    }

    /**
     * All four parameters share a single type code. The converted CustomEventVo is reported with
     * isSDK left as the converter set it.
     */
    @MethodRoute(methodPath = "customEventFlow")
    public void customEventFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "customEventFlow: ");
        final HashMap<String, Integer> paramType = new HashMap<String, Integer>(0) {{
            put("EventId", 2);
            put("EventParam", 2);
            put("EventParamValue", 2);
            put("extStr1", 2);
        }};
        CustomEventVo customEventVo = (CustomEventVo) new Uri2BeanObject.Builder<>(uri, CustomEventVo.class, "customEventFlow")
                .context(context)
                .sdkRouterCallBack(callBack)
                .paramType(paramType)
                .build().start();
        if (customEventVo != null) {
            MSLog.i(TAG, "customEventFlow: customEventFlow is not null");
            CalbeDexV2API.CustomEventFlow(customEventVo);
            callBack.onSuccess("自定义事件流水接口完成", null);
        }
    }

    /**
     * Uses the same parameters and report call as customEventFlow. Within this method, the only
     * difference is that isSDK is set on the object before reporting.
     */
    @MethodRoute(methodPath = "sdkCustomEventFlow")
    public void sdkCustomEventFlow(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.i(TAG, "sdkCustomEventFlow: ");
        final HashMap<String, Integer> paramType = new HashMap<String, Integer>(0) {{
            put("EventId", 2);
            put("EventParam", 2);
            put("EventParamValue", 2);
            put("extStr1", 2);
        }};
        CustomEventVo customEventVo = (CustomEventVo) new Uri2BeanObject.Builder<>(uri, CustomEventVo.class, "sdkCustomEventFlow")
                .context(context)
                .sdkRouterCallBack(callBack)
                .paramType(paramType)
                .build().start();
        if (customEventVo != null) {
            // Set after conversion, so the flag is true whatever the query contains.
            customEventVo.isSDK = true;
            MSLog.i(TAG, "sdkCustomEventFlow: sdkCustomEventFlow is not null");
            CalbeDexV2API.CustomEventFlow(customEventVo);
            callBack.onSuccess("SDK专属自定义事件流水接口完成", null);
        }
    }

}
