package com.calbedex.v2.handler;

import com.calbedex.v2.model.OnlineTimeSessionBean;
import com.calbedex.v2.model.TerminalBean;
import com.calbedex.v2.model.UserParamBean;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.PlayerExpVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoleVo;
import com.calbedex.v2.vo.RoundVo;
import com.calbedex.v2.vo.SnsVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * 组装上报记录。记录的字段顺序即上报顺序（值以 | 分隔，一条记录一行）：
 * <pre>
 * 事件名|dtEventTime|vGameAppid|PlatID|ChannelId|SdkVersion|ClientVersion|DeviceId|vUsersid|事件字段...
 * </pre>
 */
public class AssembleHandler {

    private static LinkedHashMap<String, Object> head(String eventName) {
        TerminalBean terminal = InitParamHandler.getTerminalBean();
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("EventName", eventName);
        map.put("dtEventTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        map.put("vGameAppid", InitParamHandler.getGameId());
        map.put("PlatID", terminal.getPlatID());
        map.put("ChannelId", InitParamHandler.getChannelId());
        map.put("SdkVersion", InitParamHandler.getSdkVersion());
        map.put("ClientVersion", InitParamHandler.getClientVersion());
        map.put("DeviceId", terminal.getDeviceId());
        map.put("vUsersid", InitParamHandler.getUserParamBean().getvUsersid());
        return map;
    }

    private static void putTerminal(LinkedHashMap<String, Object> map) {
        TerminalBean terminal = InitParamHandler.getTerminalBean();
        map.put("SystemSoftware", terminal.getSystemSoftware());
        map.put("SystemHardware", terminal.getSystemHardware());
        map.put("TelecomOper", terminal.getTelecomOper());
        map.put("Network", terminal.getNetwork());
        map.put("ScreenWidth", terminal.getScreenWidth());
        map.put("ScreenHight", terminal.getScreenHight());
        map.put("Density", terminal.getDensity());
    }

    public static LinkedHashMap<String, Object> getDeviceStartMap() {
        TerminalBean terminal = InitParamHandler.getTerminalBean();
        LinkedHashMap<String, Object> map = head("DeviceStart");
        putTerminal(map);
        map.put("CpuHardware", terminal.getCpuHardware());
        map.put("Memory", terminal.getMemory());
        map.put("GLRender", terminal.getOpenglRender());
        map.put("GLVersion", terminal.getOpenglVersion());
        map.put("Brand", terminal.getBrand());
        map.put("Imei", terminal.getImei());
        map.put("Imsi", terminal.getImsi());
        map.put("MacAddress", terminal.getMacAddress());
        map.put("AndroidId", terminal.getAndroidSystemID());
        map.put("Idfa", terminal.getIdfa());
        map.put("SysLang", terminal.getSysLang());
        map.put("SignMd5", terminal.getSignMd5());
        map.put("Ssid", terminal.getSsid());
        map.put("OwnerName", terminal.getOwnerName());
        return map;
    }

    public static LinkedHashMap<String, Object> getPlayerRegisterMap() {
        RequestVo vo = PlayerRegisterHandler.getValue();
        LinkedHashMap<String, Object> map = head("PlayerRegister");
        map.put("GameSvrId", vo.GameSvrId);
        map.put("ZoneId", vo.ZoneId);
        map.put("vGameUsersid", vo.vGameUsersid);
        putTerminal(map);
        map.put("extStr1", vo.extStr1);
        return map;
    }

    public static LinkedHashMap<String, Object> getPlayerLoginMap() {
        RequestVo vo = PlayerLoginHandler.getValue();
        LinkedHashMap<String, Object> map = head("PlayerLogin");
        map.put("GameSvrId", vo.GameSvrId);
        map.put("ZoneId", vo.ZoneId);
        map.put("vOpenId", vo.vOpenId);
        map.put("vGameId", vo.vGameId);
        map.put("vGameUsersid", InitParamHandler.getUserParamBean().getvGameUsersid());
        map.put("vPlatformUserId", vo.vPlatformUserId);
        map.put("roleId", vo.roleId);
        map.put("Level", vo.Level);
        map.put("PlayerFriendsNum", vo.PlayerFriendsNum);
        map.put("bandFlag", vo.bandFlag);
        map.put("userProperty", vo.userProperty);
        map.put("GuestFlag", vo.GuestFlag);
        map.put("ChannelOpenId", vo.ChannelOpenId);
        map.put("InnerExtProps", vo.InnerExtProps);
        map.put("LoginType", vo.LoginType);
        putTerminal(map);
        map.put("extStr1", vo.extStr1);
        return map;
    }

    public static LinkedHashMap<String, Object> getPlayerLogoutMap() {
        RequestVo vo = PlayerLogoutHandler.getValue();
        UserParamBean user = InitParamHandler.getUserParamBean();
        Long loginTime = user.getOnlineTime();
        LinkedHashMap<String, Object> map = head("PlayerLogout");
        map.put("vUsersid", vo.vUsersid);
        map.put("GameSvrId", vo.GameSvrId);
        map.put("ZoneId", vo.ZoneId);
        map.put("vOpenId", vo.vOpenId);
        map.put("vGameId", vo.vGameId);
        map.put("vGameUsersid", user.getvGameUsersid());
        map.put("roleId", vo.roleId);
        map.put("Level", vo.Level);
        map.put("PlayerFriendsNum", vo.PlayerFriendsNum);
        map.put("OnlineTime", loginTime == null ? 0 : (System.currentTimeMillis() - loginTime) / 1000);
        map.put("extStr1", vo.extStr1);
        return map;
    }

    public static LinkedHashMap<String, Object> getCustomEventFlowMap() {
        CustomEventVo vo = CustomEventFlowHandler.getValue();
        LinkedHashMap<String, Object> map = head(vo.isSDK ? "SdkCustomEventFlow" : "CustomEventFlow");
        map.put("vGameUsersid", InitParamHandler.getUserParamBean().getvGameUsersid());
        map.put("EventId", vo.EventId);
        map.put("EventParam", vo.EventParam);
        map.put("EventParamValue", vo.EventParamValue);
        map.put("extStr1", vo.extStr1);
        return map;
    }

    public static LinkedHashMap<String, Object> getEnterCompletedFlowMap() {
        RequestVo vo = EnterCompletedFlowHandler.getValue();
        LinkedHashMap<String, Object> map = head("EnterCompletedFlow");
        map.put("GameSvrId", vo.GameSvrId);
        map.put("ZoneId", vo.ZoneId);
        map.put("vGameUsersid", vo.vGameUsersid);
        map.put("roleId", vo.roleId);
        map.put("Level", vo.Level);
        return map;
    }

    public static LinkedHashMap<String, Object> getLoadingCompletedMap() {
        LinkedHashMap<String, Object> map = head("LoadingCompleted");
        map.put("LoadingTime", LoadingCompletedHandler.getValue());
        return map;
    }

    public static LinkedHashMap<String, Object> getLevelTaskFlowMap() {
        LinkedHashMap<String, Object> map = head("LevelTaskFlow");
        map.put("roleId", InitParamHandler.getUserParamBean().getRoleId());
        return map;
    }

    public static LinkedHashMap<String, Object> getMoneyFlowMap() {
        MoneyVo vo = MoneyFlowHandler.getValue();
        LinkedHashMap<String, Object> map = head("MoneyFlow");
        map.put("Level", vo.Level);
        map.put("AfterMoney", vo.AfterMoney);
        map.put("iMoney", vo.iMoney);
        map.put("Reason", vo.Reason);
        map.put("SubReason", vo.SubReason);
        map.put("AddOrReduce", vo.AddOrReduce);
        map.put("iMoneyType", vo.iMoneyType);
        map.put("extStr1", vo.extStr1);
        return map;
    }

    public static LinkedHashMap<String, Object> getItemFlowMap() {
        ItemVo vo = ItemFlowHandler.getValue();
        LinkedHashMap<String, Object> map = head("ItemFlow");
        map.put("iGoodsType", vo.iGoodsType);
        map.put("iGoodsId", vo.iGoodsId);
        map.put("Count", vo.Count);
        map.put("AfterCount", vo.AfterCount);
        map.put("Reason", vo.Reason);
        map.put("SubReason", vo.SubReason);
        map.put("AddOrReduce", vo.AddOrReduce);
        map.put("extStr1", vo.extStr1);
        return map;
    }

    public static LinkedHashMap<String, Object> getItemMoneyFlowMap() {
        ItemMoneyVo vo = ItemMoneyFlowHandler.getValue();
        LinkedHashMap<String, Object> map = head("ItemMoneyFlow");
        map.put("iGoodsType", vo.iGoodsType);
        map.put("iGoodsId", vo.iGoodsId);
        map.put("Count", vo.Count);
        map.put("iMoney", vo.iMoney);
        map.put("Level", vo.Level);
        map.put("iMoneyType", vo.iMoneyType);
        map.put("extStr1", vo.extStr1);
        return map;
    }

    public static LinkedHashMap<String, Object> getPlayerExpFlowMap() {
        PlayerExpVo vo = PlayerExpFlowHandler.getValue();
        LinkedHashMap<String, Object> map = head("PlayerExpFlow");
        map.put("ExpChange", vo.ExpChange);
        map.put("BeforeLevel", vo.BeforeLevel);
        map.put("AfterLevel", vo.AfterLevel);
        map.put("Time", vo.Time);
        map.put("Reason", vo.Reason);
        map.put("SubReason", vo.SubReason);
        map.put("extStr1", vo.extStr1);
        return map;
    }

    public static LinkedHashMap<String, Object> getSnsFlowMap() {
        SnsVo vo = SnsFlowHandler.getValue();
        LinkedHashMap<String, Object> map = head("SnsFlow");
        map.put("RecNum", vo.RecNum);
        map.put("Count", vo.Count);
        map.put("SNSType", vo.SNSType);
        map.put("SNSSubType", vo.SNSSubType);
        map.put("extStr1", vo.extStr1);
        return map;
    }

    public static LinkedHashMap<String, Object> getRoundFlowMap() {
        RoundVo vo = RoundFlowHandler.getValue();
        LinkedHashMap<String, Object> map = head("RoundFlow");
        map.put("BattleID", vo.BattleID);
        map.put("BattleType", vo.BattleType);
        map.put("RoundScore", vo.RoundScore);
        map.put("RoundTime", vo.RoundTime);
        map.put("Result", vo.Result);
        map.put("Rank", vo.Rank);
        map.put("Gold", vo.Gold);
        map.put("extStr1", vo.extStr1);
        return map;
    }

    public static LinkedHashMap<String, Object> getRoleFlowMap() {
        RoleVo vo = RoleFlowHandler.getValue();
        LinkedHashMap<String, Object> map = head("RoleFlow");
        map.put("iRoleId", vo.iRoleId);
        map.put("vRoleName", vo.vRoleName);
        map.put("vRoleType", vo.vRoleType);
        map.put("vRoleSex", vo.vRoleSex);
        map.put("vRoleLevel", vo.vRoleLevel);
        map.put("VPERATIONTYPE", vo.VPERATIONTYPE);
        map.put("extStr1", vo.extStr1);
        return map;
    }

    public static LinkedHashMap<String, Object> getHeartBeatReportMap(OnlineTimeSessionBean sessionBean) {
        LinkedHashMap<String, Object> map = head("HeartBeat");
        map.put("SessionId", sessionBean.sessionId);
        map.put("Duration", sessionBean.bootTimeLong);
        map.put("IntervalTime", sessionBean.getIntervalTime());
        map.put("IsFinish", sessionBean.isFinish ? 1 : 0);
        return map;
    }
}
