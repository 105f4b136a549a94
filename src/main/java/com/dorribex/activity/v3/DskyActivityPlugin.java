/*
 * Plugin entry point for activities. It loads the module's string resources once, then routes each
 * request to ActivityRegistry, ActivityRequests, ActivityLoader, a type-specific launcher or a
 * plain HTTP call. Web-view shows are gated by the static activityShowing flag: showActivityView
 * sets it and posts a launch task, and later calls are dropped until the flag is cleared again.
 * Replies reach callers through small callback classes given this plugin, and onCallback routes a
 * result through post. For the two ranking tags, postUserInfo first needs a nickname from cached
 * or fetched user info, or else shows the activity to obtain one.
 */
package com.dorribex.activity.v3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.activity.v3.core.ActivityLoader;
import com.dorribex.activity.v3.core.ActivityRegistry;
import com.dorribex.activity.v3.impl.ActivityLauncher;
import com.dorribex.activity.v3.request.ActivityRequests;
import com.dorribex.jo.api.ActivityV3Interface;
import com.s1.json.core.JsonMapper;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.RequestCache;
import com.sdk.lib.internal.ResourceHost;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DskyActivityPlugin extends Plugin implements ActivityV3Interface,
		OnLoginListener {

	private static final String TAG = "SkynetActivityPlugin";

	/**
	 * Static and package-visible so that ActivityInternal and ActivityLaunchH5Callback can clear
	 * it; one flag covers every instance.
	 */
	static boolean activityShowing = false;
	/**
	 * Created and loaded only by the first onInitialize; getResValueByTag dereferences it, so it
	 * must not run before initialization.
	 */
	private static ResourceHost resources;

	@Override
	protected void onInitialize(Context context) {
		if (resources == null) {
			resources = new ResourceHost(context);
			resources.addResource("dorribex/activity/v3", "string", new String[]{"values.xml"});
			resources.load();
		}
		ResourceHost.getInstance(context);
	}

	public static String getResValueByTag(String tag) {
		return resources.getString(tag);
	}

	@Override
	public void getActiveInfo(String activityType,
							  Map<String, Object> paramsMap, PluginResultHandler callback) {
		// A fresh registry per call; paramsMap is not passed on.
		new ActivityRegistry().requestActiveInfo(activityType,
				new PostingResultHandler(this, callback));
	}

	@Override
	public void getGiftBagPushConfig(Map<String, Object> paramsMap,
									 PluginResultHandler callback) {
		PluginResultForwarder command = new PluginResultForwarder(this,
				callback);
		// Values are stringified with "" +, so a null value becomes "null" and a number 5 becomes
		// "5". The fixed keys put after the loop overwrite any caller entries with the same names.
		Map<String, String> cast = new HashMap<String, String>();
		if (paramsMap != null) {
			for (String key : paramsMap.keySet()) {
				cast.put(key, "" + paramsMap.get(key));
			}
		}
		cast.put("platform", "" + 1);
		cast.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
		cast.put("channel_id", RemoteConfig.getInstance().getChannelId());
		// A null SIM type is also sent as the text "null".
		String st = DeviceInfo.getSimType(RemoteConfig.getInstance().getContext());
		cast.put("sim_type", "" + st);

		String game_version = RemoteConfig.getInstance().getConfigValue("game_version");
		cast.put("game_version", game_version);
		HttpClient2.requestWithTimeout("GET", "alert/rule",
				cast, 4353, null, 5000, command);
	}

	@Override
	public void getActivityList(Map<String, String> paramsMap,
								PluginResultHandler callback) {
		// With no callback nothing is requested, only logged.
		if (callback != null) {
			new ActivityRegistry().requestActivityList(paramsMap, new RankingResultHandler(
					this, callback));
		} else {
			Log.e(TAG, "PluginResultHandler callback object is null");
		}
	}

	protected static void setShowActivityStatus(boolean result) {
		activityShowing = result;
	}

	/**
	 * h5 v2
	 * 
	 */
	@Override
	public void showActivityViewV2(Activity context, int activityId,
			Map<String, Object> extra, ActivityH5Callback callback) {
		// Passed on as the version; in ActivityInternal.show, 3 or higher selects the ConmonJsV2
		// bridge and the game-money report.
		int v = 3;
		showActivityView(context, activityId, extra, callback, v);
	}

	/**
	 * h5 whatever which version.
	 * 
	 */
	@Override
	public void showActivityView(Activity context, int activityId,
			Map<String, Object> extra, ActivityH5Callback callback, int version) {
		LogUtil.i(TAG, "activityId:" + activityId + ",extra:"
				+ new JsonMapper().toJson(extra));
		// One web view at a time: a call while the flag is set only logs, and its callback is
		// never invoked.
		if (activityShowing) {
			Log.e(TAG, "showActivityViewV2 was called.");
			return;
		}

		// Set before posting, so a second call arriving before the task runs is rejected too.
		activityShowing = true;
		post(new ActivityLaunchTask(
				this, context, activityId, callback, extra, version));
	}

	/**
	 * Same gate as the overload above, but it posts an ActivityRelaunchTask carrying a host
	 * listener instead of an H5 callback.
	 */
	public void showActivityView(Activity context, int activityId,
			Map<String, Object> extra, ActivityInternal.ActivityV3HostListener callback,
			int version) {
		LogUtil.i(TAG, "activityId:" + activityId + ",extra:"
				+ new JsonMapper().toJson(extra));
		if (activityShowing) {
			Log.e(TAG, "showActivityViewV2 was called.");
			return;
		}

		activityShowing = true;
		post(new ActivityRelaunchTask(
				this, context, activityId, callback, extra, version));
	}

	@Override
	public void showActivityView(Activity context, int activityId, int ticket,
			ActivityV3Callback callback) {
		// This ticket variant does not check or set the showing flag.
		String topType = ActivityRegistry.getActivityType(activityId);
		ActivityStatLogger.getInstance().logView(String.valueOf(activityId),
				topType);
		ActivityLoader loader = new ActivityLoader();
		loader.show(context, activityId, ticket,
				new ActivityV3CallbackForwarder(this, callback));
	}

	@Override
	public void showActivityView(Activity context, int activityId,
			final ActivityV3Callback callback) {

		// The view is logged before the null check, so rejected calls are counted too.
		String topType = ActivityRegistry.getActivityType(activityId);
		ActivityStatLogger.getInstance().logView(String.valueOf(activityId),
				topType);

		if (callback == null) {
			Log.e(TAG, "showActivityView ActivityV3Callback object is null");
			return;
		}

		// All three lookup failures report code -5 with the "activity_no_found" resource string.
		if (!ActivityRegistry.hasActivity(activityId)) {
			Log.e(TAG, "showActivityView activity on found");
			callback.onFailed(-5, getResValueByTag("activity_no_found"));
			return;
		}

		String type = ActivityRegistry.getActivityType(activityId);
		if (TextUtils.isEmpty(type)) {
			Log.e(TAG, "showActivityView activityType is null");
			callback.onFailed(-5, getResValueByTag("activity_no_found"));
			return;
		}

		final ActivityLauncher launcher = ActivityRegistry.getLauncher(type);
		if (launcher != null) {
			launcher.show(context, activityId,
					new ActivityV3CallbackRelay(this, callback));
		} else {
			Log.e(TAG, "showActivityView api is null");
			callback.onFailed(-5, getResValueByTag("activity_no_found"));
		}
	}

	@Override
	public void queryUserGameData(List<String> dataTypeList,
								  PluginResultHandler callback) {
		if (callback == null) {
			Log.e(TAG, "PluginResultHandler callback object is null");
			return;
		}
	}

	@Override
	public void reportUserGameData(String dataType,
								   Map<String, String> dataMap, PluginResultHandler callback) {
		if (callback == null) {
			Log.e(TAG, "PluginResultHandler callback object is null");
			return;
		}

		// Only these two data types are forwarded; any other returns without a reply.
		if (dataType.equals("tencent_awards_bag")
				|| dataType.equals("yyb_lucky_draw_awards")) {
			ActivityRegistry.getLauncher(dataType).reportUserData(dataType, dataMap,
					new PluginReplyCallback(this, callback));
		}
	}

	/**
	 * Hands the result to post through a PluginResultDispatcher rather than calling the handler
	 * directly.
	 */
	final void onCallback(final PluginResultHandler callback, final PluginResult result) {
		post(new PluginResultDispatcher(this, callback, result));
	}

	@Override
	public void getUserInfo(int activityId, Map<String, Object> extra,
			PluginResultHandler callback) {
		ActivityRequests.getUserInfo(activityId, extra,
				new JsonResultCallback(this, callback));
	}

	@Override
	public void postUserInfo(int activityId, Map<String, Object> extra,
			PluginResultHandler callback) {
		ActivityRequests.postUserInfo(activityId, extra,
				new JsonErrorCallback(this, callback));
	}

	@Override
	public void postUserInfo(Activity context, int activityId,
			Map<String, Object> extra, PluginResultHandler callback) {
		// Compared case-insensitively; an empty tag or any other tag skips the nickname step and
		// posts directly.
		String type = ActivityRegistry.getActivityTag(activityId);
		if (TextUtils.isEmpty(type)
				|| (!type.equalsIgnoreCase("phb_guobaozhengba") && !type
						.equalsIgnoreCase("phb_guobaoleitai"))) {
			ActivityRequests.postUserInfoEncoded(activityId, extra,
					new MakeRespCallback(this, callback));
			return;
		}

		addUserInfo(context, activityId, extra, callback);
	}

	/**
	 * For example, makeResp(0, "ok") yields {"error_code":0,"msg":"ok"}, while a null msg is
	 * dropped by JSONObject.put, giving {"error_code":0}.
	 */
	final String makeResp(int err_code, String msg) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("error_code", err_code);
			ret.put("msg", msg);
		} catch (Exception e) {

		}
		return ret.toString();
	}

	@Override
	public void getActivityExtraInfo(int activityId, Map<String, Object> extra,
			PluginResultHandler callback) {
		ActivityRequests.getActiveExtInfo(activityId, extra,
				new JsonValueCallback(this, callback));
	}

	@Override
	public void postUserInfoV2(int activityId, Map<String, Object> extra,
			PluginResultHandler callback) {
		ActivityRequests.postUserInfoEncoded(activityId,
				extra, new JsonStringCallback(this, callback));
	}

	final void postUserInfoH5(Activity context, String valueIfNeed,
			int activityId, Map<String, Object> extra, PluginResultHandler callback) {

		// The nickname sits at result.ranking.my.nickname; invalid JSON or any missing level
		// leaves it null.
		String nick = null;
		try {
			JSONObject root = new JSONObject(valueIfNeed);
			JSONObject result = root.getJSONObject("result");
			JSONObject ranking = result.getJSONObject("ranking");
			JSONObject my = ranking.getJSONObject("my");
			nick = my.getString("nickname");
		} catch (Exception err) {
			err.printStackTrace();
		}

		// Without a nickname, only event_key (matched case-insensitively) goes to the view, while
		// the full extra travels in UserInfoPostCallback.
		if (TextUtils.isEmpty(nick)) {
			Map<String, Object> params = new HashMap<String, Object>();
			if (extra != null) {
				for (String key : extra.keySet()) {
					if (key.equalsIgnoreCase("event_key"))
						params.put(key, extra.get(key));
				}
			}

			// Subject to the showing gate: if a view is already up, nothing happens and the
			// callback is never called.
			showActivityView(context, activityId, params,
					new UserInfoPostCallback(this, callback, extra, activityId), 2);
		} else {
			// A non-null extra is the caller's own map, which gains the nickname entry.
			if (extra == null) {
				extra = new HashMap<String, Object>();
			}
			extra.put("nickname", nick);
			ActivityRequests.postUserInfoEncoded(activityId, extra,
					new MakeRespCallbackB(this, callback));
		}
	}

	private void addUserInfo(
			final Activity context,
			final int activityId,
			final Map<String, Object> extra,
			final PluginResultHandler callback) {

		// A cached user-info response saves the network fetch.
		String valueIfNeed = RequestCache.getInstance().getCache(
				"activity/get_user_info");

		if (!TextUtils.isEmpty(valueIfNeed)) {
			postUserInfoH5(context, valueIfNeed, activityId, extra, callback);
			return;
		}

		// Fetched without extra; UserInfoFetchCallback continues with the caller's values.
		ActivityRequests.getUserInfo(activityId, null,
				new UserInfoFetchCallback(
						this, context, activityId, extra, callback));
	}

	@Override
	public void onUserLoggedIn(Activity context) {

		// Both attributes are cast to String, so a non-String value throws ClassCastException.
		String userId = (String) RemoteConfig.getInstance().getAttribute("Userid");
		String gameId = (String) RemoteConfig.getInstance().getAttribute("Gameid");

		PreferenceStore.putString2("act_uid", userId);
		PreferenceStore.putString2("act_gid", gameId);

	}

	/**
	 * 对h5活动的一个内部封装
	 * 
	 * 
	 */
	public static class InternalListener implements ActivityH5Callback {

		@Override
		public void onPayMoney(String extra) {
		}

		@Override
		public void onPutAwards(String extra) {
		}

		public void onResp(Map<String, String> extra) {
		}

		@Override
		public void onFailed(String eventId, int errCode, String errMsg) {
		}

		@Override
		public void returnToGame(String eventId, int resCode) {
		}
	}

}
