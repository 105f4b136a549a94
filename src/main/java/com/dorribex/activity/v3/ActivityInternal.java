/*
 * Builds and shows one activity from the content JSON cached in ActivityRegistry. show() first
 * rejects missing content or no network. It then hands the three native types and gbsg_wishPool to
 * the plugin found under "activity_h5", through a callback that turns award, payment and exit
 * events into UI-thread tasks. Every other type loads its h5_url in an ActivityBridgeView, with a
 * JS bridge chosen by v and a URL-encoded extra_info query parameter. Every event for the caller's
 * ActivityH5Callback goes through the post* helpers, which drop it when activity is null. show()
 * clears DskyActivityPlugin's showing flag on early failure and after a plugin hand-off, but
 * leaves it set on the web path.
 */
package com.dorribex.activity.v3;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.core.ActivityRegistry;
import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.dorribex.activity.v3.jsv2.ConmonJsV2;
import com.dorribex.activity.v3.jsv2.WebBaseJs;
import com.dorribex.activity.v3.request.ActivityRequests;
import com.dorribex.activity.v3.ui.ActivityBaseView;
import com.dorribex.jo.api.ActivityV3Interface;
import com.dorribex.jo.api.ActivityV3Interface.ActivityH5Callback;
import com.dorribex.jo.api.ActivityV3Interface.ActivityV3Callback;
import com.s1.json.core.JsonList;
import com.s1.json.core.JsonMapper;
import com.s1.json.core.JsonParams;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ResourceHost;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActivityInternal {
	private final String tag = "ActivityInternal";

	/**
	 * Key for every ActivityRegistry lookup, plugin call, stat log and user-info request made by
	 * this instance.
	 */
	private int activityId;
	private int state;
	/**
	 * Package-private like activity, callback and hostListener, so classes in this package that
	 * get this instance can reach them; stays null when parsing throws.
	 */
	ActivityContent content;
	Activity activity;
	/**
	 * Stays null if setCallback was never called, and is then handed as null to every task.
	 */
	ActivityH5Callback callback;
	ActivityV3HostListener hostListener;

	/**
	 * Maps the cached JSON for activityId to ActivityContent; a parse exception is only logged,
	 * and show() then fails with code -1.
	 */
	public ActivityInternal(Activity activity, int activityId, int state) {
		this.activityId = activityId;
		this.state = -1;
		this.activity = activity;

		// read config from cache.
		String localContent = ActivityRegistry.getContentJson(activityId);
		try {
			this.content = new JsonMapper().fromJson(localContent,
					ActivityContent.class);
		} catch (Exception e) {
			Log.e(tag, "parser activity content happened exception.");
			e.printStackTrace();
		}
	}

	/**
	 * On an exception the assignment never happens, so any previously parsed content is kept.
	 */
	private void parseContent(String content) {
		try {
			this.content = new JsonMapper().fromJson(content, ActivityContent.class);
		} catch (Exception e) {
			Log.e(tag, "parser activity content happened exception.");
			e.printStackTrace();
		}
	}

	public final void setCallback(final ActivityH5Callback callback) {
		this.callback = callback;
	}

	public final void setHostListener(final ActivityV3HostListener hostListener) {
		this.hostListener = hostListener;
	}

	/**
	 * The v value picks the JS bridge (3 or higher uses ConmonJsV2 and reports game money); extra
	 * feeds the URL and, for the wish pool, must hold wishTicketNum.
	 */
	public final void show(Map<String, Object> extra, int v) {
		// No parsed content: the failure carries a null event id and code -1.
		if (content == null) {
			postFailure(callback, null, -1, "see log.");
			DskyActivityPlugin.setShowActivityStatus(false);
			return;
		}
		// Checked before any view is built; the message is the localized NETWORK_ERROR string.
		if (DeviceInfo.isNetworkAvailable(activity) == false) {
			String error_netwrok = ResourceHost.getInstance(activity)
					.getString("NETWORK_ERROR");
			postFailure(callback, content.custom_event_id, -75124, error_netwrok);
			DskyActivityPlugin.setShowActivityStatus(false);
			return;
		}

		// Built before the type check; the screen is measured before adjustHeight only when
		// ui_height_pro is nonzero.
		ActivityBridgeView host = new ActivityBridgeView(this, activity);
		if (content.ui_height_pro != 0) {
			DeviceInfo.measureScreen(activity);
			host.adjustHeight();
		}

		final String type = content.type;

		// None of these types, nor gbsg_wishPool below, loads a page in the bridge view.
		if (type.equals("tencent_awards_bag")
				|| type.equals("yyb_lucky_draw_awards")
				|| type.equals("sim_type_bag")) {
			// native activity types are shown by the "activity_h5" plugin
			try {
				PluginManager pm = PluginManager.getDefault(null);
				ActivityV3Interface inf = (ActivityV3Interface) pm
						.findPlugin("activity_h5");
				// The callback never calls the caller directly: each event becomes a task run on
				// the activity's UI thread, and failures go through postFailure.
				inf.showActivityView(activity, activityId,
						new ActivityV3Callback() {
							@Override
							public void onPutAwards(String extra) {
								
								// Rewrites the plugin's award list. For example, award_list
								// entries with award_id 7 and 9 become two prizes entries,
								// pz_identity "7" and "9", each with pz_num 1.
								JsonParams prizes = new JsonParams();
								JsonList list = new JsonList();
								
								// A parse error is only printed, so entries added before it are
								// kept and a partial or empty prizes list is still posted.
								try {
									
									JSONObject json = new JSONObject(extra);
									JSONArray array = json.getJSONArray("award_list");
									
									String resetId = null;
									
									// Each entry counts as one unit: two entries with award_id 7
									// give two separate prizes, not one with pz_num 2.
									for(int i=0; i<array.length(); i++){
										JSONObject jo = array.getJSONObject(i);
										resetId = String.valueOf(jo.getInt("award_id"));
										JsonParams param = new JsonParams();
										param.putString("pz_identity", resetId);
										param.putNumber("pz_num", 1);
										list.add(param);
									}
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							
								prizes.putList("prizes", list);
								
								if (activity != null)
									activity.runOnUiThread(new PutAwardsTask(
											ActivityInternal.this, callback,
											prizes.toString()));
							}
							
							@Override
							public void onPayMoney(String extra) {
								if (activity != null)
									activity.runOnUiThread(new PayMoneyTask(
											ActivityInternal.this, callback,
											extra));
								
							}
							
							@Override
							public void onFailed(int code, String errorMessage) {
								postFailure(callback, content.custom_event_id, code,
										errorMessage);
							}
							
							@Override
							public void onExit() {
								// Exit is reported as a return with empty data and kind 0.
								if (activity != null)
									activity.runOnUiThread(new H5ReturnTask(
											ActivityInternal.this, callback,
											"", 0));
							}
						});
			} catch (Exception e) {
				// A null lookup result throws NullPointerException on the call above, and a wrong
				// plugin type throws ClassCastException. Either lands here and is reported as code
				// -1.
				e.printStackTrace();
				postFailure(callback, content.custom_event_id, -1, "see log.");
			}
			// Cleared as soon as the plugin call returns, not when the plugin's view exits.
			DskyActivityPlugin.setShowActivityStatus(false);
			return;
		} else if (type.equals("gbsg_wishPool")) {
			try {
				// Unboxing throws when extra is null, the key is absent or the value is not an
				// Integer. Each case is reported as "not found wishTicketNum".
				int ticket = (Integer) extra.get("wishTicketNum");
				PluginManager pm = PluginManager.getDefault(null);
				ActivityV3Interface inf = (ActivityV3Interface) pm
						.findPlugin("activity_h5");
				inf.showActivityView(activity, activityId, ticket,
						new ActivityV3Callback() {
							
							@Override
							public void onPutAwards(String extra) {
								// Unlike the native types above, the award payload is forwarded
								// unchanged.
								if (activity != null)
									activity.runOnUiThread(new PutAwardsTask(
											ActivityInternal.this, callback,
											extra));
							}
							
							@Override
							public void onPayMoney(String extra) {
								if (activity != null)
									activity.runOnUiThread(new PayMoneyTask(
											ActivityInternal.this, callback,
											extra));
								
							}
							
							@Override
							public void onFailed(int code, String errorMessage) {
								postFailure(callback, content.custom_event_id, code,
										errorMessage);
							}
							
							@Override
							public void onExit() {
								if (activity != null)
									activity.runOnUiThread(new H5ReturnTask(
											ActivityInternal.this, callback,
											"", 0));
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				postFailure(callback, content.custom_event_id, -1,
						"not found wishTicketNum ");
			}
			DskyActivityPlugin.setShowActivityStatus(false);
			return;
		}

		// Reached only by web-page types, since every plugin branch has already returned.
		String topType = ActivityRegistry.getActivityType(activityId);
		ActivityStatLogger.getInstance().logView(String.valueOf(activityId),
				topType);

		// JSON of the caller's own entries, taken before v and sdk_version are added. It stays
		// null when extra is null or empty, which also skips reportGameMoney.
		String urlExtra = null;
		// Replaced so the puts below cannot throw on a null map.
		if (extra == null) {
			extra = new HashMap<String, Object>();
		} else if (!extra.isEmpty()) {
			urlExtra = new JsonMapper().toJson(extra);
		}

		// bind native *_* java script interface.
		String url = content.h5_url;
		ConmonJs jsDeal = null;
		// Both bridge variants show the host view only when the page side calls onReady, not when
		// loading starts.
		if (v >= 3) {
			jsDeal = new ConmonJsV2(activity, activityId, content,
					host.getWebView()) {
				@Override
				protected final void onReady() {
					host.showView();
				}
			};
			((ConmonJsV2) jsDeal).setUserGameData(urlExtra);
		} else {
			jsDeal = new ConmonJs(activity, activityId, content,
					host.getWebView()) {
				@Override
				protected final void onReady() {
					host.showView();
				}
			};
		}
		// Listener, binding and JS interfaces are all set up before loadUrl below, so the bridge
		// exists when the page begins loading.
		jsDeal.setJsListener(createJsListener(host));
		host.bindJs(jsDeal);
		host.addJsInterfaces(jsDeal,
				jsDeal.getNativeJsInterfaces());

		// These two keys reach the URL but not urlExtra or the game-money report.
		extra.put("v", v);
		extra.put("sdk_version", RemoteConfig.getInstance().getSdkVersion());

		// Always true at this point, since extra is non-null and holds at least v and sdk_version.
		if (extra != null && extra.size() != 0) {
			String endStr = "";
			try {
				endStr = new JsonMapper().toJson(extra);
				endStr = URLEncoder.encode(endStr, "utf-8");
			} catch (UnsupportedEncodingException e) {
				// Java requires every platform to support UTF-8, so this catch is not expected to
				// run.
				e.printStackTrace();
			}

			// For example, "page.html?id=1" becomes "page.html?id=1&extra_info=<encoded JSON>",
			// while "page.html" gets "?extra_info=" instead.
			if (url.contains("?")) {
				url = url + "&extra_info=" + endStr;
			} else {
				url = url + "?extra_info=" + endStr;
			}

			// Game money is reported only for bridge version 3 or higher and only when the caller
			// passed a non-empty extra.
			if (v >= 3 && !TextUtils.isEmpty(urlExtra))
				reportGameMoney(urlExtra);
		}

		LogUtil.i(tag, "show url:" + url);
		host.loadUrl(url, null);

	}

	/**
	 * Sends the caller's extra JSON as game_money under event_key "payinfo"; the reply is handled
	 * by ReportUserDataCallback.
	 */
	private void reportGameMoney(String value) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("game_money", value);
		params.put("event_key", "payinfo");
		ActivityRequests.postUserInfoEncoded(activityId, params,
				new ReportUserDataCallback(this));
	}

	/**
	 * Same hand-off as the gbsg_wishPool branch of show(), except that it does not clear the
	 * showing flag.
	 */
	private void showWishPool(Map<String, Object> extra) {
		try {
			int ticket = (Integer) extra.get("wishTicketNum");
			PluginManager pm = PluginManager.getDefault(null);
			ActivityV3Interface inf = (ActivityV3Interface) pm
					.findPlugin("activity_h5");
			inf.showActivityView(activity, activityId, ticket,
					new ActivityV3Callback() {

						@Override
						public void onPutAwards(String extra) {
							if (activity != null)
								activity.runOnUiThread(new PutAwardsTask(
										ActivityInternal.this, callback,
										extra));
						}

						@Override
						public void onPayMoney(String extra) {
							if (activity != null)
								activity.runOnUiThread(new PayMoneyTask(
										ActivityInternal.this, callback,
										extra));
							
						}

						@Override
						public void onFailed(int code, String errorMessage) {
							postFailure(callback, content.custom_event_id, code,
									errorMessage);
						}

						@Override
						public void onExit() {
							if (activity != null)
								activity.runOnUiThread(new H5ReturnTask(
										ActivityInternal.this, callback,
										"", 0));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			postFailure(callback, content.custom_event_id, -1, "not found wishTicketNum ");
		}
	}

	/**
	 * Same hand-off as the native-type branch of show(), with the same award rewriting, minus the
	 * flag reset.
	 */
	private void showNativeActivity() {
		try {
			PluginManager pm = PluginManager.getDefault(null);
			ActivityV3Interface inf = (ActivityV3Interface) pm
					.findPlugin("activity_h5");
			inf.showActivityView(activity, activityId,
					new ActivityV3Callback() {
						@Override
						public void onPutAwards(String extra) {
							
							JsonParams prizes = new JsonParams();
							JsonList list = new JsonList();
							
							try {
								
								JSONObject json = new JSONObject(extra);
								JSONArray array = json.getJSONArray("award_list");
								
								String resetId = null;
								
								for(int i=0; i<array.length(); i++){
									JSONObject jo = array.getJSONObject(i);
									resetId = String.valueOf(jo.getInt("award_id"));
									JsonParams param = new JsonParams();
									param.putString("pz_identity", resetId);
									param.putNumber("pz_num", 1);
									list.add(param);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						
							prizes.putList("prizes", list);
							
							if (activity != null)
								activity.runOnUiThread(new PutAwardsTask(
										ActivityInternal.this, callback,
										prizes.toString()));
						}
						
						@Override
						public void onPayMoney(String extra) {
							if (activity != null)
								activity.runOnUiThread(new PayMoneyTask(
										ActivityInternal.this, callback,
										extra));
							
						}
						
						@Override
						public void onFailed(int code, String errorMessage) {
							postFailure(callback, content.custom_event_id, code,
									errorMessage);
						}
						
						@Override
						public void onExit() {
							if (activity != null)
								activity.runOnUiThread(new H5ReturnTask(
										ActivityInternal.this, callback,
										"", 0));
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			postFailure(callback, content.custom_event_id, -1, "see log.");
		}
	}

	/**
	 * Builds the same bridge as show() and sets its listener, but neither binds it to the view nor
	 * adds its interfaces.
	 */
	private WebBaseJs createJs(final ActivityBaseView host,
			String urlExtra, int v) {
		ConmonJs jsDeal = null;
		if (v >= 3) {
			jsDeal = new ConmonJsV2(activity, activityId, content,
					host.getWebView()) {
				@Override
				protected final void onReady() {
					host.showView();
				};
			};
			((ConmonJsV2) jsDeal).setUserGameData(urlExtra);
		} else {
			jsDeal = new ConmonJs(activity, activityId, content,
					host.getWebView()) {
				@Override
				protected final void onReady() {
					host.showView();
				};
			};
		}
		jsDeal.setJsListener(createJsListener(host));
		return jsDeal;
	}

	private ConmonJs.ConmonJsListener createJsListener(ActivityBaseView host) {
		return new JsBridgeListener(this, host);
	}

	private void postPutAwards(ActivityH5Callback callback,
			String extra) {
		if (activity != null)
			activity.runOnUiThread(new PutAwardsTask(this, callback, extra));
	}

	private void postPayMoney(ActivityH5Callback callback,
			String extra) {
		if (activity != null)
			activity.runOnUiThread(new PayMoneyTask(this, callback, extra));
	}

	/**
	 * H5ReturnTask takes data before the kind, the reverse of this method's parameter order.
	 */
	final void postReturn(ActivityH5Callback callback,
			int returnKind, String data) {
		if (activity != null)
			activity.runOnUiThread(new H5ReturnTask(this, callback, data,
					returnKind));
	}

	/**
	 * The event id may be null, as when show() finds no content.
	 */
	final void postFailure(ActivityH5Callback callback,
			String eventId, int err_code, String err_msg) {
		if (activity != null) {
			activity.runOnUiThread(new H5FailureTask(this,
					callback, eventId, err_code, err_msg));
		}
	}

	/**
	 * Abstract, but both hooks are empty defaults, so a subclass overrides only what it needs.
	 */
	public static abstract class ActivityV3HostListener {
		public void postUserInfo(
				ConmonJs conmon,
				Map<String, Object> params) {

		}

		public void onReturnToGame(String tag, int resCode) {

		}
	}

}
