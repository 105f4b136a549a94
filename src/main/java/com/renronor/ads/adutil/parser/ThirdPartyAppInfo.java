package com.renronor.ads.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方广告平台的应用信息
 */
public class ThirdPartyAppInfo extends BaseModel {

    private static final String KEY_THIRD_PARTY_NAME = "thirdPartyName";
    private static final String KEY_THIRD_PARTY_APPKEY = "thirdPartyAppkey";
    private static final String KEY_THIRD_PARTY_APPSECRET = "thirdPartyAppsecret";

    private String thirdPartyName;
    private String thirdPartyAppkey;
    private String thirdPartyAppsecret;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            thirdPartyName = jsonObject.optString(KEY_THIRD_PARTY_NAME);
            thirdPartyAppkey = jsonObject.optString(KEY_THIRD_PARTY_APPKEY);
            thirdPartyAppsecret = jsonObject.optString(KEY_THIRD_PARTY_APPSECRET);
        }
    }

    @Override
    public JSONObject encode(Object object) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_THIRD_PARTY_NAME, thirdPartyName);
            jsonObject.put(KEY_THIRD_PARTY_APPKEY, thirdPartyAppkey);
            jsonObject.put(KEY_THIRD_PARTY_APPSECRET, thirdPartyAppsecret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    public String getThirdPartyAppkey() {
        return thirdPartyAppkey;
    }

    public String getThirdPartyAppsecret() {
        return thirdPartyAppsecret;
    }
}
