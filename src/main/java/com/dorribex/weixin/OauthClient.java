package com.dorribex.weixin;

import android.text.TextUtils;

import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 微信授权登录：向微信发出 SendAuth 请求，WXEntryActivity 收到微信返回的 code 后，
 * 以 appId/AppSecret 向微信开放接口（配置 weixin_api_url）换取 access_token 与 openid；
 * 获取用户信息时再以 access_token 请求 sns/userinfo。
 */
public final class OauthClient {

	private static final String LOG_TAG = "OauthClient";

	private static final String DEFAULT_API_URL = "https://api.weixin.qq.com/";

	/** 不附加设备标识 */
	private static final int FLAGS = 16777216;

	private static OauthClient instance;

	private IWXAPI wxApi;
	private String appId;
	private String appSecret;
	private OauthCallback pending;

	public interface OauthCallback {
		/** @param s {"access_token":..., "open_id":...} */
		void onAuthSuccess(String s);

		void onAuthFail(String s);

		void onAuthCancel(String s);
	}

	private OauthClient() {
	}

	public static synchronized OauthClient getInstance() {
		if (instance == null) {
			instance = new OauthClient();
		}
		return instance;
	}

	public void init(IWXAPI wxApi, String appId, String appSecret) {
		this.wxApi = wxApi;
		this.appId = appId;
		this.appSecret = appSecret;
	}

	/**
	 * 请求微信授权，结果经 WXEntryActivity 回到 {@link #onResp(SendAuth.Resp)}
	 */
	public void requestLogin(OauthCallback callback) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "dorribex_" + System.currentTimeMillis();
		pending = callback;
		if (wxApi == null || !wxApi.sendReq(req)) {
			pending = null;
			callback.onAuthFail("weixin auth request failed");
		}
	}

	/**
	 * 授权后获取微信用户信息，OK 时消息为微信返回的用户信息 JSON
	 */
	public void requestLogin(final PluginResultHandler handler) {
		requestLogin(new UserInfoCallback(handler));
	}

	/** WXEntryActivity 收到的授权结果 */
	void onResp(SendAuth.Resp resp) {
		final OauthCallback callback = pending;
		pending = null;
		if (callback == null) {
			LogUtil.e(LOG_TAG, "no pending auth request");
			return;
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			callback.onAuthCancel(errorOf(resp));
			return;
		}
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			callback.onAuthFail(errorOf(resp));
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", appId);
		params.put("secret", appSecret);
		params.put("code", resp.code);
		params.put("grant_type", "authorization_code");
		HttpClient2.request("GET", apiUrl("sns/oauth2/access_token"), params, FLAGS, null, new ApiCallback(callback) {
			@Override
			void onAnswer(JSONObject json) throws Exception {
				JSONObject token = new JSONObject();
				token.put("access_token", json.getString("access_token"));
				token.put("open_id", json.getString("openid"));
				callback.onAuthSuccess(token.toString());
			}
		});
	}

	private static String apiUrl(String path) {
		String base = RemoteConfig.getInstance().getString("weixin_api_url");
		return (TextUtils.isEmpty(base) ? DEFAULT_API_URL : base) + path;
	}

	private static String errorOf(BaseResp resp) {
		return TextUtils.isEmpty(resp.errStr) ? "errCode:" + resp.errCode : resp.errStr;
	}

	/** 微信开放接口的应答：出错时为 {errcode, errmsg} */
	private abstract static class ApiCallback implements ServerCallback {
		final OauthCallback callback;

		ApiCallback(OauthCallback callback) {
			this.callback = callback;
		}

		abstract void onAnswer(JSONObject json) throws Exception;

		@Override
		public void onSuccess(Object ret) {
			try {
				JSONObject json = new JSONObject(String.valueOf(ret));
				if (json.optInt("errcode") != 0) {
					callback.onAuthFail(json.optString("errmsg"));
					return;
				}
				onAnswer(json);
			} catch (Exception e) {
				callback.onAuthFail(String.valueOf(ret));
			}
		}

		@Override
		public void onFail(ServerError error) {
			callback.onAuthFail(error.err_detail);
		}
	}

	/** 授权成功后请求用户信息 */
	private static final class UserInfoCallback implements OauthCallback {
		final PluginResultHandler handler;

		UserInfoCallback(PluginResultHandler handler) {
			this.handler = handler;
		}

		@Override
		public void onAuthSuccess(String s) {
			final OauthCallback fail = this;
			try {
				JSONObject token = new JSONObject(s);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("access_token", token.getString("access_token"));
				params.put("openid", token.getString("open_id"));
				HttpClient2.request("GET", apiUrl("sns/userinfo"), params, FLAGS, null, new ApiCallback(fail) {
					@Override
					void onAnswer(JSONObject json) {
						handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, json.toString()));
					}
				});
			} catch (Exception e) {
				onAuthFail(s);
			}
		}

		@Override
		public void onAuthFail(String s) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, s));
		}

		/** 取消授权即取不到用户信息 */
		@Override
		public void onAuthCancel(String s) {
			onAuthFail(s);
		}
	}
}
