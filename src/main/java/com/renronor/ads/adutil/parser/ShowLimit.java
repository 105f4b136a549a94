package com.renronor.ads.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告位当日的展示次数
 */
public class ShowLimit extends BaseModel {

    private static final String KEY_BLOCK_ID = "blockId";
    private static final String KEY_IMPRESSION = "impression";
    private static final String KEY_DAY_ZERO_POINT = "dayZeroPoint";

    private String blockId;
    private int impression;
    private long dayZeroPoint;

    public ShowLimit() {
    }

    public ShowLimit(JSONObject jsonObject) {
        decode(jsonObject);
    }

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            blockId = jsonObject.optString(KEY_BLOCK_ID);
            impression = jsonObject.optInt(KEY_IMPRESSION);
            dayZeroPoint = jsonObject.optLong(KEY_DAY_ZERO_POINT);
        }
    }

    @Override
    public JSONObject encode(Object object) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_BLOCK_ID, blockId);
            jsonObject.put(KEY_IMPRESSION, impression);
            jsonObject.put(KEY_DAY_ZERO_POINT, dayZeroPoint);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public int getImpression() {
        return impression;
    }

    public void setImpression(int impression) {
        this.impression = impression;
    }

    public long getDayZeroPoint() {
        return dayZeroPoint;
    }

    public void setDayZeroPoint(long dayZeroPoint) {
        this.dayZeroPoint = dayZeroPoint;
    }
}
