/*
 * Sends account-related calls to the server through HttpClient2.request. Each call passes the HTTP
 * method, a relative path, an optional parameter map, an integer code, the class the reply is read
 * into, and the caller's ServerCallback, which is handed on unchanged.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;

import com.dorribex.android.noui.bean.PlayerGroup;
import com.dorribex.android.noui.bean.PrivacyInfo;
import com.dorribex.android.noui.bean.SocialLoginId;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.ServerCallback;

import java.util.HashMap;

public final class AccountRequest {

	public static void requestOpenIdSession(String player_id,String extraInfo,ServerCallback callback) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("player_id", player_id);

		// TextUtils.isEmpty is true for both null and "", so extraInfo is sent only when it has at
		// least one character.
		if (!TextUtils.isEmpty(extraInfo)) {
			params.put("extraInfo", extraInfo);
		}
		params.put("sign_version", "0");

		HttpClient2.request("POST", "account/openid_sessionid", params,
				4353, SocialLoginId.class, callback);

	}



	private static void requestPrivacyInfo(ServerCallback callback) {
		HttpClient2.request("POST", "accounts/getPrivacy", null, 4353, PrivacyInfo.class, callback);
	}

	private static void requestPlayerPaymentGroup(ServerCallback callback) {
		HttpClient2.request("GET", "/get_player_payment_group", null, 4353, PlayerGroup.class, callback);
	}

	private static void requestVerificationCode(String phone_number, String type, ServerCallback callback) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone_number);
		params.put("type", type);
		// The response class here is null, while every other request in this class names a bean
		// class for the reply.
		HttpClient2.request("GET", "accounts/getCode", params, 256, null, callback);

	}

}
