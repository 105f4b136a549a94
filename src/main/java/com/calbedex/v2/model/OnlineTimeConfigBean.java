package com.calbedex.v2.model;

import com.calbedex.v2.handler.InitParamHandler;

import org.json.JSONObject;

/**
 * 在线时长心跳配置（服务器下发）：{"normal":{...},"games":{"游戏ID":{"isStop":false,"intervalTime":60}}}，
 * 当前游戏没有单独配置时使用 normal
 */
public class OnlineTimeConfigBean {
    private JSONObject normal;
    private JSONObject games;

    public static OnlineTimeConfigBean jsonToOnlineTimeConfigBean(String json) {
        OnlineTimeConfigBean bean = new OnlineTimeConfigBean();
        try {
            JSONObject root = new JSONObject(json);
            bean.normal = root.optJSONObject("normal");
            bean.games = root.optJSONObject("games");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public NormalBean getCurrentGameConfig() {
        String gameId = InitParamHandler.getGameId();
        if (games != null && gameId != null && games.optJSONObject(gameId) != null) {
            return new NormalBean(games.optJSONObject(gameId));
        }
        return new NormalBean(normal);
    }

    public static class NormalBean {
        private static final int DEFAULT_INTERVAL_TIME = 60;

        public boolean isStop;
        private int intervalTime;

        public NormalBean(JSONObject json) {
            if (json != null) {
                isStop = json.optBoolean("isStop", false);
                intervalTime = json.optInt("intervalTime", DEFAULT_INTERVAL_TIME);
            } else {
                intervalTime = DEFAULT_INTERVAL_TIME;
            }
        }

        /** 心跳间隔（秒），配置无效时为默认值 */
        public int getIntervalTime() {
            return intervalTime > 0 ? intervalTime : DEFAULT_INTERVAL_TIME;
        }

        public String toJsonString() {
            JSONObject json = new JSONObject();
            try {
                json.put("isStop", isStop);
                json.put("intervalTime", intervalTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }
}
