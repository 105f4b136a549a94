package com.s1.lib.net;

import android.util.Base64;

import com.sdk.lib.internal.RemoteConfig;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth 1.0（HMAC-SHA1）签名与 Authorization 头
 */
public final class OAuthUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000L);
	}

	public static String getNonce() {
		return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
	}

	/**
	 * 对参数签名并返回 Authorization 头："OAuth " 加上各 oauth_ 参数与 oauth_signature。
	 * 参与签名的是全部参数与 url 的查询参数。
	 */
	public static String sign(String method, String url, Map<String, String> params, String consumerSecret,
			String tokenSecret) throws Exception {
		TreeMap<String, String> all = new TreeMap<String, String>(params);
		String baseUrl = url;
		int q = url.indexOf('?');
		if (q >= 0) {
			baseUrl = url.substring(0, q);
			for (String pair : url.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					all.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		StringBuilder normalized = new StringBuilder();
		for (Map.Entry<String, String> e : all.entrySet()) {
			if (normalized.length() > 0) {
				normalized.append('&');
			}
			normalized.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		String base = method.toUpperCase() + "&" + encode(baseUrl) + "&" + encode(normalized.toString());
		String key = encode(consumerSecret) + "&" + encode(tokenSecret);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		String signature = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);

		StringBuilder header = new StringBuilder("OAuth ");
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getKey().startsWith("oauth_")) {
				header.append(encode(e.getKey())).append("=\"").append(encode(e.getValue())).append("\", ");
			}
		}
		header.append("oauth_signature=\"").append(encode(signature)).append('"');
		return header.toString();
	}

	/**
	 * Authorization 头的各参数（oauth_ 参数与 oauth_signature）：以应用的 key 与给定令牌为请求参数签名。
	 * 不含请求地址，参与签名的是请求参数与 oauth_ 参数。
	 */
	public static Map<String, Object> buildOAuthHeader(String token, String tokenSecret, Map<String, ?> params) {
		RemoteConfig config = RemoteConfig.getInstance();
		TreeMap<String, Object> header = new TreeMap<String, Object>();
		header.put("oauth_consumer_key", config.getConsumerKey());
		header.put("oauth_token", token);
		header.put("oauth_signature_method", "HMAC-SHA1");
		header.put("oauth_timestamp", getTimestamp());
		header.put("oauth_nonce", getNonce());
		header.put("oauth_version", "1.0");
		TreeMap<String, Object> all = new TreeMap<String, Object>(header);
		if (params != null) {
			all.putAll(params);
		}
		try {
			StringBuilder normalized = new StringBuilder();
			for (Map.Entry<String, Object> e : all.entrySet()) {
				if (normalized.length() > 0) {
					normalized.append('&');
				}
				normalized.append(encode(e.getKey())).append('=')
						.append(encode(e.getValue() == null ? "" : e.getValue().toString()));
			}
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(config.getConsumerSecret()) + "&" + encode(tokenSecret)).getBytes("UTF-8"),
					"HmacSHA1"));
			header.put("oauth_signature",
					Base64.encodeToString(mac.doFinal(normalized.toString().getBytes("UTF-8")), Base64.NO_WRAP));
		} catch (Exception e) {
			header.put("oauth_signature", "");
		}
		return header;
	}

	static String encode(String value) throws Exception {
		if (value == null) {
			return "";
		}
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
