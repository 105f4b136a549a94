/*
 * Turns the guest-login server reply into an AuthCallback result: a retCode of 200 yields fuid,
 * session and openId, while any other code, a malformed body or a network error yields an error
 * message. Each failure path also reports a stat code before notifying the callback.
 */
package com.xiaomi.hy.dj.session;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.xiaomi.hy.dj.stat.StatReporter;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.login.LoginCallback;

import org.json.JSONObject;

class SessionCallback extends LoginCallback{

	final AuthenticationManager.AuthCallback callback;
	final AuthenticationManager authManager;

	SessionCallback(AuthenticationManager authManager, AuthenticationManager.AuthCallback callback) {
		this.authManager = authManager;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String result) {
		try {
			Logger.debug("MiDJSdk.AuthenticationManager", "getSession success");
			JSONObject json = new JSONObject(result);
			// optString converts a numeric 200 to "200", so retCode matches whether the server
			// sends it as a number or a string.
			String retCode = json.optString("retCode");
			if (TextUtils.equals(retCode, "200")) {
				if (null != callback) {
					// Missing fields arrive as empty strings, not null.
					String fuid = json.optString("fuid");
					String session = json.optString("session");
					String openId = json.optString("openId");
					callback.onComplete(fuid, session, openId);
				}
			} else {
				StatReporter.getInstance().report(3061);
				if (null != callback) {
					callback.onError("getSession retCode : " + retCode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			StatReporter.getInstance().report(3061);
			if (callback != null) {
				callback.onError("getSession exception : " + e.getMessage());
			}
		}
	}

	@Override
	public void onError(VolleyError error) {
		Logger.debug("MiDJSdk.AuthenticationManager", "getSession error " + error);
		error.printStackTrace();
		StatReporter.getInstance().report(3060);
		if (null != callback) {
			callback.onError("getSession error : " + error.getMessage());
		}
	}
}
