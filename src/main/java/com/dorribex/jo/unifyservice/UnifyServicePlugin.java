/*
 * Bridges the plugin framework's unify service interface to the UnifyService SDK. Most methods
 * forward directly, and SDK callbacks are wrapped in small adapter classes that report back
 * through a PluginResultHandler. Initialization first fills the caller's params map with game,
 * channel, consumer and device values from SettingsStore and RemoteConfig, then starts the SDK. Of
 * the lifecycle hooks, only resume and finish reach the SDK. WeChat request and response objects
 * are passed on only when the WeChat SDK class is present and the object has the expected type.
 */
package com.dorribex.jo.unifyservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.acronym.unifyservice.UnifyServiceApi;
import com.acronym.unifyservice.api.UnifyService;
import com.app.lib.config.SdkConfig;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.SettingsStore;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UnifyServiceInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;

public class UnifyServicePlugin extends Plugin implements UnifyServiceInterface, OnLifeCycleListener {

	public static final String TAG = UnifyServicePlugin.class.getSimpleName();

	@Override
	public void onApplicationCreate(Context app) {

	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {
		UnifyService.onActivityResume(activity);
	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void unifyServiceInit(Activity activity, HashMap<String, Object> params, PluginResultHandler callback) {
		// combineParam must run before initWithParams because it writes the identifiers the SDK
		// reads. It changes the caller's map in place, so any existing entries under the same keys
		// are overwritten.
		combineParam(activity, params);
		UnifyService.initWithParams(activity, params, new UnifyServiceInitCallback(this, callback));
	}

	@Override
	public void setMessageChangeListener(PluginResultHandler callback) {
		// Registers a lasting listener for message changes. UnreadCountCallback logs the map size
		// and tolerates a null handler.
		UnifyService.setMessageCallBack(new UnreadCountCallback(this, callback));
	}

	@Override
	public void show(Activity activity) {
		UnifyService.show(activity);
	}

	@Override
	public void show(Activity activity, int deltaX, int deltaY, float anchor) {
		UnifyService.show(activity, deltaX, deltaY, anchor);
	}

	@Override
	public void hide() {
		UnifyService.hide();
	}

	@Override
	public void showMenuView(Activity activity) {
		UnifyService.showMenuView(activity);
	}

	@Override
	public void hideMenuView() {
		UnifyService.hideMenuView();
	}

	@Override
	public void getUnreadMessageCount(PluginResultHandler callback) {
		// This is a single query. UnreadCountForwarder passes the returned map straight to the
		// callback with OK status.
		UnifyService.getUnreadMessageCount(new UnreadCountForwarder(this, callback));
	}

	private void combineParam(Activity activity, HashMap<String, Object> params) {
		// gameType is fixed to the string "2". The other values are read from local settings and
		// remote config at the time of the call.
		params.put("gameType", "2");
		params.put("gameId", SettingsStore.getInstance(activity).getConfig("game_id"));
		String weixinAppId = RemoteConfig.getInstance().getString("weixin_app_id");
		LogUtil.d(TAG, "weixin_app_id : " + weixinAppId);
		params.put("wxAppid", weixinAppId);
		params.put("channelId", RemoteConfig.getInstance().getChannelId());
		params.put("consumerKey", RemoteConfig.getInstance().getConsumerKey());
		params.put("consumerSecret", RemoteConfig.getInstance().getConsumerSecret());
		params.put("deviceId", RemoteConfig.getInstance().getDeviceId());

		StringBuilder sb;
		// Dumps every param as a debug log only when the backdoor flag is set. Keys appear in
		// HashMap iteration order.
		if (SdkConfig.backdoorEnabled) {
			sb = new StringBuilder();
			for (String key : params.keySet()) {
				// the secret is masked so it never reaches the log
				Object value = "consumerSecret".equals(key) ? "***" : params.get(key);
				sb.append("  " + key + "=" + value);
			}
			LogUtil.d(TAG, sb.toString());
		}
	}

	@Override
	public void wechatReqCallback(Activity activity, Object object) {
		// The class check comes before the instanceof, so BaseReq is referenced only when the
		// WeChat SDK is on the classpath. Otherwise the call is only logged.
		if (!DeviceInfo.hasClass("com.tencent.mm.opensdk.modelbase.BaseReq")) {
			LogUtil.d(TAG, "wx res not found 1");
		} else {
			if (object instanceof BaseReq) {
				UnifyServiceApi.wechatReqCallback(activity, (BaseReq) object);
			} else {
				LogUtil.d(TAG, "wx req obj error ");
			}
		}
	}

	@Override
	public void wechatRspCallback(Activity activity, Object object) {
		if (!DeviceInfo.hasClass("com.tencent.mm.opensdk.modelbase.BaseResp")) {
			LogUtil.d(TAG, "wx res not found 2");
		} else {
			if (object instanceof BaseResp) {
				UnifyServiceApi.wechatRespCallBack(activity, (BaseResp) object);
			} else {
				LogUtil.d(TAG, "wx rsp obj error ");
			}
		}
	}

	@Override
	public void onFinish(Activity activity) {
		UnifyService.onActivityFinish(activity);
	}

	@Override
	protected void onInitialize(Context context) {

	}

}
