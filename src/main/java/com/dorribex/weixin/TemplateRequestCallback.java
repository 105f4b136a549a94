package com.dorribex.weixin;

import android.content.SharedPreferences;

import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;

/**
 * 缓存服务器返回的微信模板（类型5存为 weixin，其余存为 friends，并记下时间），再交给原回调
 */
final class TemplateRequestCallback implements ServerCallback {
	final WeixinPlugin plugin;
	final int type;
	final SharedPreferences sp;
	final ServerCallback callback;

	TemplateRequestCallback(WeixinPlugin plugin, int type, SharedPreferences sp, ServerCallback callback) {
		this.plugin = plugin;
		this.type = type;
		this.sp = sp;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object ret) {
		sp.edit().putString(type == 5 ? "weixin" : "friends", String.valueOf(ret))
				.putLong("time", System.currentTimeMillis()).commit();
		if (callback != null) {
			callback.onSuccess(ret);
		}
	}

	@Override
	public void onFail(ServerError error) {
		if (callback != null) {
			callback.onFail(error);
		}
	}
}
