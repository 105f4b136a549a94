/*
 * Looks up a QQ share template by identifier, trying the locally cached config first and falling
 * back to a server request. getTemplet parses the cached JSON and reports a match at once; an
 * empty cache, a parse error or no match all lead to requestTemplet, whose reply goes to
 * TempletCallback with the same handler and identifier.
 */
package com.dorribex.tencent.qq;

import android.text.TextUtils;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.s1.json.core.JsonMapper;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.RequestCache;
import com.sdk.lib.internal.ServerCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.List;

public final class QQTempletManager {
	// qq分享配置 缓存有效期设置为一天
	private static final String CACHE_KEY = "SnsShare/tpl_config";

	private static void requestTemplet(ServerCallback serverCallback) {
		HashMap params = new HashMap();
		params.put("consumer_key", RemoteConfig.getInstance().getConsumeKey());
		params.put("channel_id", RemoteConfig.getInstance().getChannelId());
		params.put("from", "QQ");
		// CACHE_KEY doubles as the request path, so the cached entry and the remote resource share
		// one key.
		HttpClient2.request("GET", CACHE_KEY, params, 257, QQTemplet.class,
				serverCallback);
	}

	public static void getTemplet(String identifier, final PluginResultHandler pluginResultHandler) {
		String config = RequestCache.getInstance().getCache(CACHE_KEY);
		if (!TextUtils.isEmpty(config)) {
			try {
				final QQTemplet qqTemplet = new JsonMapper().fromJson(config, QQTemplet.class);
				QQTemplet.Templet templet = findTemplet(qqTemplet.result, identifier);
				if (templet != null) {
					pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK,
							templet));
					return;
				}
			} catch (final Exception e) {
				// A parse failure is only logged, so control falls through to the server request
				// below.
				e.printStackTrace();
			}
		}
		requestTemplet(new TempletCallback(pluginResultHandler, identifier));
	}

	static QQTemplet.Templet findTemplet(List<QQTemplet.Templet> list, String identifier) {
		if (list != null) {
			for (QQTemplet.Templet templet : list) {
				// The match ignores case, and the first matching entry wins; a null identifier
				// never matches, so the method returns null.
				if (templet.unique_tag.equalsIgnoreCase(identifier)) {
					return templet;
				}
			}
		}
		return null;
	}

}
