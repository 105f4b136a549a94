/*
 * Decides whether the installed game version is behind the one the update server reports, and
 * tells the caller how. Each public check first reads the cached server reply under
 * "version/checkupdate". Depending on the method, it either acts on that copy or falls through to
 * an HTTP GET whose callback refills the cache. Versions are compared by isLatestVersion. Optional
 * prompts are gated by shouldShowTip, which combines an encrypted per-day tip count kept in
 * PreferenceStore with the per-network flags in UpdateInfo. Outcomes reach the caller as tasks
 * posted through the plugin, or as update dialogs.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.dorribex.impl.bean.UpdateInfo;
import com.dorribex.impl.net.NetworkUtil;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.RequestCache;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.DeviceIdUtil;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.DesCipher;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PreferenceStore;
import com.s1.json.core.JsonMapper;
import com.app.lib.config.SdkConfig;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public final class UpdateChecker {
	private static final String TAG = "UpdateChecker";
	
	/**
	 * Codes written into the "ret" field by buildResultJson; zero means the installed version is
	 * current.
	 */
	public static final int RET_LAST_VERSION = 0;
	public static final int RET_UPDATE_FAILED = -100;
	public static final int RET_NETWORK_ERROR = -200;
	public static final int RET_NO_TIP_UPDATE = -101;
	
	/**
	 * Supplies the application context and the post method used to deliver results; the callback
	 * classes reach it through this field.
	 */
	DskyPlugin plugin;
	public UpdateChecker(DskyPlugin plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * True only when is_use_custom_update equals "true" ignoring case; a missing or empty value
	 * gives false.
	 */
	boolean isCustomUpdateEnabled() {
		boolean custom = false;
		RemoteConfig context = RemoteConfig.getInstance(plugin.getApplicationContext());
		String use_custom_update = context.getValue("is_use_custom_update");
		if(!TextUtils.isEmpty(use_custom_update) && use_custom_update.equalsIgnoreCase("true"))
			custom = true;
		return custom;
	}
	
	// 升级接口
	interface UpdateCallback {
		/**
		 * UpdateDialog implements this; checkUpdateWithCallback passes a cached forced update
		 * straight to onUpdateInfo.
		 */
		void setResultHandler(PluginResultHandler handler);
		void onUpdateInfo(UpdateInfo info);
		void onError(ServerError err);
	}
	
	public final void checkUpdate(final PluginResultHandler handler) {
		RequestCache cache = RequestCache.getInstance();
		String content = cache.getCache("version/checkupdate");
		
		// 缓存处理
		if (!TextUtils.isEmpty(content)) {
			JsonMapper mapper = new JsonMapper();
			UpdateInfo info = mapper.fromJson(content, UpdateInfo.class);
			
			// 检查是否最新
			RemoteConfig	context = RemoteConfig.getInstance();
			String cur_version = context.getValue("game_version");
			boolean is_latest = isLatestVersion(cur_version, info.version);
			
			// 非最新版本且强制更新
			if (!is_latest && info.is_force) {
				UpdateCallback tipUpdateDialog = new UpdateDialog(plugin);
				tipUpdateDialog.setResultHandler(handler);
				tipUpdateDialog.onUpdateInfo(info);
				return;
			}
			// A newer but unforced cached version, or a latest one with no handler, falls through
			// and asks the server again.
			if (is_latest && handler != null) {
				plugin.post(new LastVersionNotifier(this, handler));
				return;
			}
		}
		
		// 判断网络
		boolean network_enable = DeviceInfo.isNetworkEnabled(plugin.getApplicationContext());
		if (!network_enable) {
			boolean is_backdoor = SdkConfig.backdoorEnabled;
			if (handler != null)
				plugin.post(new NetworkErrorMessageNotifier(this, handler));
		} else {
			RemoteConfig appContext = RemoteConfig.getInstance();
			// game_type "1" gives the reply a cache lifetime of 0; any other value gives 24*60*60.
			long cache_time = !appContext.getValue("game_type").trim().equals("1") ? 24 * 60 * 60 : 0;
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("game_uri", plugin.getApplicationContext().getPackageName());
			params.put("internal_version", appContext.getValue("game_version"));
			params.put("channel_id", appContext.getChannelId());
			
			HttpClient2.request("GET", "version/checkupdate", params, 256,
					UpdateInfo.class, new UpdateInfoCallback(this, cache_time, handler));
		}
	}
	
	/**
	 * Same cache and request flow as checkUpdate, but results go to the given UpdateCallback. Only
	 * a cached forced update is reported directly; everything else is left to
	 * UpdateCheckCallback2.
	 */
	public final void checkUpdateWithCallback(final UpdateCallback callback)  {
		RequestCache cache = RequestCache.getInstance();
		String content = cache.getCache("version/checkupdate");
		LogUtil.d(TAG, "checkUpdate content:" + content);
		
		// 缓存处理
		if (!TextUtils.isEmpty(content)) {
			JsonMapper mapper = new JsonMapper();
			UpdateInfo info = mapper.fromJson(content, UpdateInfo.class);
			
			// 检查是否最新
			RemoteConfig	context = RemoteConfig.getInstance();
			String cur_version = context.getValue("game_version");
			boolean is_latest = isLatestVersion(cur_version, info.version);
			LogUtil.d(TAG, "is last game version:" + is_latest);
			
			// 非最新版本且强制更新
			if (!is_latest && info.is_force) {
				LogUtil.d(TAG, "Getting apk");
				callback.onUpdateInfo(info);
				return;
			}
		}
		
		// 判断网络
		boolean network_enable = DeviceInfo.isNetworkEnabled(plugin.getApplicationContext());
		// Without a network, this variant returns silently and the callback hears nothing.
		if(!network_enable) {
			boolean is_backdoor = SdkConfig.backdoorEnabled;
			return;
		}
		
		long cache_time = 0;
		RemoteConfig appContext = RemoteConfig.getInstance();
		String gameType = appContext.getValue("game_type").trim();
		// For non-"1" game types, a stored checkUpdate_time less than a day old skips the request.
		// For example, a value three hours old gives 10,800,000 ms, which is below 86,400,000, so
		// the method returns. Math.abs makes a stored time in the future also throttle when it is
		// within a day.
		if (!gameType.equals("1")) {
			cache_time = 24 * 60 * 60;
			try {
				String str = PreferenceStore.getString("checkUpdate_time");
				if (!TextUtils.isEmpty(str)) {
					long lastCheckTime = Long.parseLong(str);
					if (Math.abs(System.currentTimeMillis() - lastCheckTime) < 24 * 60 * 60 * 1000L)
						return;
				}
				// If the stored value is not a number, parseLong throws and the empty catch lets
				// the request go ahead with the one-day lifetime.
				cache_time = 24 * 60 * 60;
			} catch (Exception exc) {
			}
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		String curGameVersion = appContext.getValue("game_version");
		
		params.put("game_uri", plugin.getApplicationContext().getPackageName());
		params.put("internal_version", curGameVersion);
		params.put("channel_id", appContext.getChannelId());
		
		HttpClient2.request("GET",
			"version/checkupdate",
			params,
			256,
			UpdateInfo.class,
			new UpdateCheckCallback2(this, cache_time, callback));
	}

	/**
	 * Compares the part before "_" numerically slot by slot. For example, "1.2" against "1.2.0" is
	 * latest because of padding. When both strings carry a "_" suffix and the main part is at
	 * least the newest, the suffixes decide: "2.1_5" against "2.1_7" gives false. If the main part
	 * is lower, the result stays false.
	 */
	static boolean isLatestVersion(String currentVersion, String newestVersion) {
		boolean isLatest = false;

		String[] curSlices = currentVersion.split("_");
		String[] newSlices = newestVersion.split("_");

		long[] curVersions = parseVersion(curSlices[0]);
		long[] newVersions = parseVersion(newSlices[0]);

		final boolean hasTimeStamp = curSlices.length > 1 && newSlices.length > 1;
		if (hasTimeStamp) {
			if (isVersionAtLeast(curVersions, newVersions)) {
				long[] curTimeStampVersions = parseVersion(curSlices[1]);
				long[] newTimeStampVersions = parseVersion(newSlices[1]);
				isLatest = isVersionAtLeast(curTimeStampVersions,
						newTimeStampVersions);
			}
		} else {
			isLatest = isVersionAtLeast(curVersions, newVersions);
		}
		return isLatest;
	}
	
	/**
	 * Pads the shorter array with zeros so both have equal length, then returns true when current
	 * is greater than or equal to target. For example, [1,10] against [1,9] is decided at the
	 * second slot and gives true.
	 */
	private static boolean isVersionAtLeast(long[] currentVersions, long[] targetVersions) {
		boolean isLatest = false;
		switch (currentVersions.length > targetVersions.length ? 1
				: currentVersions.length < targetVersions.length ? -1 : 0) {
		case 1:
			targetVersions = padVersion(currentVersions.length, targetVersions);
			break;
		case -1:
			currentVersions = padVersion(targetVersions.length, currentVersions);
			break;
		default:
			break;
		}
		// The first differing slot decides the result; if every slot is equal, the result is true.
		for (int i = 0; i < targetVersions.length; i++) {
			if (currentVersions[i] > targetVersions[i]) {
				isLatest = true;
				break;
			} else if (currentVersions[i] < targetVersions[i]) {
				isLatest = false;
				break;
			}
			isLatest = true;
		}
		return isLatest;
	}

	/**
	 * Copies versions into an array of length count and fills the remaining slots with 0. It is
	 * only called with count larger than versions.length.
	 */
	private static long[] padVersion(int count, long[] versions) {
		long[] padVersions = new long[count];
		for (int i = 0, len = padVersions.length, j = 0; i < len; i++) {
			if (j < versions.length) {
				padVersions[i] = versions[j++];
			} else {
				padVersions[i] = 0;
			}
		}
		return padVersions;
	}

	/**
	 * Drops leading non-digit characters, then splits on dots. For example, "v1.2.3" becomes
	 * [1,2,3]. "beta" is stripped down to "a", which is not a digit, so it yields [0], as does an
	 * empty string. A non-numeric inner slice such as "1.2b" makes Long.parseLong throw
	 * NumberFormatException to the caller.
	 */
	private static long[] parseVersion(String version) {
		// Stops at the first digit, or when only one character remains, so the string is never
		// emptied by this loop.
		while (version.length() > 1) {
			try {
				Long.parseLong(String.valueOf(version.charAt(0)));
				break;
			} catch (Exception e) {
				version = version.substring(1);
			}
		}

		if (version.length() == 0 || !Character.isDigit(version.charAt(0)))
			return new long[] { 0 };

		String[] slices = version.split("\\.");
		long[] versions = new long[slices.length];

		for (int i = 0, len = versions.length; i < len; i++)
			versions[i] = Long.parseLong(slices[i]);

		return versions;
	}
	
	/**
	 * The stored record decrypts to "time", the separator, then "count"; this returns the time
	 * part, or -1 when nothing is stored.
	 */
	private static long getTipUpdateTime() {
		long tipUpdateTime = -1;
		// 解密获取最后弹出更新时间
		String encrypted = PreferenceStore.getString("tip_update_lasttime_times");
		if (!TextUtils.isEmpty(encrypted)) {
			DesCipher cipher = new DesCipher("_T_em_pCa_che_");
			String decrypted = cipher.decrypt(encrypted);
			String[] slices = decrypted.split("_T_em_pCa_che_");
			if (slices.length > 0) {
				tipUpdateTime = Long.valueOf(slices[0]);
			}
		}
		return tipUpdateTime;
	}
	
	/**
	 * Returns the count part of the same record, or -1 when the record is absent or has no second
	 * part.
	 */
	private static int getTipUpdateCount() {
		int tipUpdateCount = -1;
		String encrypted = PreferenceStore.getString("tip_update_lasttime_times");
		if (!TextUtils.isEmpty(encrypted)) {
			DesCipher cipher = new DesCipher("_T_em_pCa_che_");
			String decrypted = cipher.decrypt(encrypted);
			String[] slices = decrypted.split("_T_em_pCa_che_");
			if (slices.length >= 2) {
				tipUpdateCount = Integer.valueOf(slices[1]);
			}
		}
		return tipUpdateCount;
	}
	
	/**
	 * Writes the record in the exact form the readers split: time, separator, count, encrypted
	 * with the same cipher key.
	 */
	private static void saveTipUpdateRecord(long time, int count) {
		StringBuffer timeCountBuf = new StringBuffer()
			.append(String.valueOf(time))
			.append("_T_em_pCa_che_")
			.append(String.valueOf(count));
		PreferenceStore.remove("tip_update_lasttime_times");
		DesCipher cipher = new DesCipher("_T_em_pCa_che_");
		String encrypted = cipher.encrypt(timeCountBuf.toString());
		PreferenceStore.putString2("tip_update_lasttime_times", encrypted);
	}
	
	/**
	 * After this, the next shouldTipByDay treats the tip as the first one ever shown.
	 */
	static void clearTipUpdateRecord() {
		PreferenceStore.remove("tip_update_lasttime_times");
	}
	
	/**
	 * Counts tips per calendar day and returns whether another tip is allowed, saving the new
	 * count as a side effect. With day_tip_times 2: the first call finds no record, saves count 1
	 * and returns true. A second call the same day sees 1 < 2, saves 2 and returns true. A third
	 * sees 2 < 2 fail and returns false. The first call on a new day resets the count to 1.
	 */
	private boolean shouldTipByDay(UpdateInfo info) {
		boolean flag = false;
		if (!info.limit_day_tip_update_times) {
			flag = true;
		} else {
			String encrypted = PreferenceStore.getString("tip_update_lasttime_times");

			long tipUpdateTime = -1;
			if (!TextUtils.isEmpty(encrypted)) {
				DesCipher cipher = new DesCipher("_T_em_pCa_che_");
				String decrypted = cipher.decrypt(encrypted);
				String[] slices = decrypted.split("_T_em_pCa_che_");
				if (slices.length > 0) {
					tipUpdateTime = Long.valueOf(slices[0]);
				}
			}

			if (-1 == tipUpdateTime) {
				saveTipUpdateRecord(System.currentTimeMillis(), 1);
				flag = true; //还没弹更新提示框的情况
			} else {
				long current = System.currentTimeMillis();

				Calendar currentCal = Calendar.getInstance();
				currentCal.setTimeInMillis(current);

				Calendar lastTipUpdateCal = Calendar.getInstance();
				lastTipUpdateCal.setTimeInMillis(tipUpdateTime);
				
				// The day match uses the device's default time zone, so "same day" follows local
				// midnight.
				if (currentCal.get(Calendar.YEAR) == lastTipUpdateCal.get(Calendar.YEAR)
					&&currentCal.get(Calendar.MONTH) == lastTipUpdateCal.get(Calendar.MONTH)
					&& currentCal.get(Calendar.DAY_OF_MONTH) == lastTipUpdateCal.get(Calendar.DAY_OF_MONTH)) {
					
					// If the record has a time but no count, getTipUpdateCount gives -1, and the
					// increment stores a count of 0.
					int tipUpdateCount = UpdateChecker.getTipUpdateCount();
					if (tipUpdateCount < info.day_tip_times) {
						tipUpdateTime = System.currentTimeMillis();
						UpdateChecker.saveTipUpdateRecord(tipUpdateTime, ++tipUpdateCount);
						flag = true;
					} else {
						LogUtil.d(TAG, "Reached day tip times!");
					}
				} else {
					saveTipUpdateRecord(System.currentTimeMillis(), 1);
					flag = true;
				}
			}
		}
		return flag;
	}
	
	/**
	 * Class 4, 2 and 3 consult update_tip_wifi, update_tip_2g and update_tip_3g respectively.
	 */
	private boolean isNetworkTipAllowed(UpdateInfo info) {
		boolean tipUpdate = false;
		
		int networkClass = NetworkUtil.getNetworkClass(plugin.getApplicationContext());
		if (networkClass == 4) { // WIFI
			if (info.update_tip_wifi) //允许弹WIFI连接的更新提示
				tipUpdate = true;
			else
				LogUtil.d(TAG, "Is wifi, Isn't tip update!, Reason update tip wifi false");
		} else if (networkClass == 2) { // 2G
			if (info.update_tip_2g)//允许弹2G网络的更新提示
				tipUpdate = true;
			else
				LogUtil.d(TAG, "is 2g isn't tip update!");
		} else if (networkClass == 3) { // 3G
			if (info.update_tip_3g) //允许弹3G网络的更新提示
				tipUpdate = true;
			else
				LogUtil.d(TAG, "is 3g isn't tip update!");
		} else if (DeviceInfo.isNetworkEnabled(plugin.getApplicationContext())) { //不能区分网络类型的情况
			LogUtil.d(TAG, "Can't distinguish network but network enable!");
			tipUpdate = true;
		}
		return tipUpdate;
	}
	
	/**
	 * The day check runs first and records a tip even if the network check then refuses. When the
	 * day limit is reached, the network is not checked at all.
	 */
	boolean shouldShowTip(UpdateInfo info) {
		boolean result = false;
		
		// 当前时间是否允许弹更新提示框
		if (shouldTipByDay(info)) {
			// 当前网络是否允许弹更新提示框
			if (isNetworkTipAllowed(info)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Works only from the cached reply and never contacts the server. Latest gives
	 * ZeroCodeErrorTask. An older version opens the update dialog, first asking for storage access
	 * when needed. No cache gives MinusHundredErrorTask.
	 */
	public final void forceUpdate(final PluginResultHandler handler) {
		UpdateDialog tipUpdateDialog = new UpdateDialog(plugin);

		RequestCache cache = RequestCache.getInstance();
		String content = cache.getCache("version/checkupdate");

		// 缓存处理
		if (!TextUtils.isEmpty(content)) {
			JsonMapper mapper = new JsonMapper();
			UpdateInfo info = mapper.fromJson(content, UpdateInfo.class);

			RemoteConfig context = RemoteConfig.getInstance();
			String cur_version = context.getValue("game_version");

			// 检查是否最新
			boolean is_latest = isLatestVersion(cur_version, info.version);
			if (is_latest) {
				if(handler != null)
					plugin.post(new ZeroCodeErrorTask(this, handler));
			}
			else {
				tipUpdateDialog.setResultHandler(handler);
				try {
					// The confirm dialog replaces the direct update when external storage is
					// unmounted or either read or write permission is missing on the current
					// activity.
					if (RemoteConfig.getInstance() != null
							&& RemoteConfig.getInstance().getCurrentActivity() != null) {
						Activity currentActivity = RemoteConfig.getInstance()
								.getCurrentActivity();
						if (!DeviceIdUtil.isSdCardMounted()
								|| !DeviceIdUtil
										.hasPermission(
												currentActivity,
												"android.permission.WRITE_EXTERNAL_STORAGE")
								|| !DeviceIdUtil
										.hasPermission(
												currentActivity,
												"android.permission.READ_EXTERNAL_STORAGE")) {
							UpdateDialog.showConfirmDialog(
									info != null ? info.is_force : true,
									currentActivity,
									new StoragePermissionCallback(this, currentActivity, tipUpdateDialog, info));
						} else {
							tipUpdateDialog.showUpdateInfo(info);
						}
					} else {
						tipUpdateDialog.showUpdateInfo(info);
					}
				} catch (Exception e) {
					// Any exception during the activity or permission lookup falls back to showing
					// the update directly.
					tipUpdateDialog.showUpdateInfo(info);
				}
			}

			return;
		}

		// 回调通知
		if (handler != null)
			plugin.post(new MinusHundredErrorTask(this, handler));
	}
	
	// 升级接口json转换
	public static String buildResultJson(DskyPlugin plugin, int state) {
		// Returns {"ret": code, "error_msg": localized text} for the four known codes. For
		// example, RET_NETWORK_ERROR gives ret -200 with the NETWORK_ERROR string. An unknown
		// state returns "{}". A put that throws leaves the fields added before it.
		JSONObject json = new JSONObject();
		switch (state) {
		case RET_LAST_VERSION:
			try {
				json.put("ret", RET_LAST_VERSION);
				json.put("error_msg", plugin.getString("last_version"));
			} catch (Exception e) {

			}
			break;
		case RET_UPDATE_FAILED:
			try {
				json.put("ret", RET_UPDATE_FAILED);
				json.put("error_msg", plugin.getString("version_update_failed"));
			} catch (Exception e) {

			}
			break;
		case RET_NETWORK_ERROR:
			try {
				json.put("ret", RET_NETWORK_ERROR);
				json.put("error_msg", plugin.getString("NETWORK_ERROR"));
			} catch (Exception e) {

			}
			break;
		case RET_NO_TIP_UPDATE:
			try {
				json.put("ret", RET_NO_TIP_UPDATE);
				json.put("error_msg", plugin.getString("no_tip_update"));
			} catch (Exception e) {

			}
			break;
		default:
			break;
		}
		return json.toString();
	}
		
	/**
	 * Prompt-oriented check. A cached reply is answered directly: latest, a tip allowed by
	 * shouldShowTip, or no tip. Without a cache, and with a network, the server is asked and
	 * UpdateCheckCallback stores and reports the reply.
	 */
	public final void checkUpdateWithTip(final PluginResultHandler handler) {
		RequestCache cache = RequestCache.getInstance();
		String content = cache.getCache("version/checkupdate");

		// 缓存处理
		if (!TextUtils.isEmpty(content)) {
			JsonMapper mapper = new JsonMapper();
			UpdateInfo info = mapper.fromJson(content, UpdateInfo.class);

			RemoteConfig context = RemoteConfig.getInstance();
			String cur_version = context.getValue("game_version");
			// 检查是否最新
			boolean is_latest = isLatestVersion(cur_version, info.version);
			if (is_latest) {
				if(handler != null)
					plugin.post(new ZeroCodeFallbackTask(this, handler));
			} else {
				// 弹出更新提示在是否是当前天数已达到最大次数
				if (shouldShowTip(info)) {
					if(handler != null)
						plugin.post(new SuccessResultTask(this, content, handler));
				} else {
					if(handler != null)
						plugin.post(new NoTipUpdateNotifier(this, handler));
				}
			}
			
			return;
		}
		
		// 判断网络
		boolean network_enable = DeviceInfo.isNetworkEnabled(plugin
				.getApplicationContext());
		if (!network_enable) {
			boolean is_backdoor = SdkConfig.backdoorEnabled;
			if(handler != null)
				plugin.post(new NetworkErrorNotifier(this, handler));
			return;
		}

		long cache_time = 24 * 60 * 60;
		RemoteConfig appContext = RemoteConfig.getInstance();
		String gameType = appContext.getValue("game_type").trim();
		// game_type "1" disables caching, so every later call asks the server again.
		if (gameType.equals("1")) {
			cache_time = 0;
		}

		HashMap<String, String> params = new HashMap<String, String>();

		RemoteConfig context = RemoteConfig.getInstance();
		String curGameVersion = context.getValue("game_version");

		params.put("game_uri", plugin.getApplicationContext().getPackageName());
		params.put("internal_version", curGameVersion);
		params.put("channel_id", context.getChannelId());

		HttpClient2.request("GET", "version/checkupdate", params, 256,
				UpdateInfo.class, new UpdateCheckCallback(this, cache_time, handler));
	}
}
