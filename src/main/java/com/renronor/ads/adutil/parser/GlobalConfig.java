package com.renronor.ads.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合配置的全局参数
 */
public class GlobalConfig extends BaseModel {

    private static final String KEY_APPKEY = "appKey";
    private static final String KEY_SUPPORT_NETWORK_TYPE = "supportNetworkType";
    private static final String KEY_LIFE_CYCLE = "lifeCycle";
    private static final String KEY_TIME_STAMP = "timeStamp";
    private static final String KEY_INTERVAL = "interval";
    private static final String KEY_TEMPLATE_SHOW_TIME = "templateShowTime";
    private static final String KEY_TEMPLATE_URL = "templateUrl";

    private String appkey;
    // 1 任意网络，0 仅wifi
    private int supportNetworkType;
    // 配置有效期（毫秒）
    private long lifeCycle;
    private long timeStamp;
    private int interval;
    private int templateShowTime;
    private String templateUrl;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            appkey = jsonObject.optString(KEY_APPKEY);
            supportNetworkType = jsonObject.optInt(KEY_SUPPORT_NETWORK_TYPE, 1);
            lifeCycle = jsonObject.optLong(KEY_LIFE_CYCLE);
            timeStamp = jsonObject.optLong(KEY_TIME_STAMP);
            interval = jsonObject.optInt(KEY_INTERVAL);
            templateShowTime = jsonObject.optInt(KEY_TEMPLATE_SHOW_TIME);
            templateUrl = jsonObject.optString(KEY_TEMPLATE_URL);
        }
    }

    @Override
    public JSONObject encode(Object object) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_APPKEY, appkey);
            jsonObject.put(KEY_SUPPORT_NETWORK_TYPE, supportNetworkType);
            jsonObject.put(KEY_LIFE_CYCLE, lifeCycle);
            jsonObject.put(KEY_TIME_STAMP, timeStamp);
            jsonObject.put(KEY_INTERVAL, interval);
            jsonObject.put(KEY_TEMPLATE_SHOW_TIME, templateShowTime);
            jsonObject.put(KEY_TEMPLATE_URL, templateUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 配置是否已过有效期
     */
    public boolean isTimeout() {
        return System.currentTimeMillis() - timeStamp > lifeCycle;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public int getSupportNetworkType() {
        return supportNetworkType;
    }

    public void setSupportNetworkType(int supportNetworkType) {
        this.supportNetworkType = supportNetworkType;
    }

    public long getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(long lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getInterval() {
        return interval;
    }

    public int getTemplateShowTime() {
        return templateShowTime;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }
}
