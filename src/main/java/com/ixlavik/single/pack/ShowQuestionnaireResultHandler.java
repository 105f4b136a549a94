/*
 * Maps the questionnaire view's outcome onto a three-way listener, logging each case first. OK
 * passes the message to onSucceed, CANCEL calls onCanceled, and any other status calls onFailed
 * with -1 and the fixed text "error".
 */
package com.ixlavik.single.pack;

import android.util.Log;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ShowQuestionnaireResultHandler implements PluginResultHandler {
    final Whale.WhaleCommonListener cb;

    ShowQuestionnaireResultHandler(Whale.WhaleCommonListener callBack) {
        this.cb = callBack;
    }

	public final void onHandlePluginResult(PluginResult message) {
		PluginResult.Status s = message.getStatus();
	      // Equality is tested on the constant, so a null status falls through to the error branch
	      // instead of throwing.
	      if (PluginResult.Status.OK.equals(s)) {
	           Log.d("Extend", "success");
	           this.cb.onSucceed(message.getMessage());
	       } else if (PluginResult.Status.CANCEL.equals(s)) {
	           Log.d("Extend", "showQuestionnaireView cancel");
	           this.cb.onCanceled();
	       } else {
	           Log.d("Extend", "showQuestionnaireView error");
	           this.cb.onFailed(-1, "error");
	       }
	}
}
