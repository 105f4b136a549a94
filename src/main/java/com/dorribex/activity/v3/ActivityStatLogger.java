/*
 * A singleton that formats activity statistics as pipe-separated strings, writes each to the log
 * and sends it through the "dlog" plugin's MutableFlow method. Ids and tags are read from
 * RemoteConfig once, when the instance is built. If an id is empty, ensureIds reloads both ids
 * from stored preferences before each record. Every record ends with the current time in whole
 * seconds.
 */
package com.dorribex.activity.v3;

import android.text.TextUtils;

import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.PreferenceStore;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityStatLogger {
	/**
	 * A zero-length array used only as the monitor that guards lazy creation in getInstance.
	 */
	private static byte[] lock;
	private static ActivityStatLogger instance;
	private String userId;
	private String gameId;
	private String clientTag;
	private String sessionTag;

	static {
		ActivityStatLogger.lock = new byte[0];
		ActivityStatLogger.instance = null;
	}

	public ActivityStatLogger() {
		super();
		this.userId = (String) RemoteConfig.getInstance().get("Userid");
		this.gameId = (String) RemoteConfig.getInstance().get("Gameid");
		this.clientTag = RemoteConfig.getInstance().getClientTag();
		this.sessionTag = RemoteConfig.getInstance().getSessionTag();
	}

	// Falls back to the stored ids when the config did not provide them.
	private void ensureIds() {
		// If either id is empty, both are replaced from preferences, even one that was already
		// set, so the pair always comes from the same source.
		if (TextUtils.isEmpty(this.gameId) || TextUtils.isEmpty(this.userId)) {
			this.gameId = PreferenceStore.getString("act_gid");
			this.userId = PreferenceStore.getString("act_uid");
		}
	}

	private static void sendFlow(final String s) {
		// The whole record is sent as the single value under "KEY" in the map passed to
		// MutableFlow.
		final LinkedHashMap params = new LinkedHashMap();
		params.put("KEY", s);
		LogUtil.i("Activity_h5_DstrackV2Proxy", s);
		// The plugin method is looked up by name with one Map parameter type, so the target must
		// accept exactly one Map.
		PluginManager.getDefault(null).findPlugin("dlog").invoke("MutableFlow", new Class[]{Map.class}, new Object[]{params});
	}

	private static Object invokePlugin(final String pluginName, final String methodName, final Class<?>[] types,
			final Object[] args) {
		return PluginManager.getDefault(null).findPlugin(pluginName).invoke(methodName, types, args);
	}

	public static ActivityStatLogger getInstance() {
		// The outer test skips locking once the instance exists. The inner test, run while holding
		// the lock, stops a second thread that also saw null from building another instance.
		if (ActivityStatLogger.instance == null) {
			synchronized (ActivityStatLogger.lock) {
				if (ActivityStatLogger.instance == null) {
					ActivityStatLogger.instance = new ActivityStatLogger();
				}
			}
		}
		return ActivityStatLogger.instance;
	}

	public final void logEntrance(final long id, final String eventName, final String type) {
		this.ensureIds();
		// Entrance records leave out userId, unlike the join and view records. The time is
		// milliseconds divided by 1000, so 5999 ms becomes 5.
		ActivityStatLogger.sendFlow("MutableFlow|BaibaoBox|showActivityEntrance|" + id + "|" + eventName + "|" + type + "|" + this.gameId + "|" + this.clientTag + "|" + this.sessionTag + "|" + System.currentTimeMillis() / 1000L);
	}

	public final void logJoinEvent(final String joinType, final String activityId, final String activityName, final String stepId, final String stepName,
			final int stepIndex, final String detail, final String extra) {
		this.ensureIds();
		ActivityStatLogger.sendFlow("MutableFlow|BaibaoBox|joinEvent|" + activityId + "|" + activityName + "|" + this.gameId + "|" + this.clientTag + "|" + this.userId + "|" + this.sessionTag + "|" + joinType
				+ "|" + stepId + "|" + stepName + "|" + stepIndex + "|" + detail + "|" + extra + "|" + System.currentTimeMillis() / 1000L);
	}

	private void logJoinEventInternal(final String joinType, final String activityId, final String activityName, final String stepId, final String stepName) {
		this.ensureIds();
		// Same layout as logJoinEvent, but without the stepIndex, detail and extra fields.
		ActivityStatLogger.sendFlow("MutableFlow|BaibaoBox|joinEvent|" + activityId + "|" + activityName + "|" + this.gameId + "|" + this.clientTag + "|" + this.userId + "|" + this.sessionTag + "|" + joinType
				+ "|" + stepId + "|" + stepName + "|" + System.currentTimeMillis() / 1000L);
	}

	public final void logView(final String activityId, final String activityName) {
		this.ensureIds();
		ActivityStatLogger.sendFlow("MutableFlow|BaibaoBox|showActivityView|" + activityId + "|" + activityName + "|" + this.gameId + "|" + this.clientTag + "|" + this.userId + "|" + this.sessionTag
				+ "|" + System.currentTimeMillis() / 1000L);
	}
}
