/*
 * Reports whether a questionnaire should show. OK logs "success" and passes the message to
 * onSucceeded; any other status sends onFailed with -1 and the fixed text "error", so the plugin's
 * message is not kept.
 */
package com.ixlavik.single.pack;

import android.util.Log;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class IsShowQuestionnaireResultHandler implements PluginResultHandler {
    final Whale.WhaleCallBack cb;

    IsShowQuestionnaireResultHandler(Whale.WhaleCallBack callBack) {
        this.cb = callBack;
    }

	public final void onHandlePluginResult(PluginResult message) {
	        if (PluginResult.Status.OK.equals(message.getStatus())) {
	            Log.d("Extend", "success");
	            this.cb.onSucceeded(message.getMessage());
	        } else {
	            this.cb.onFailed(-1, "error");
	            Log.d("Extend", "error");
	        }
	}
}
