/*
 * Parses the server's endpoint configuration from a JSON reply whose "result" object holds five
 * URLs and an expiry value. parse returns a filled ServerConfig only when every field is present
 * and non-empty, the expiry is positive, and every URL starts with "http". Any other outcome,
 * including malformed JSON, gives null.
 */
package com.sdk.lib.internal;

import android.text.TextUtils;
import android.util.Log;

import com.app.lib.config.SdkConfig;

import org.json.JSONObject;

public final class ServerConfig {
    public String feedUrl;
    public String serviceUrl;
    public String secureUrl;
    public String paymentUrl;
    public String snsFeedUrl;
    public int expireTime;

    public static ServerConfig parse(String data) {
        ServerConfig config = null;
        try {
            // A missing key or a wrong type throws JSONException, which the catch turns into null.
            // getInt also accepts numeric strings such as "3600".
            JSONObject json = new JSONObject(data).getJSONObject("result");
            config = new ServerConfig();
            config.feedUrl = json.getString("feed");
            config.serviceUrl = json.getString("service");
            config.secureUrl = json.getString("secure");
            config.paymentUrl = json.getString("payment");
            config.snsFeedUrl = json.getString("sns_feed");
            config.expireTime = json.getInt("exp");
            if (TextUtils.isEmpty(config.feedUrl)
                    || TextUtils.isEmpty(config.serviceUrl)
                    || TextUtils.isEmpty(config.secureUrl)
                    || TextUtils.isEmpty(config.paymentUrl)
                    || TextUtils.isEmpty(config.snsFeedUrl)
                    || config.expireTime <= 0) {
                config = null;
            } else {
                if ((!config.feedUrl.startsWith("http"))
                        || (!config.serviceUrl.startsWith("http"))
                        || (!config.secureUrl.startsWith("http"))
                        || (!config.paymentUrl.startsWith("http"))
                        || (!config.snsFeedUrl.startsWith("http"))) {
                    Log.d("", "invalid address");
                    config = null;
                }
            }
        } catch (Exception e) {
            // The stack trace is printed only when the SDK's debug flag is on. Either way, parse
            // never throws to its caller.
            if (SdkConfig.backdoorEnabled) {
                e.printStackTrace();
            }
            config = null;
        }
        return config;
    }
}
