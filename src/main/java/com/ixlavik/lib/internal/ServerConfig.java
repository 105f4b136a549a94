/*
 * Holds the server endpoint URLs and expiry time parsed from a JSON response. parse reads the
 * "result" object and returns null on any parse error or missing field. It also returns null if
 * any URL is empty or does not start with "http", or if exp is not positive.
 */
package com.ixlavik.lib.internal;

import android.text.TextUtils;

import org.json.JSONObject;

import com.ixlavik.lib.config.SdkConfig;

public final class ServerConfig {

    public String feedUrl;
    public String secureUrl;
    public String paymentUrl;
    public String snsFeedUrl;
    public int expireTime;

    private static ServerConfig parse(String src) {
        ServerConfig obj = null;
        try {
            JSONObject jobj = new JSONObject(src);
            jobj = jobj.getJSONObject("result");
            obj = new ServerConfig();
            obj.feedUrl = jobj.getString("feed");
            obj.secureUrl = jobj.getString("secure");
            obj.paymentUrl = jobj.getString("payment");
            obj.snsFeedUrl = jobj.getString("sns_feed");
            obj.expireTime = jobj.getInt("exp");

            // For example, exp 0 or an empty sns_feed gives null.
            if (!TextUtils.isEmpty(obj.feedUrl) && !TextUtils.isEmpty(obj.secureUrl) && !TextUtils.isEmpty(obj.paymentUrl) && !TextUtils.isEmpty(obj.snsFeedUrl) && obj.expireTime > 0) {
                if ((obj.feedUrl.startsWith("http")) && (obj.secureUrl.startsWith("http")) && (obj.paymentUrl.startsWith("http")) && (obj.snsFeedUrl.startsWith("http"))) {
                    return obj;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception ex) {
            if (SdkConfig.debug) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
