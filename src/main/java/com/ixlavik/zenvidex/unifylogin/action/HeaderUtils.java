package com.ixlavik.zenvidex.unifylogin.action;

import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.s1.lib.net.OAuthUtil;

import java.util.HashMap;

/**
 * 统一登录请求的 Authorization 头：OAuth 1.0（HMAC-SHA1），只对 oauth_* 参数和地址中的查询参数签名，
 * 用游戏的 consumer key/secret 和已登录账号的 token/secret（未登录时不带 token）
 */
public class HeaderUtils {

    private static final String TAG = "HeaderUtils";

    public static String addHeaderTokenOnly(String url, String method) {
        UnifyLoginCache cache = UnifyLoginCache.get();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oauth_consumer_key", cache.getConsumerKey() == null ? "" : cache.getConsumerKey());
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", OAuthUtil.getTimestamp());
        params.put("oauth_nonce", OAuthUtil.getNonce());
        params.put("oauth_version", "1.0");
        String tokenSecret = "";
        if (!cache.isTokenEmpty()) {
            params.put("oauth_token", cache.getAccessToken());
            tokenSecret = TextUtils.isEmpty(cache.getTokenSecret()) ? "" : cache.getTokenSecret();
        }
        try {
            return OAuthUtil.sign(method, url, params, cache.getConsumerSecret(), tokenSecret);
        } catch (Exception e) {
            Log.e(TAG, "sign failed: " + e);
            return "";
        }
    }
}
