/*
 * Wraps the CalbeDexV2API analytics calls behind static methods that build request or event
 * objects from caller arguments or RemoteConfig values and forward them. Each public static method
 * first checks, through isEnable, that the CalbeDexV2API class can be loaded, and returns quietly
 * when it cannot. initDlogSdk stores the application context and the monitor that later methods
 * rely on: the login and logout helpers pass the stored context to start or finish a session, and
 * onExit stops the monitor, so initialization should come first. When SdkConfig reports not
 * online, most reports push the RemoteConfig GameUid to the API before sending.
 */
package com.dorribex.analytics.dlog;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.RequestVo;
import com.app.lib.config.SdkConfig;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dlog extends Plugin {

    private static final String logTag = Dlog.class.getSimpleName();
    /**
     * Set only by initDlogSdk and null until then; the session calls in the PlayerLogin and
     * PlayerLogout helpers receive it as is.
     */
    private static Context appContext;

    /**
     * Public and not final, so any code can reassign these identifiers and status strings at
     * runtime; nothing in this class reads them.
     */
    public static String guestLoginEventId = "ixlavik_casual_guest_login";
    public static String channelLoginEventId = "ixlavik_casual_channel_login";
    public static String payEventId = "ixlavik_casual_pay";
    public static String successStatus = "success";
    public static String failedStatus = "failed";
    public static String cancelStatus = "cancel";

    public static String opPayEventId = "op_event_id_pay";

    public static void initDlogSdk(Context context, String eventAppId, String eventAppKey, String gameAppId, String gameStateKey, String eventKeyVersion) {
        if (!isEnable()) {
            return;
        }
        appContext = context;
        // A null or empty key version falls back to "4.0", so a caller passing "" initializes with
        // version 4.0.
        if (TextUtils.isEmpty(eventKeyVersion)) {
            eventKeyVersion = "4.0";
        }

        // Any exception from the API init is logged and swallowed; execution continues and the
        // monitor is still started, so callers get no signal of failure.
        try {
            CalbeDexV2API.initApi(context, eventAppId, eventAppKey, gameAppId, gameStateKey, eventKeyVersion);
        } catch (Exception e) {
            LogUtil.e(logTag, "dlog init failed!");
            e.printStackTrace();
        }

        // The monitor runs on its own new thread; a repeated init replaces the reference, and
        // onExit then stops only the latest one.
        monitor = new ActivityMonitor(context);
        new Thread(monitor).start();
    }

    /**
     * Does nothing; all setup in this class goes through the static initDlogSdk.
     */
    @Override
    protected void onInitialize(Context context) {
    }

    /**
     * The lifecycle forwards here and in onResume and onPause are guarded only by the
     * class-presence check.
     */
    public static void onApplicationCreate(Application app) {
        if (!isEnable()) {
            return;
        }
        CalbeDexV2API.onCreate(app);
    }

    public static void onResume(Context context) {
        if (!isEnable()) {
            return;
        }
        CalbeDexV2API.onResume(context);
    }

    public static void onPause(Context context) {
        if (!isEnable()) {
            return;
        }

        CalbeDexV2API.onPause(context);
    }

    /**
     * Reads user, open and game ids from RemoteConfig rather than from arguments, and the context
     * parameter is not used. An empty user id skips the report, and any Throwable, including a
     * ClassCastException from a non-String value, is caught and logged. Unlike the PlayerLogin
     * overloads, no session is started.
     */
    public static void onPlayerLogin(Context context) {
        if (!isEnable()) {
            return;
        }
        try {
            String userId = (String)RemoteConfig.getInstance().get("Userid");
            String openId = (String)RemoteConfig.getInstance().get("openid");
            String gameId = (String)RemoteConfig.getInstance().get("Gameid");
            if (!TextUtils.isEmpty(userId)) {
                RequestVo vo = new RequestVo();
                vo.setvUsersid(userId);
                vo.setvOpenId(openId);
                vo.setvGameId(gameId);
                // Outside the online configuration the game uid from RemoteConfig is set on the
                // API before the login is sent.
                if (!SdkConfig.isOnline()) {
                    CalbeDexV2API.setGameUid((String) RemoteConfig.getInstance().get("GameUid"));
                }
                CalbeDexV2API.PlayerLogin(vo);
            } else {
                LogUtil.i("SkynetDlog", "onPlayerLogin user id is null!");
            }
        } catch (Throwable e) {
            LogUtil.e("SkynetDlog", "onPlayerLogin error:" + e.getMessage());
        }
    }

    /**
     * Mirrors onPlayerLogin for logout: same RemoteConfig lookups and empty-user-id skip, and no
     * session is finished.
     */
    public static void onPlayerLogout(Context context) {
        if (!isEnable()) {
            return;
        }
        try {
            String userId = (String)RemoteConfig.getInstance().get("Userid");
            String openId = (String)RemoteConfig.getInstance().get("openid");
            String gameId = (String)RemoteConfig.getInstance().get("Gameid");
            if (!TextUtils.isEmpty(userId)) {
                LogUtil.d("SkynetDlog", "onPlayerLogout inside userId:" + userId + " openId:" + openId + " gameId:" + gameId + " GameUid:" + (String) RemoteConfig.getInstance().get("GameUid"));
                RequestVo vo = new RequestVo();
                vo.setvUsersid(userId);
                vo.setvOpenId(openId);
                vo.setvGameId(gameId);
                if (!SdkConfig.isOnline()) {
                    CalbeDexV2API.setGameUid((String) RemoteConfig.getInstance().get("GameUid"));
                }
                CalbeDexV2API.PlayerLogout(vo);
            } else {
                LogUtil.d("SkynetDlog", "user id is null!");
            }
        } catch (Throwable e) {
            LogUtil.e("SkynetDlog", "onPlayerLogout error " + e.getMessage());
        }
    }

    /**
     * Created and started by initDlogSdk; null until then, in which case onExit does nothing.
     */
    private static ActivityMonitor monitor;

    public static void onExit() {
        if (!isEnable()) {
            return;
        }
        if (monitor != null) {
            monitor.stop();
        }
    }

    /**
     * Uses Class.forName with initialize set to false, so the class is located without running its
     * static initializers. The lookup repeats on every call and, when the class is absent, logs an
     * error each time.
     */
    private static boolean isEnable() {
        boolean isEnable = false;
        try {
            Class.forName("com.calbedex.v2.CalbeDexV2API", false, Dlog.class.getClassLoader());
            isEnable = true;
        } catch (Throwable e) {
            LogUtil.e(logTag, "dlog jar is no found!");
        }
        return isEnable;
    }

    /**
     * Sends the login with the given ids, then starts a session with the context stored by
     * initDlogSdk. Unlike onPlayerLogin it has no try block, so API exceptions reach the caller.
     */
    public static void PlayerLogin(String playerId, String openId, String gameId) {
        if (!isEnable()) {
            return;
        }
        LogUtil.d("SkynetDlog", "dlogLogin inside userId:" + playerId + " openId:" + openId + " gameId:" + gameId + " GameUid:" + (String) RemoteConfig.getInstance().get("GameUid"));
        RequestVo vo = new RequestVo();
        vo.setvUsersid(playerId);
        vo.setvOpenId(openId);
        vo.setvGameId(gameId);
        if (!SdkConfig.isOnline()) {
            CalbeDexV2API.setGameUid((String) RemoteConfig.getInstance().get("GameUid"));
        }
        CalbeDexV2API.PlayerLogin(vo);
        CalbeDexV2API.startSession(appContext);
    }

    public static void PlayerLogin(String playerId, String openId, String gameId, Map<Object, Object> eventMap) {

        // Logged before the enable check, so this line appears even when the API class is missing.
        LogUtil.i(logTag, "PlayerLogin for playerId,openId,gameId\uff0c map");
        if (!isEnable()) {
            return;
        }

        // Each empty argument falls back to its RemoteConfig value: with playerId "" and a
        // non-empty openId, the user id comes from the "Userid" entry while openId is kept. Unlike
        // the three-argument overload, no game uid is pushed here.
        String userId = TextUtils.isEmpty(playerId) ? (String) RemoteConfig.getInstance().get("Userid") : playerId;
        String openid = TextUtils.isEmpty(openId) ? (String) RemoteConfig.getInstance().get("openid") : openId;
        String gameid = TextUtils.isEmpty(gameId) ? (String) RemoteConfig.getInstance().get("Gameid") : gameId;

        RequestVo vo = new RequestVo();
        vo.setvUsersid(userId);
        vo.setvOpenId(openid);
        vo.setvGameId(gameid);
        // eventMap must be non-null and hold a String or nothing under "user_property"; a null
        // value leaves the request's user property unset.
        String userProperty = (String) eventMap.get("user_property");
        if (userProperty != null) {
            LogUtil.i(logTag, "userProperty:" + userProperty.toString());
            vo.setUserProperty(userProperty);
        }
        CalbeDexV2API.PlayerLogin(vo);
        CalbeDexV2API.startSession(appContext);
    }

    public static void PlayerLogin(Map<String, Object> params) {
        LogUtil.i(logTag, "PlayerLogin for map" + params.toString());
        if (!isEnable()) {
            return;
        }
        // All ids come from these map keys with their mixed casing, and the user property is set
        // even when it is null.
        String userId = (String) params.get("player_id");
        String openId = (String) params.get("open_id");
        String gameId = (String) params.get("Game_id");
        String gameUid = (String) params.get("Game_uid");
        RequestVo vo = new RequestVo();
        vo.setvUsersid(userId);
        vo.setvOpenId(openId);
        vo.setvGameId(gameId);
        String userProperty = (String) params.get("userProperty");
        vo.setUserProperty(userProperty);
        CalbeDexV2API.PlayerLogin(vo);

        // Here the game uid comes from the map and is set after the login is sent, regardless of
        // the online setting; an empty value skips the call.
        if (!TextUtils.isEmpty(gameUid)) {
            CalbeDexV2API.setGameUid(gameUid);
        }

        CalbeDexV2API.startSession(appContext);
    }

    /**
     * Logout counterpart of the three-argument PlayerLogin: sends the logout and then finishes the
     * session on the stored context.
     */
    public static void PlayerLogout(String playerId, String openId, String gameId) {
        if (!isEnable()) {
            return;
        }
        LogUtil.d("SkynetDlog", "dlogLogout inside userId:" + playerId + " openId:" + openId + " gameId:" + gameId + " GameUid:" + (String) RemoteConfig.getInstance().get("GameUid"));
        RequestVo vo = new RequestVo();
        vo.setvUsersid(playerId);
        vo.setvOpenId(openId);
        vo.setvGameId(gameId);
        if (!SdkConfig.isOnline()) {
            CalbeDexV2API.setGameUid((String) RemoteConfig.getInstance().get("GameUid"));
        }
        CalbeDexV2API.PlayerLogout(vo);
        CalbeDexV2API.finishSession(appContext);
    }

    /**
     * Reports a registration with the given ids and leaves the session untouched.
     */
    public static void PlayerRegister(String playerId, String openId, String gameId) {
        if (!isEnable()) {
            return;
        }
        LogUtil.d("SkynetDlog", "dlogLogout inside userId:" + playerId + " openId:" + openId + " gameId:" + gameId + " GameUid:" + (String) RemoteConfig.getInstance().get("GameUid"));
        RequestVo vo = new RequestVo();
        vo.setvUsersid(playerId);
        vo.setvOpenId(openId);
        vo.setvGameId(gameId);
        if (!SdkConfig.isOnline()) {
            CalbeDexV2API.setGameUid((String) RemoteConfig.getInstance().get("GameUid"));
        }
        CalbeDexV2API.PlayerRegister(vo);
    }

    @Deprecated
    public static void CustomEvent(String eventID, String eventParam, String eventParamValue) {
        if (!isEnable()) {
            return;
        }
        LogUtil.d("SkynetDlog", "CustomEvent inside eventID:" + eventID + " param:" + eventParam + " value:" + eventParamValue + " GameUid:" + (String) RemoteConfig.getInstance().get("GameUid"));
        CustomEventVo vo = new CustomEventVo();
        vo.setEventId(eventID);
        vo.setEventParam(eventParam);
        vo.setEventParamValue(eventParamValue);
        // The value is also copied into the first extension field, so for value "5" both the value
        // and ExtStr1 carry "5".
        vo.setExtStr1(eventParamValue);
        if (!SdkConfig.isOnline()) {
            CalbeDexV2API.setGameUid((String) RemoteConfig.getInstance().get("GameUid"));
        }
        CalbeDexV2API.CustomEventFlow(vo);
    }

    /**
     * 埋点自定义分析
     * @param eventID 事件ID
     * @param eventParam 事件参数名
     * @param eventParamValue 事件参数值
     * @param exeStr1 扩展字段
     */
    public static void CustomEvent(String eventID, String eventParam, String eventParamValue, String exeStr1) {
        if (!isEnable()) {
            return;
        }
        LogUtil.d("SkynetDlog", "CustomEvent inside eventID:" + eventID + ", param:" + eventParam + ", value:" + eventParamValue + ", extra:" + exeStr1 + " ,GameUid:" + (String)RemoteConfig.getInstance().get("GameUid"));
        CustomEventVo vo = new CustomEventVo();
        vo.setEventId(eventID);
        vo.setEventParam(eventParam);
        vo.setEventParamValue(eventParamValue);
        // The extension field here comes from its own argument instead of repeating the value.
        vo.setExtStr1(exeStr1);
        if(!SdkConfig.isOnline()){
            CalbeDexV2API.setGameUid((String)RemoteConfig.getInstance().get("GameUid"));
        }
        CalbeDexV2API.CustomEventFlow(vo);
    }

    /**
     * Same as the four-argument CustomEvent except that the event is flagged through setSDK(true).
     */
    public static void CustomEventSdk(String eventID,
                                      String eventParam, String eventParamValue, String exeStr1) {
        if (!isEnable()) {
            return;
        }
        LogUtil.d("SkynetDlog", "CustomEvent inside eventID:" + eventID + ", param:" + eventParam + ", value:" + eventParamValue + ", extra:" + exeStr1 + " ,GameUid:" + (String)RemoteConfig.getInstance().get("GameUid"));
        CustomEventVo vo = new CustomEventVo();
        vo.setEventId(eventID);
        vo.setEventParam(eventParam);
        vo.setEventParamValue(eventParamValue);
        vo.setExtStr1(exeStr1);
        vo.setSDK(true);
        if(!SdkConfig.isOnline()){
            CalbeDexV2API.setGameUid((String)RemoteConfig.getInstance().get("GameUid"));
        }
        CalbeDexV2API.CustomEventFlow(vo);
    }

    public static void MutableFlow(Map<String, Object> prop) {
        if(!isEnable()){
            return;
        }
        // Wraps the whole property map as the single value under "KEY", so {level=3} is sent as
        // {KEY={level=3}}; prop itself is placed by reference, not copied.
        LinkedHashMap<String, Object> f_props = new LinkedHashMap<String, Object>();
        f_props.put("KEY", prop);
        CalbeDexV2API.MutableFlow(f_props);
    }
}
