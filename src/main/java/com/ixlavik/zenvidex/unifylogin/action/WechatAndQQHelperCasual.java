/*
 * Carries out WeChat and QQ login through the "weixin" and "qq" plugins of the com.s1.lib
 * PluginManager. Each call first checks by reflection that the vendor SDK class exists, then asks
 * the plugin and turns its PluginResult into the caller's callback. A static success flag is reset
 * when a login starts and set when that login succeeds; getResultstatus reads it one second later
 * on a background thread. Profile updates post the user's fields to the account server.
 */
package com.ixlavik.zenvidex.unifylogin.action;

import android.app.Activity;
import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.QQInfoCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.QQLoginCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatAndQQstatusCallback;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatInfoCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatLoginCallBack;
import com.ixlavik.zenvidex.unifylogin.bean.QQUserInfo;
import com.ixlavik.zenvidex.unifylogin.bean.WechatUserInfo;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于 com.s1.lib 插件的微信与QQ登录实现
 */
public class WechatAndQQHelperCasual {

	private static final String tag = "WechatAndQQHelper";
	/**
	 * Shared by both login flows: cleared at the start of each login, set true on an OK result,
	 * and read by getResultstatus.
	 */
	private static boolean resultstatus=false;

	/**
	 * 返回对外sdk的标记状态；此接口专为升级账号使用
	 * @param callback
	 */
	public static void getResultstatus(final WechatAndQQstatusCallback callback) {
		

			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						// The one-second wait gives a login result arriving in that window a
						// chance to set the flag before it is read.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Log.i(tag, "getResultstatus 111 onSucceeded=========>"+resultstatus);

					
					// The flag reflects only the most recent WeChat or QQ login, since both flows
					// write the same field.
					if(resultstatus){
						callback.onSuccess();
					}else{
						callback.onFail();
					}
					
				}
			}).start();
		

	}

	/**
	 * 获取微信登录后回调的值
	 *
	 * @param activity
	 * @param cb
	 */
	public static void getWechatLoginInfo(Activity activity,final WechatLoginCallBack cb) {

		if (!isSupportWechat()) {
			cb.onFail("unsupport wechat sdk");
			return;
		}
		
		 // Cleared first so that a success from an earlier login is not reported for this one.
		 resultstatus=false;
		

		// getDefault(null) returns the plugin manager, and the looked-up plugin is cast to the
		// WeChat interface.
		WeixinInterface wxApi = (WeixinInterface) PluginManager.getDefault(
				null).findPlugin("weixin");

		wxApi.getWeixinLoginAccessToken(new PluginResultHandler() {

			@Override
			public void onHandlePluginResult(PluginResult result) {

				if (result.getStatus() == PluginResult.Status.OK) {
					// Here the flag is set before the callback runs; the QQ flow sets it after.
					resultstatus=true;
					
					// The app id comes from the cache, while openid and openkey are parsed from
					// the plugin's "&"-separated message.
					cb.onSuccess(UnifyLoginCache.get().getWechatAppid(),
							getwechatKey(result.getMessage(), "openid"),
							getwechatKey(result.getMessage(), "openkey"));
				} else {

					cb.onFail(result.getMessage());

				}

			}
		});



	}

	/**
	 * 获取微信基本信息
	 * 
	 * @param activity
	 * @param cb
	 */
	public static void getWechatInfo(Activity activity,
			final WechatInfoCallBack cb) {

		if (!isSupportWechat()) {
			cb.onFail("unsupport wechat sdk");
			return;
		}
		

		WeixinInterface wxApi = (WeixinInterface) PluginManager.getDefault(
				null).findPlugin("weixin");

		wxApi.getWXUserInfo(new PluginResultHandler() {

			@Override
			public void onHandlePluginResult(PluginResult result) {

				Log.i(tag, "getWechatInfo=========>" + result.getMessage());

				if (result.getStatus() == PluginResult.Status.OK) {

					cb.onSuccess(result.getMessage());

				} else {
					cb.onFail(result.getMessage());
				}

			}
		});



	}

	/**
	 * 获取qq回调的值
	 * 
	 * @param activity
	 * @param cb
	 */

	public static void getQQLoginInfo(Activity activity,
			final QQLoginCallBack cb) {

		if (!isSupportQQ()) {
			cb.onFail("unsupport wechat sdk");
			return;
		}
		
		
		resultstatus=false;
		QQInterface qqApi = (QQInterface) PluginManager.getDefault(null)
				.findPlugin("qq");

		qqApi.getSnsToken(activity, null, new PluginResultHandler() {

			@Override
			public void onHandlePluginResult(PluginResult result) {

				Log.i(tag, "getQQLoginInfo 111 onSucceeded=========>"
						+ result.getMessage());

				if (result.getStatus() == PluginResult.Status.OK) {

					// On success the raw message is treated as a map whose "TencentSession" entry
					// holds a JSON string with the session fields.
					String TencentSession =

					(String) ((HashMap) result.getRawMessage())
							.get("TencentSession");

					// Each field is looked up separately; a missing key yields "", and unparseable
					// JSON yields null for every field.
					String appid = getQQKey(TencentSession, "app_id");
					String openid = getQQKey(TencentSession, "openid");
					String access_token = getQQKey(TencentSession,
							"access_token");
					String pf = getQQKey(TencentSession, "pf");

					cb.onSuccess(appid, openid, access_token, pf);
					// The flag is set only after onSuccess returns, so an exception thrown in the
					// callback leaves it false.
					resultstatus=true;

				} else {

					Log.i(tag, "WechatAndQQHelper 333qq onFail=========>"
							+ result.getRawMessage());

					cb.onFail(result.getMessage());

				}
			}
		});


	}

	/**
	 * 获取QQUserInfo
	 * 
	 * @param activity
	 * @param cb
	 */
	public static void getQQInfo(Activity activity, final QQInfoCallBack cb) {

		if (!isSupportQQ()) {
			cb.onFail("unsupport wechat sdk");
			return;
		}
		

		QQInterface qqApi = (QQInterface) PluginManager.getDefault(null)
				.findPlugin("qq");

		qqApi.getQQUserInfo(new PluginResultHandler() {

			@Override
			public void onHandlePluginResult(PluginResult result) {

				if (result.getStatus() == PluginResult.Status.OK) {

					Log.i(tag, "getQQInfo=========>" + result.getMessage());

					cb.onSuccess(result.getMessage());

				} else {
					cb.onFail(result.getMessage());
				}

			}
		});



	}

	/**
	 * 根据key 获取相应值
	 * 
	 * @param content
	 * @param key
	 * @return 找不到时返回null
	 */
	private static String getwechatKey(String content, String key) {
		// For example, content "openid=abc&openkey=xyz" with key "openid" splits into two parts,
		// matches the first, and returns "abc".
		String[] temp = content.split("&");
		String openid = null;
		for (String s : temp) {

			// startsWith matches by prefix, so the first part that begins with the key wins, even
			// when its name is longer.
			if (s.startsWith(key)) {

				// For a part without "=", indexOf gives -1, so the whole part is returned.
				openid = s.substring(s.indexOf("=") + 1, s.length());
				break;
			}

		}
		return openid;
	}

	private static String getQQKey(String content, String key) {

		String value = null;
		try {
			JSONObject session = new JSONObject(content);

			// optString returns "" rather than null when the key is absent.
			value = session.optString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		return value;

	}
	

	/**
	 * 更新账号信息
	 * 
	 * @param wechatUserInfo
	 */
	public static void updateProfileRequest(final WechatUserInfo wechatUserInfo) {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("nickname", wechatUserInfo.nickname);
		params.put("avatar_url", wechatUserInfo.headimgurl);
		params.put("gender", wechatUserInfo.sex);
		params.put("city", wechatUserInfo.city);
		params.put("province", wechatUserInfo.province);
		params.put("nation", wechatUserInfo.country);
		params.put("birthday", "");

		// The local player is updated before the request and again on success, so these fields
		// change even if the server rejects the update.
		AccountManager.getInstance().getUnifyLoginResult().player.image = wechatUserInfo.headimgurl;
		AccountManager.getInstance().getUnifyLoginResult().player.nickname = wechatUserInfo.nickname;

		UnifyLoginRequest.getInstance().accountUpdateProfile(params,
				new RequestCallback() {

					@Override
					public void onSuccess(int nStatusCode, Object result) {

						AccountManager.getInstance().getUnifyLoginResult().player.image = wechatUserInfo.headimgurl;
						AccountManager.getInstance().getUnifyLoginResult().player.nickname = wechatUserInfo.nickname;

					}

					@Override
					public void onFail(int failReason, Object result) {

					}
				});
	}

	/**
	 * 更新账号信息
	 * 
	 * @param qqUserInfo
	 */
	public static void updateProfileRequest(final QQUserInfo qqUserInfo) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", qqUserInfo.nickname);
		params.put("avatar_url", qqUserInfo.figureurl_qq_2);
		params.put("gender", qqUserInfo.gender);
		params.put("city", qqUserInfo.city);
		params.put("province", qqUserInfo.province);
		params.put("nation", "");
		params.put("birthday", qqUserInfo.year);

		// Both callbacks are empty, so a failed QQ profile update goes unnoticed.
		UnifyLoginRequest.getInstance().accountUpdateProfile(params,
				new RequestCallback() {

					@Override
					public void onSuccess(int nStatusCode, Object result) {

					}

					@Override
					public void onFail(int failReason, Object result) {

					}
				});
	}

	/**
	 * 微信 SDK 是否存在
	 */
	private static boolean isSupportWechat() {
		boolean isSupport = false;
		try {
			// Only the presence of the class is checked; a missing class is logged and reported as
			// unsupported.
			Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
			isSupport = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return isSupport;
	}

	/**
	 * QQ SDK 是否存在
	 */
	private static boolean isSupportQQ() {
		boolean isSupport = false;
		try {
			// The same reflection check as for WeChat, using the QQ SDK's entry class.
			Class.forName("com.tencent.tauth.Tencent");
			isSupport = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return isSupport;
	}

}
