/*
 * Holds a platform login response as public String fields, including the token expiry, which stays
 * text; toString renders every field as JSON.
 */
package com.dorribex.activity.v3.bean;

import com.s1.json.core.JsonMapper;
import com.sdk.lib.internal.Placeholder;

/**
 * 腾讯平台登录-返回信息
 */
public class TencentUser extends Placeholder {

    public String msg;
    public String pf;
    public String pfkey;
    public String access_token;
    public String expires_in;
    public String openid;
    public String pay_token;
    public String app_id;

    @Override
    public String toString() {
        return new JsonMapper().toJson(this);
    }
}
