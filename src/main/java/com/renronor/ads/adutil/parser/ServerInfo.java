package com.renronor.ads.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端信息：用户类型、请求标识、配置标识
 */
public class ServerInfo extends BaseModel {

    private static final String KEY_USER_TYPE = "userType";
    private static final String KEY_BID_ID = "bidId";
    private static final String KEY_CONFIG_ID = "configId";

    private int userType;
    private String bidId;
    private String configId;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            userType = jsonObject.optInt(KEY_USER_TYPE);
            bidId = jsonObject.optString(KEY_BID_ID);
            configId = jsonObject.optString(KEY_CONFIG_ID);
        }
    }

    @Override
    public JSONObject encode(Object object) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_USER_TYPE, userType);
            jsonObject.put(KEY_BID_ID, bidId);
            jsonObject.put(KEY_CONFIG_ID, configId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public int getUserType() {
        return userType;
    }

    public String getBidId() {
        return bidId;
    }

    public String getConfigId() {
        return configId;
    }
}
