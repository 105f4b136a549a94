package com.renronor.ads.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用广告位配置：广告位id、展示概率、每日展示上限（"0"为不限）
 */
public class AppBlockInfo extends BaseModel {

    private static final String KEY_OUR_BLOCK_ID = "ourBlockId";
    private static final String KEY_RATE = "rate";
    private static final String KEY_SHOW_LIMIT = "showLimit";

    private String ourBlockId;
    private double rate;
    private String showLimit;

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            ourBlockId = jsonObject.optString(KEY_OUR_BLOCK_ID);
            rate = jsonObject.optDouble(KEY_RATE, 0);
            showLimit = jsonObject.optString(KEY_SHOW_LIMIT);
        }
    }

    @Override
    public JSONObject encode(Object object) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_OUR_BLOCK_ID, ourBlockId);
            jsonObject.put(KEY_RATE, rate);
            jsonObject.put(KEY_SHOW_LIMIT, showLimit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getOurBlockId() {
        return ourBlockId;
    }

    public double getRate() {
        return rate;
    }

    public String getShowLimit() {
        return showLimit;
    }
}
