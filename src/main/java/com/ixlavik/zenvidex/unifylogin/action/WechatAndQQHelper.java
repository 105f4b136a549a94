/*
 * Routes WeChat and QQ login calls to one of two implementations, Online or Casual, chosen by
 * static flags. checkoutSdkSupportVersion sets those flags by probing for each plugin framework's
 * class, so it must run before any other call; until then, or when neither class exists, each call
 * reports failure. When both are present, Online is chosen first. The profile-update methods send
 * third-party profile fields to the account server.
 */
package com.ixlavik.zenvidex.unifylogin.action;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.QQInfoCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.QQLoginCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatAndQQstatusCallback;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatInfoCallBack;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.WechatLoginCallBack;
import com.ixlavik.zenvidex.unifylogin.bean.QQUserInfo;
import com.ixlavik.zenvidex.unifylogin.bean.WechatUserInfo;
import com.ixlavik.zenvidex.unifylogin.callback.UnifyListener;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyErrorCode;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.zenvidex.unifylogin.tools.manger.AccountManager;

import java.util.HashMap;

public class WechatAndQQHelper {

	private static final String tag = "WechatAndQQHelper";

	/**
	 * Set by checkoutSdkSupportVersion and never cleared, so a later probe can only turn flags on.
	 */
	private static boolean isOnlineSdk = false;
	private static boolean isCasualSdk = false;
	public static boolean firstOnresume = true;

	/**
	 * 检查对外sdk支持
	 */
	public static void checkoutSdkSupportVersion() {

		try {
			// Class.forName throws instead of returning null, so reaching this test means the
			// class loaded.
			if (Class.forName("com.s1.lib.plugin.PluginManager") != null) {
				isCasualSdk = true;
			}
		} catch (ClassNotFoundException e) {
			// A missing class is only logged, and the flag keeps its previous value.
			e.printStackTrace();
		}

		try {
			if (Class.forName("com.ixlavik.zenvidex.base.plugin.PluginManager") != null) {
				isOnlineSdk = true;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		Log.i(tag, "isOnlineSdk = " + isOnlineSdk);
		Log.i(tag, "isCasualSdk = " + isCasualSdk);
	}

	/**
	 * 返回对外sdk的标记状态；此接口专为升级账号使用
	 * @param callback
	 */
	public static void getResultstatus(final WechatAndQQstatusCallback callback) {
		if (isOnlineSdk) {

			WechatAndQQHelperOnline.getResultstatus(callback);
		} else if (isCasualSdk) {
			WechatAndQQHelperCasual.getResultstatus(callback);
		} else {

			// The failure callback runs on a new thread, so callers must not assume it runs on the
			// caller's or the main thread.
			new Thread(new Runnable() {

				@Override
				public void run() {

					callback.onFail();
				}
			}).start();

		}

	}

	/**
	 * 获取微信登录后回调的值
	 *
	 * @param activity
	 * @param cb
	 */
	public static void getWechatLoginInfo(final Activity activity,
			final WechatLoginCallBack cb) {

		if (isOnlineSdk) {

			WechatAndQQHelperOnline.getWechatLoginInfo(activity, cb);

		} else if (isCasualSdk) {
			WechatAndQQHelperCasual.getWechatLoginInfo(activity, cb);
		} else {

			// Here, unlike in getResultstatus, the failure is reported synchronously on the
			// calling thread.
			cb.onFail("unsupportWechatAndQQlogin");

		}
	}

	/**
	 * 获取微信基本信息
	 * 
	 * @param activity
	 * @param cb
	 */
	public static void getWechatInfo(Activity activity,
			final WechatInfoCallBack cb) {

		if (isOnlineSdk) {
			WechatAndQQHelperOnline.getWechatInfo(activity, cb);
		} else if (isCasualSdk) {

			WechatAndQQHelperCasual.getWechatInfo(activity, cb);

		} else {
			cb.onFail("unsupportWechatAndQQlogin");
		}

	}

	/**
	 * 获取qq回调的值
	 * 
	 * @param activity
	 * @param cb
	 */

	public static void getQQLoginInfo(final Activity activity,
			final QQLoginCallBack cb) {

		if (isOnlineSdk) {

			WechatAndQQHelperOnline.getQQLoginInfo(activity, cb);
		} else if (isCasualSdk) {
			WechatAndQQHelperCasual.getQQLoginInfo(activity, cb);
		} else {

			cb.onFail("unsupportWechatAndQQlogin");

		}

	}

	/**
	 * 获取QQUserInfo
	 * 
	 * @param activity
	 * @param cb
	 */
	public static void getQQInfo(Activity activity, final QQInfoCallBack cb) {

		if (isOnlineSdk) {
			WechatAndQQHelperOnline.getQQInfo(activity, cb);
		} else if (isCasualSdk) {

			WechatAndQQHelperCasual.getQQInfo(activity, cb);
		} else {

			cb.onFail("unsupportWechatAndQQlogin");
		}

	}

	/**
	 * 用微信资料更新账号信息
	 *
	 * @param wechatUserInfo
	 * @param listener
	 */
	public static void updateProfileRequest(
			final WechatUserInfo wechatUserInfo, final UnifyListener listener) {
		// WeChat fields are mapped to the server's names, for example sex to gender and country to
		// nation; birthday is sent empty.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", wechatUserInfo.nickname);
		params.put("avatar_url", wechatUserInfo.headimgurl);
		params.put("gender", wechatUserInfo.sex);
		params.put("city", wechatUserInfo.city);
		params.put("province", wechatUserInfo.province);
		params.put("nation", wechatUserInfo.country);
		params.put("birthday", "");

		UnifyLoginRequest.getInstance().accountUpdateProfile(params,
				new RequestCallback() {

					@Override
					public void onSuccess(int nStatusCode, Object result) {

						// The cached player's avatar and nickname change only after the server
						// accepts the update.
						AccountManager.getInstance().getUnifyLoginResult().player.image = wechatUserInfo.headimgurl;
						AccountManager.getInstance().getUnifyLoginResult().player.nickname = wechatUserInfo.nickname;

						if (listener != null) {
							listener.onResult(UnifyErrorCode.errCode_Success,
									null);
						}

					}

					@Override
					public void onFail(int failReason, Object result) {

						// The toast uses the activity held in UnifyLoginCache, not a
						// caller-supplied context.
						Context mActivity = UnifyLoginCache.get()
								.getmActivity();

						// -1 表示网络错误，此时直接显示错误信息
						if (failReason != -1) {

							// For any other fail reason, result is parsed as a server response,
							// and its desc is shown.
							UnifyLoginRequest.Response response = UnifyLoginRequest.getInstance()
									.getResult(result.toString());
							Toast.makeText(mActivity, response.desc,
									Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(mActivity, result.toString(),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * 更新账号信息
	 * 
	 * @param qqUserInfo
	 */
	public static void updateProfileRequest(final QQUserInfo qqUserInfo) {
		// The QQ variant takes the avatar from figureurl_qq_2, sends nation empty and uses year as
		// birthday.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", qqUserInfo.nickname);
		params.put("avatar_url", qqUserInfo.figureurl_qq_2);
		params.put("gender", qqUserInfo.gender);
		params.put("city", qqUserInfo.city);
		params.put("province", qqUserInfo.province);
		params.put("nation", "");
		params.put("birthday", qqUserInfo.year);

		// Both callbacks are empty, so the outcome is ignored, and the local player is not
		// updated.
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

}
