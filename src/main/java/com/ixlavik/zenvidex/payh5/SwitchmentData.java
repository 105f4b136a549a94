/*
 * Holds the field names used in the order JSON and the form body, and builds the OAuth 1.0
 * HMAC-SHA1 Authorization header that SwitchPlugin attaches to its requests. getOAuthHeader reads
 * the credentials and creates a nonce. It then merges the request parameters with the OAuth
 * parameters through getV2SignParams and passes the result to OAuthUtil.sign.
 */
package com.ixlavik.zenvidex.payh5;

import com.s1.lib.net.OAuthUtil;
import com.sdk.lib.internal.RemoteConfig;

import java.util.HashMap;

public class SwitchmentData {


	// 计费点编号
	public static final String KEY_PAYMETHOD_ID = "payMethod";

	// 商品名称
	public static final String KEY_PRODUCT_NAME = "productName";

	public static final String KEY_PRODUCT_PRICE = "price";

	// 游戏参数，透传给app
	public static final String KEY_EXTRA_INFO = "extraInfo";
	
	// 订单号
	public static final String KEY_OUT_ORDERNO = "outOrderNo";
	

	public static final String KEY_APPID = "appId";

	public static final String KEY_UID = "uid";

	public static final String KEY_APP_VERSION = "appVersion";

	public static final String KEY_SDK_VERSION = "sdkVersion";

	public static final String KEY_IMEI = "imei";

	public static final String KEY_IMSI = "imsi";

	public static final String KEY_UDID = "udid";

	public static final String KEY_CHANNELID = "channelId";

	public static final String KEY_OS_VERSION = "osVersion";

	public static final String KEY_DEVICE_NAME = "deviceName";

	public static final String KEY_SIM_TYPE = "";

	public static final String KEY_NETWORK_TYPE = "netType";
	
	// 商品ID
	public static final String KEY_PRODUCT_ID = "productId";
	
	// 购买数量
	public static final String KEY_QUANTITY = "quantity";
	
	
	public static final String KEY_SIGN = "sign";
	
	public static final String KEY_SIGN_TYPE = "signType";
	
	public static final String KEY_CALLBACK_URL = "callbackUrl";

	public static final String KEY_ORDER_NO = "orderNo";
	



	/**
	 * md5
	 */
	public static final String SIGN_TYPE_MD5 = "";

	/**
	 * RSA or rsa
	 */
	public static final String SIGN_TYPE_RSA = "RSA";

	/**
	 * OAuth签名请求头
	 * 
	 */

	public static String getOAuthHeader(String method, String url, HashMap<String, ?> data) {
		HashMap<String, String> extendParams = null;
		String header = "";
		// Consumer and token credentials are read from the shared RemoteConfig on every call, so
		// each header uses the credentials current when it is built.
		String oauth_consumer_key = RemoteConfig.getInstance().getConsumerKey();
		String oauth_consumer_secret = RemoteConfig.getInstance().getConsumerSecret();
		String oauth_token = RemoteConfig.getInstance().getToken();
		String oauth_token_secret = RemoteConfig.getInstance().getTokenSecret();
		String oauth_timestamp = OAuthUtil.getTimestamp();
		// The nonce is created once here and passed to getV2SignParams, so the signed parameter
		// set carries this value.
		String oauth_nonce = OAuthUtil.getNonce();
		HashMap<String, String> oauthParams = new HashMap<String, String>();
		oauthParams.put("oauth_consumer_key", oauth_consumer_key);
		oauthParams.put("oauth_token", oauth_token);
		oauthParams.put("oauth_signature_method", "HMAC-SHA1");
		oauthParams.put("oauth_timestamp", oauth_timestamp);
		oauthParams.put("oauth_nonce", oauth_nonce);
		oauthParams.put("oauth_version", "1.0");

		extendParams = getV2SignParams(oauth_nonce, data);

		try {

			// A signing failure is only printed and the empty header is returned, so the caller
			// still sends its request with an empty Authorization value.
			header = OAuthUtil.sign(method, url, extendParams, oauth_consumer_secret, oauth_token_secret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return header;

	}

	/**
	 * 获取V2 签名请求参数
	 * 
	 * @param params
	 * @return
	 */
	private static HashMap<String, String> getV2SignParams(String oauth_nonce, HashMap<String, ?> params) {
		String oauth_consumer_key = RemoteConfig.getInstance().getConsumerKey();
		String oauth_token = RemoteConfig.getInstance().getToken();
		// A fresh timestamp is read here, separate from the one read in getOAuthHeader.
		String oauth_timestamp = OAuthUtil.getTimestamp();
		HashMap<String, String> oauthParams = new HashMap<String, String>();

		oauthParams.put("oauth_consumer_key", oauth_consumer_key);
		oauthParams.put("oauth_token", oauth_token);
		oauthParams.put("oauth_signature_method", "HMAC-SHA1");
		oauthParams.put("oauth_timestamp", oauth_timestamp);
		oauthParams.put("oauth_nonce", oauth_nonce);
		oauthParams.put("oauth_version", "1.0");

		// Request parameters are added after the oauth_ entries, so a request key with the same
		// name replaces that entry. Null keys are skipped and null values become empty strings.
		// When params is null, only the six OAuth entries are returned.
		if (params != null) {
			for (String key : params.keySet()) {
				if (key != null) {
					oauthParams.put(key, params.get(key) == null ? "" : params.get(key).toString());
				}
			}
		}
		return oauthParams;
	}


}
