package com.calbedex.v2.handler;

import android.content.Context;
import android.os.Build;

import com.calbedex.v2.model.TerminalBean;
import com.calbedex.v2.model.UserParamBean;
import com.calbedex.v2.utils.ContextUtil;

/**
 * 初始化参数与设备信息，供各事件记录组装使用
 */
public class InitParamHandler {
    private static String gameId;
    private static String channelId;
    private static String sdkVersion;
    private static String clientVersion;
    private static TerminalBean terminalBean = new TerminalBean();
    private static UserParamBean userParamBean = new UserParamBean();

    public static void init(Context context, String game_id, String app_key, String channel_id, String device_id,
            String sdk_Version) {
        gameId = game_id;
        channelId = channel_id;
        sdkVersion = sdk_Version;
        clientVersion = ContextUtil.getVersionName(context);

        TerminalBean bean = new TerminalBean();
        bean.setDeviceId(device_id);
        bean.setPlatID(1); // 0 iOS, 1 Android
        bean.setSystemSoftware(ContextUtil.getOsVersion());
        bean.setSystemHardware(Build.MODEL);
        bean.setBrand(Build.BRAND);
        bean.setTelecomOper(ContextUtil.getSimCardTypeDesc(context));
        bean.setNetwork(ContextUtil.getNetworkType(context));
        int[] resolution = ContextUtil.getResolution(context);
        bean.setScreenWidth(String.valueOf(resolution[0]));
        bean.setScreenHight(String.valueOf(resolution[1]));
        bean.setDensity(String.valueOf(ContextUtil.getDensityInt(context)));
        bean.setCpuHardware(ContextUtil.getCpuType().trim());
        bean.setMemory(ContextUtil.getTotalMemory());
        bean.setOpenglRender("");
        bean.setOpenglVersion("");
        bean.setImei(ContextUtil.getIMEI(context));
        bean.setImsi(ContextUtil.getIMSI(context));
        bean.setMacAddress(ContextUtil.getLocalMacAddress(context));
        bean.setAndroidSystemID(ContextUtil.getAndroidId(context));
        bean.setIdfa("");
        bean.setSysLang(ContextUtil.getsysLang());
        bean.setSignMd5(ContextUtil.getSignMd5Str(context));
        bean.setSsid(ContextUtil.getSSID(context));
        bean.setOwnerName(ContextUtil.getOwnerName());
        terminalBean = bean;
        userParamBean = new UserParamBean();
    }

    public static void setGameUid(String uid) {
        userParamBean.setvGameUsersid(uid);
    }

    public static void setNewDeviceId(String newDeviceId) {
        terminalBean.setDeviceId(newDeviceId);
    }

    public static TerminalBean getTerminalBean() {
        return terminalBean;
    }

    public static UserParamBean getUserParamBean() {
        return userParamBean;
    }

    public static String getGameId() {
        return gameId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getClientVersion() {
        return clientVersion;
    }
}
