/*
 * A handler that inspects a result before passing it on. It reads the list of activity contents
 * from the reply and logs an entrance statistic for each entry. It then forwards the unchanged
 * result to the wrapped handler.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.List;

import org.json.JSONObject;

final class RankingResultHandler implements PluginResultHandler {
	final PluginResultHandler handler;
	final DskyActivityPlugin plugin;

	RankingResultHandler(final DskyActivityPlugin plugin, final PluginResultHandler cb) {
		super();
		this.plugin = plugin;
		this.handler = cb;
	}

	@Override
	public final void onHandlePluginResult(final PluginResult result) {
		String message = result.getMessage();
		try {
			// The expected shape is {"result":{"data":"<array text>"}}. Because "data" holds a
			// string, that string is parsed a second time to produce the list.
			List list = (List) new com.s1.json.core.JsonMapper().fromJson(new JSONObject(message).getJSONObject("result").getString("data"),
					new ActivityContentListType(this).getType());
			for (int index = 0; index < list.size(); index++) {
				ActivityContent content = (ActivityContent) list.get(index);
				ActivityStatLogger.getInstance().logEntrance(content.id, content.event_name, content.type);
			}
		}
		catch(Exception e) {
			// A parse failure still forwards the result. Entries logged before the failure stay
			// logged.
			if(this.handler != null) {
				this.handler.onHandlePluginResult(result);
			}

			return;
		}

		if(this.handler != null) {
			this.handler.onHandlePluginResult(result);
		}
	}
}
