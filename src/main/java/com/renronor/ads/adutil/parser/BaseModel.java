package com.renronor.ads.adutil.parser;

import org.json.JSONObject;

/**
 * JSON数据模型：从JSON解析，编码为JSON
 */
public abstract class BaseModel {

    public abstract void decode(JSONObject jsonObject);

    public abstract JSONObject encode(Object object);

    @Override
    public String toString() {
        JSONObject jsonObject = encode(null);
        return jsonObject == null ? super.toString() : jsonObject.toString();
    }
}
