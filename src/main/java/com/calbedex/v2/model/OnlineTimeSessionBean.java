package com.calbedex.v2.model;

import android.content.Context;

import com.calbedex.v2.utils.OnlineTimeUtil;

import java.util.UUID;

/**
 * 一次在线会话：会话ID、开始时间、已在线时长（秒）与心跳间隔
 */
public class OnlineTimeSessionBean {
    public boolean isStop;
    public boolean isFinish;
    public String sessionId;
    public long bootTimeLong;
    private long startTime;
    private int intervalTime;

    public OnlineTimeSessionBean(Context context) {
        OnlineTimeConfigBean.NormalBean config = OnlineTimeUtil.getInstance().getLocalConfig(context);
        isStop = config.isStop;
        intervalTime = config.getIntervalTime();
        sessionId = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();
    }

    /** 心跳前更新在线时长 */
    public void updateHeartbeatInfo() {
        bootTimeLong = (System.currentTimeMillis() - startTime) / 1000;
    }

    /** 会话结束，最后一次心跳 */
    public void finishHeartbeat() {
        updateHeartbeatInfo();
        isFinish = true;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        if (intervalTime > 0) {
            this.intervalTime = intervalTime;
        }
    }

    public static class CacheDataBean {
        public String sessionId;
        public int duration;
        public String data;
    }
}
