/*
 * Builds the user-agent header value for unified-login requests by joining "key:value;" segments
 * inside a fixed prefix and parentheses. Values come from the UnifyLoginCache singleton,
 * android.os.Build, ContextUtil helpers and UnifyLoginRequest's host.
 */
package com.ixlavik.zenvidex.unifylogin.action;

import android.content.Context;
import android.os.Build;

import com.ixlavik.zenvidex.unifylogin.tools.ContextUtil;
import com.ixlavik.zenvidex.unifylogin.tools.UnifyLoginCache;

public class UseragentUtils {

	public static final String USER_AGENT = "user-agent";
	private String app_key;
	private String channel;
	private String app_version;
	private String sdk_version;
	private String device_brand;
	private String network_type;
	private String local_time;
	private String lang;
	private String packageName;

	/**
	 * 将公参整理为统一登陆SDK的user-agent，格式为
	 * "DearmSky/1.0(" + 以 "key:value;" 拼接的各项参数 + ")"
	 */
	public static String getUseragent(final Context context) {
		// Consumer key, game type, channel, SDK version and device id are read from this shared
		// cache at call time.
		UnifyLoginCache unifyLoginCache = UnifyLoginCache.get();

		String appversion = "android:" + android.os.Build.VERSION.RELEASE
				+ ";";
		String oauth_consumer_key = "oauth_consumer_key:"
				+ unifyLoginCache.getConsumerKey() + ";";

		String auth_game_type = "auth_game_type:"
				+ unifyLoginCache.getGametype() + ";";
		String channel = "channel:" + unifyLoginCache.getChannel() + ";";
		String app_version = "app_version:" + ContextUtil.getVersionName(context)
				+ ";";
		String packge = "package:" + context.getPackageName() + ";";
		String sdk_version = "sdk_version:" + unifyLoginCache.getSdkVersion()
				+ ";";
		String network_type = "network_type:"
				+ ContextUtil.getNetworkType(context) + ";";
		String device_brand = "device_brand:" + android.os.Build.BRAND + ";";
		String device_model = "device_model:" + android.os.Build.MODEL + ";";
		String device_id = "device_id:" + unifyLoginCache.getNudid() + ";";
		String androidId = "androidId:" + ContextUtil.getAndroidId(context) + ";";
		String host = "host:" + UnifyLoginRequest.getUrlHost() + ";";
		String lang = "lang:" + ContextUtil.getLanguage() + ";";
		// Only this last segment ends with ");", which closes the parenthesis opened in the
		// prefix, for example "…lang:en;local_time:T);".
		String local_time = "local_time:" + ContextUtil.getTime() + ");";

		// The order of concatenation fixes the order of the fields in the header.
		String useragent = "DearmSky/1.0(" + appversion + oauth_consumer_key
				+ auth_game_type + channel + app_version + packge
				+ sdk_version + network_type + device_brand + device_model
				+ device_id + androidId + host + lang + local_time;

		return useragent;

	}

}
