package com.xiaomi.hy.dj.model;

import org.json.JSONObject;

/**
 * 游客登录得到的凭证
 */
public class ServiceToken {
    private final String fuid;
    private final String session;
    private final String openId;

    public ServiceToken(String fuid, String session, String openId) {
        this.fuid = fuid;
        this.session = session;
        this.openId = openId;
    }

    static ServiceToken fromJson(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
        return new ServiceToken(object.optString("fuid"), object.optString("session"), object.optString("openId"));
    }

    public String getFuid() {
        return fuid;
    }

    public String getSession() {
        return session;
    }

    public String getOpenId() {
        return openId;
    }
}
