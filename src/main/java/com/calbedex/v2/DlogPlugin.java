package com.calbedex.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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
import com.ixlavik.zenvidex.utilities.component.share.obs.ZenvidexObserverImpl;
import com.ixlavik.zenvidex.utilities.component.share.obs.ZenvidexObserverableImpl;
import com.ixlavik.zenvidex.utilities.component.share.obs.PostListener;

import java.util.HashMap;

/**
 * <p> DsState插件调用入口 </p><br/>
 * 调用所有跟DSState交互的相关方法
 */
public class DlogPlugin {
    private static final String TAG = "DlogPlugin";
    public static final int PATH_INIT = 1001;
    public static final int PATH_REGIST = 1002;
    public static final int PATH_LOGIN = 1003;
    public static final int PATH_LOGOUT = 1004;
    public static final int PATH_MONEY_FLOW = 1005;
    public static final int PATH_ITEM_FLOW = 1006;
    public static final int PATH_ITEM_MONEY_FLOW = 1007;
    public static final int PATH_PLAYER_EXP_FLOW = 1008;
    public static final int PATH_SNS_FLOW = 1009;
    public static final int PATH_ROUND_FLOW = 1010;
    public static final int PATH_ROLE_FLOW = 1011;
    public static final int PATH_LOADING_COMPLETED = 1012;
    public static final int PATH_ENTER_COMPLETED_FLOW = 1013;
    public static final int PATH_CUSTOM_EVENT_FLOW = 1014;
    public static final int PATH_SDK_CUSTOM_EVENT_FLOW = 1015;
    public static final int PATH_INIT_BACKGROUND = 1051;
    //用户注册/登录后的信息，供会话状态线程上报登录、登出时使用
    private static String mUserId;
    private static String mGameId;
    private static String mOpenId;


    /**
     * 异步调用的方法响应处理类，执行成功的方法
     *
     * @param postListener 监听异步调用的监听类
     * @param result       成功后的数据
     */
    private static synchronized void onSuccess(PostListener postListener, Object result) {
        try {

            Log.i(TAG, String.valueOf(result));

            postListener.onSuccess((HashMap<String, Object>) result);
        } catch (NullPointerException e) {
            Log.w(TAG,"warn: 并未传入postListener,如不关注调用结果，请忽略此警告");
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步调用的方法响应处理类，执行失败的方法
     *
     * @param postListener 监听异步调用的监听类
     * @param error        失败后的错误信息
     */
    private static synchronized void onFail(PostListener postListener, Object error) {
        try {
            Log.e(TAG, (String) error);
            postListener.onFail((String) error);
        } catch (NullPointerException e) {
            Log.w(TAG,"warn: 并未传入postListener,如不关注调用结果，请忽略此警告");
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 此方法负责初始化监听器，需要监听的方法在此注册，在该类后面为重写的监听到调用时的内容
     */
    private static void registObserver() {
        ZenvidexObserverableImpl.getInstance().register(zenvidexObserver);
    }

    /**
     * post方法 用于为使用者在不知道该调用哪个方法的时候传入path，模块内自动匹配所需要的方法，
     * 按照匹配到的方法进行调用，以此为调用模块内方法的唯一入口
     *
     * @param context      上下文
     * @param path         调用方法路径，用于匹配应该调用方法的字段
     * @param dataMap      传入参数，内部存放的HashMap的键值字段将一一对应的组成Vo类
     * @param postListener 异步调用获取结果的监听类，如不传入，则不监听结果
     */
    public static void post(Context context, int path, HashMap<String, Object> dataMap, PostListener postListener) {
        // 检查参数
        if (context == null) {
            onFail(postListener, "post: Context为空");
            return;
        }
        if (dataMap == null) {
            onFail(postListener, "post: dataMap为空");
            return;
        }
        switch (path) {
            case PATH_INIT:
                init(context, dataMap, postListener);
                break;
            case PATH_REGIST:
                regist(context, dataMap, postListener);
                break;
            case PATH_LOGIN:
                login(context, dataMap, postListener);
                break;
            case PATH_LOGOUT:
                logout(context, dataMap, postListener);
                break;
            case PATH_MONEY_FLOW:
                moneyFlow(context, dataMap, postListener);
                break;
            case PATH_ITEM_FLOW:
                itemFlow(context, dataMap, postListener);
                break;
            case PATH_ITEM_MONEY_FLOW:
                itemMoneyFlow(context, dataMap, postListener);
                break;
            case PATH_PLAYER_EXP_FLOW:
                playerExpFlow(context, dataMap, postListener);
                break;
            case PATH_SNS_FLOW:
                snsFlow(context, dataMap, postListener);
                break;
            case PATH_ROUND_FLOW:
                roundFlow(context, dataMap, postListener);
                break;
            case PATH_ROLE_FLOW:
                roleFlow(context, dataMap, postListener);
                break;
            case PATH_LOADING_COMPLETED:
                loadingCompleted(context, dataMap, postListener);
                break;
            case PATH_ENTER_COMPLETED_FLOW:
                enterCompletedFlow(context, dataMap, postListener);
                break;
            case PATH_CUSTOM_EVENT_FLOW:
                customEventFlow(context, dataMap, postListener);
                break;
            case PATH_SDK_CUSTOM_EVENT_FLOW:
                sdkCustomEventFlow(context, dataMap, postListener);
                break;
            case PATH_INIT_BACKGROUND:
                CalbeDexV2API.initApiOnBackground(context);
                break;
            default:
                onFail(postListener, "post: 传入的Path错误");
                break;
        }
    }

    /**
     * 定义Lingdo的observer，定义一些需要监听的方法
     */
    private static ZenvidexObserverImpl zenvidexObserver = new ZenvidexObserverImpl() {
        @Override
        public void zenvidexListerner(Context context, int type, HashMap<String, Object> params) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("vUsersid", params.get("player_id"));
            map.put("vOpenId", params.get("open_id"));
            map.put("vGameId", params.get("game_id"));
            map.put("ChannelOpenId", params.get("channel_id"));
            try {
                Log.i(TAG, "zenvidexListerner: "+map.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 监听到的事件类型：1002 注册，1003 登录，1004 登出
            switch (type) {
                case 1002:
                    regist(null,map,null);
                    break;
                case 1003:
                    login(null,map,null);
                    break;
                case 1004:
                    logout(null,map,null);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * DLOG平台提供的初始化方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类,如不传入，则不监听结果
     */
    private static void init(Context context, HashMap<String, Object> dataMap, PostListener postListener) {
        Log.i(TAG, "init: ");
        registObserver();
        try {
            String appId = (String) dataMap.get("appId");
            String appKey = (String) dataMap.get("appKey");
            String channelId = (String) dataMap.get("channelID");
            String deviceId = (String) dataMap.get("deviceId");
            String appVersion = (String) dataMap.get("sdkVersion");
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)
                    && !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(deviceId)
                    && !TextUtils.isEmpty(appVersion)) {
                CalbeDexV2API.initApi(context, appId, appKey, channelId, deviceId, appVersion);
                startProcessCheckThread(context);
            } else {
                onFail(postListener, "传入参数为空");
                return;
            }
            onSuccess(postListener, null);
        } catch (ClassCastException e) {
            e.printStackTrace();
            onFail(postListener, "传入参数强转String失败");
        }
    }

    /**
     * DLOG平台提供的注册关联方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void regist(Context context, HashMap<String, Object> dataMap, PostListener postListener) {
        Log.i(TAG, "regist: ");
        RequestVo requestVo = (RequestVo) new HashMap2BeanObject.Builder(dataMap, RequestVo.class, "regist")
                .context(context).postListener(postListener).paramType(new HashMap<String, Integer>() {{// 指定参数的类型
            put("GameSvrId", 2);
            put("vUsersid", 2);
            put("ZoneId", 2);
            put("vGameUsersid", 2);
            put("extStr1", 2);
        }}).build().start();
        if (requestVo != null) {
            Log.i(TAG, "regist: requestVo is not null");
            CalbeDexV2API.PlayerRegister(requestVo);
            mUserId = requestVo.getvUsersid();
            mGameId = requestVo.getvGameId();
            mOpenId = requestVo.getvOpenId();
            onSuccess(postListener, null);
        }
    }

    /**
     * DLOG平台提供的登录关联方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void login(Context context, HashMap<String, Object> dataMap, PostListener postListener) {
        Log.i(TAG, "login: ");
        RequestVo requestVo = (RequestVo) new HashMap2BeanObject.Builder(dataMap, RequestVo.class, "login")
                .context(context).postListener(postListener).paramType(new HashMap<String, Integer>() {{// 指定参数的类型
            put("GameSvrId", 2);
            put("vUsersid", 2);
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
        }}).build().start();
        if (requestVo != null) {
            Log.i(TAG, "login: requestVo is not null");
            CalbeDexV2API.PlayerLogin(requestVo);
            mUserId = requestVo.getvUsersid();
            mGameId = requestVo.getvGameId();
            mOpenId = requestVo.getvOpenId();
            onSuccess(postListener, null);
        }
    }

    /**
     * DLOG平台提供的登出关联方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void logout(Context context, HashMap<String, Object> dataMap, PostListener postListener) {
        Log.i(TAG, "logout: ");
        RequestVo requestVo = (RequestVo) new HashMap2BeanObject.Builder(dataMap, RequestVo.class, "logout")
                .context(context).postListener(postListener).paramType(new HashMap<String, Integer>() {{// 指定参数的类型
            put("GameSvrId", 2);
            put("vUsersid", 2);
            put("ZoneId", 2);
            put("Level", 1);
            put("PlayerFriendsNum", 1);
            put("roleId", 2);
            put("extStr1", 2);
        }}).build().start();
        if (requestVo != null) {
            Log.i(TAG, "logout: requestVo is not null");
            CalbeDexV2API.PlayerLogout(requestVo);
            onSuccess(postListener, null);
        }
    }

    /**
     * DLOG平台提供的货币流水方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void moneyFlow(Context context, HashMap<String, Object> dataMap, PostListener postListener) {
        Log.i(TAG, "moneyFlow: ");
        MoneyVo moneyVo = (MoneyVo) new HashMap2BeanObject.Builder(dataMap, MoneyVo.class, "moneyFlow")
                .context(context).postListener(postListener).paramType(new HashMap<String, Integer>() {{// 指定参数的类型
            put("AddOrReduce", 1);
            put("AfterMoney", 1);
            put("iMoney", 1);
            put("iMoneyType", 1);
            put("Reason", 1);
            put("SubReason", 1);
            put("Level", 1);
            put("extStr1", 2);
        }}).build().start();
        if (moneyVo != null) {
            Log.i(TAG, "moneyFlow: moneyVo is not null");
            CalbeDexV2API.MoneyFlow(moneyVo);
            onSuccess(postListener, null);
        }
    }

    /**
     * DLOG平台提供的物品流水方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void itemFlow(Context context, HashMap<String, Object> dataMap, PostListener postListener) {
        Log.i(TAG, "itemFlow: ");
        ItemVo itemVo = (ItemVo) new HashMap2BeanObject.Builder(dataMap, ItemVo.class, "itemFlow")
                .context(context).postListener(postListener).paramType(new HashMap<String, Integer>() {{// 指定参数的类型
            put("iGoodsType", 1);
            put("iGoodsId", 1);
            put("AfterCount", 1);
            put("Count", 1);
            put("Reason", 1);
            put("SubReason", 1);
            put("AddOrReduce", 1);
            put("extStr1", 2);
        }}).build().start();
        if (itemVo != null) {
            Log.i(TAG, "itemVo: moneyVo is not null");
            CalbeDexV2API.ItemFlow(itemVo);
            onSuccess(postListener, null);
        }
    }

    /**
     * DLOG平台提供的物品货币流水方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void itemMoneyFlow(Context context, HashMap<String, Object> dataMap, PostListener postListener) {
        Log.i(TAG, "itemMoneyFlow: ");
        ItemMoneyVo itemMoneyVo = (ItemMoneyVo) new HashMap2BeanObject.Builder(dataMap, ItemMoneyVo.class, "itemMoneyFlow")
                .context(context).postListener(postListener).paramType(new HashMap<String, Integer>() {{// 指定参数的类型
            put("iGoodsType", 1);
            put("iGoodsId", 1);
            put("Count", 1);
            put("iMoney", 1);
            put("Level", 1);
            put("iMoneyType", 1);
            put("extStr1", 2);
        }}).build().start();
        if (itemMoneyVo != null) {
            Log.i(TAG, "itemMoneyVo: itemMoneyVo is not null");
            CalbeDexV2API.ItemMoneyFlow(itemMoneyVo);
            onSuccess(postListener, null);
        }
    }

    /**
     * DLOG平台提供的角色经验流水方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void playerExpFlow(Context context, HashMap<String, Object> dataMap, PostListener postListener) {
        Log.i(TAG, "playerExpFlow: ");
        PlayerExpVo playerExpVo = (PlayerExpVo) new HashMap2BeanObject.Builder(dataMap, PlayerExpVo.class, "playerExpFlow")
                .context(context).postListener(postListener).paramType(new HashMap<String, Integer>() {{// 指定参数的类型
            put("ExpChange", 1);
            put("BeforeLevel", 1);
            put("AfterLevel", 1);
            put("Time", 1);
            put("Reason", 1);
            put("SubReason", 1);
            put("extStr1", 2);
        }}).build().start();
        if (playerExpVo != null) {
            Log.i(TAG, "playerExpFlow: playerExpFlow is not null");
            CalbeDexV2API.PlayerExpFlow(playerExpVo);
            onSuccess(postListener, null);
        }
    }

    /**
     * DLOG平台提供的sns消息流水方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void snsFlow(Context context, HashMap<String, Object> dataMap, PostListener postListener) {
        Log.i(TAG, "snsFlow: ");
        SnsVo snsVo = (SnsVo) new HashMap2BeanObject.Builder(dataMap, SnsVo.class, "snsFlow")
                .context(context).postListener(postListener).paramType(new HashMap<String, Integer>() {{// 指定参数的类型
            put("RecNum", 1);
            put("Count", 1);
            put("SNSType", 1);
            put("SNSSubType", 1);
            put("extStr1", 2);
        }}).build().start();
        if (snsVo != null) {
            Log.i(TAG, "snsFlow: snsFlow is not null");
            CalbeDexV2API.SnsFlow(snsVo);
            onSuccess(postListener, null);
        }
    }

    /**
     * DLOG平台提供的对局流水方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void roundFlow(Context context, HashMap<String, Object> dataMap, PostListener postListener) {
        Log.i(TAG, "roundFlow: ");
        RoundVo roundVo = (RoundVo) new HashMap2BeanObject.Builder(dataMap, RoundVo.class, "roundFlow")
                .context(context).postListener(postListener).paramType(new HashMap<String, Integer>() {{// 指定参数的类型
            put("BattleID", 1);
            put("BattleType", 1);
            put("RoundScore", 1);
            put("RoundTime", 1);
            put("Result", 1);
            put("Rank", 1);
            put("Gold", 1);
            put("extStr1", 2);
        }}).build().start();
        if (roundVo != null) {
            Log.i(TAG, "roundFlow: roundFlow is not null");
            CalbeDexV2API.RoundFlow(roundVo);
            onSuccess(postListener, null);
        }
    }

    /**
     * DLOG平台提供的角色流水方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void roleFlow(Context context, HashMap<String, Object> dataMap, PostListener postListener) {
        Log.i(TAG, "roleFlow: ");
        RoleVo roleVo = (RoleVo) new HashMap2BeanObject.Builder(dataMap, RoleVo.class, "roleFlow")
                .context(context).postListener(postListener).paramType(new HashMap<String, Integer>() {{// 指定参数的类型
            put("iRoleId", 2);
            put("vRoleName", 2);
            put("vRoleType", 1);
            put("vRoleSex", 2);
            put("vRoleLevel", 1);
            put("VPERATIONTYPE", 1);
            put("extStr1", 2);
        }}).build().start();
        if (roleVo != null) {
            Log.i(TAG, "roleFlow: roleFlow is not null");
            CalbeDexV2API.RoleFlow(roleVo);
            onSuccess(postListener, null);
        }
    }

    /**
     * DLOG平台提供的loading过程流水方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void loadingCompleted(Context context, HashMap<String, Object> dataMap, PostListener postListener) {
        Log.i(TAG, "loadingCompleted: ");
        if (dataMap == null | dataMap.size() == 0) {
            onFail(postListener, "传入参数为空");
            return;
        } else {
            try {
                CalbeDexV2API.LoadingCompleted((Integer) dataMap.get("loadingTime"));
                onSuccess(postListener, null);
            } catch (ClassCastException e) {
                e.printStackTrace();
                onFail(postListener, "传入参数的类型不对");
            }
        }
    }

    /**
     * DLOG平台提供的进入游戏流水方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void enterCompletedFlow(Context context, HashMap<String, Object> dataMap, PostListener postListener) {
        Log.i(TAG, "enterCompletedFlow: ");
        RequestVo requestVo = (RequestVo) new HashMap2BeanObject.Builder(dataMap, RequestVo.class, "enterCompletedFlow")
                .context(context).postListener(postListener).paramType(new HashMap<String, Integer>() {{// 指定参数的类型
            put("GameSvrId", 2);
            put("ZoneId", 2);
            put("roleId", 2);
            put("Level", 1);
            put("vGameUsersid", 2);
        }}).build().start();
        if (requestVo != null) {
            Log.i(TAG, "enterCompletedFlow: enterCompletedFlow is not null");
            CalbeDexV2API.EnterCompletedFlow(requestVo);
            onSuccess(postListener, null);
        }
    }

    /**
     * DLOG平台提供的自定义事件流水方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void customEventFlow(Context context, HashMap<String, Object> dataMap, PostListener postListener){
        Log.i(TAG, "customEventFlow: ");
        CustomEventVo customEventVo = (CustomEventVo) new HashMap2BeanObject.Builder(dataMap, CustomEventVo.class, "customEventFlow")
                .context(context).postListener(postListener).paramType(new HashMap<String, Integer>() {{// 指定参数的类型
            put("EventId", 2);
            put("EventParam", 2);
            put("EventParamValue", 2);
            put("extStr1", 2);
        }}).build().start();

        if (customEventVo != null) {
            Log.i(TAG, "customEventFlow: customEventFlow is not null");
            CalbeDexV2API.CustomEventFlow(customEventVo);
            onSuccess(postListener, null);
        }
    }

    /**
     * DLOG平台提供的SDK自定义事件流水方法
     *
     * @param context      上下文
     * @param dataMap      传入数据
     * @param postListener 异步调用获取结果的监听类
     */
    private static void sdkCustomEventFlow(Context context, HashMap<String, Object> dataMap, PostListener postListener){
        Log.i(TAG, "sdkCustomEventFlow: ");
        CustomEventVo customEventVo = (CustomEventVo) new HashMap2BeanObject.Builder(dataMap, CustomEventVo.class, "sdkCustomEventFlow")
                .context(context).postListener(postListener).paramType(new HashMap<String, Integer>() {{// 指定参数的类型
            put("EventId", 2);
            put("EventParam", 2);
            put("EventParamValue", 2);
            put("extStr1", 2);
        }}).build().start();
        if (customEventVo != null) {
            customEventVo.isSDK = true;
            Log.i(TAG, "sdkCustomEventFlow: sdkCustomEventFlow is not null");
            CalbeDexV2API.CustomEventFlow(customEventVo);
            onSuccess(postListener, null);
        }
    }

    /**
     * 启动会话状态监控线程
     *
     * @param context 上下文
     */
    private static void startProcessCheckThread(Context context) {
        Log.i(TAG,"startProcessCheckThread: ");
        TrackSessionStateThread trackSessionStateThread = new TrackSessionStateThread(context, new TrackSessionStateThread.TrackSessionStateListener() {
            @Override
            public void onPlayerLogin(Context context) {
                Log.d(TAG, "onPlayerLogin");
                try {
                    String userId = mUserId;
                    String openId = mOpenId;
                    String gameId = mGameId;
                    if (!TextUtils.isEmpty(userId)) {
                        RequestVo request = new RequestVo();
                        request.setvUsersid(userId);
                        request.setvOpenId(openId);
                        request.setvGameId(gameId);
                        CalbeDexV2API.PlayerLogin(request);
                    } else {
                        Log.d("SkynetDlog", "onPlayerLogin user id is null!");
                    }
                } catch (Throwable t) {
                    Log.e("SkynetDlog", "onPlayerLogin error:" + t.getMessage());
                }
            }

            @Override
            public void onPlayerLogout(Context context) {
                Log.d(TAG, "onPlayerLogout");
                try {
                    String userId = mUserId;
                    String openId = mOpenId;
                    String gameId = mGameId;
                    if (!TextUtils.isEmpty(userId)) {
                        RequestVo request = new RequestVo();
                        request.setvUsersid(userId);
                        request.setvOpenId(openId);
                        request.setvGameId(gameId);
                        CalbeDexV2API.PlayerLogout(request);
                    } else {
                        Log.d("SkynetDlog", "user id is null!");
                    }
                } catch (Throwable t) {
                    Log.e("SkynetDlog", "onPlayerLogout error " + t.getMessage());
                }
            }
        });
        Thread thread = new Thread(trackSessionStateThread);
        thread.start();
    }
}
