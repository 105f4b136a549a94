/*
 * Runs an identity check for a logged-in user through VerifyID and treats a missing fuid or
 * session as passing. Both entry points check their inputs and share verifyWithIds, which records
 * the fuid for stats, builds a VerifyID on the current activity and routes its reports to
 * StatReporter.
 */
package com.xiaomi.hy.dj.session;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.GeneralStatInfo;
import com.xiaomi.gamecenter.sdk.lifecycle.LifecycleManager;
import com.xiaomi.gamecenter.sdk.protocol.VerifyType;
import com.xiaomi.gamecenter.sdk.verifyid.VerifyID;
import com.xiaomi.gamecenter.sdk.web.WebListener;
import com.xiaomi.hy.dj.config.SDKConfig;
import com.xiaomi.hy.dj.log.Logger;
import com.xiaomi.hy.dj.model.ServiceToken;

public class IdVerifier {

	private static final long START_TIME = System.currentTimeMillis();

	public static void verify(VerifyType type, String appId, String fuid,
			String session, WebListener listener) {
		// An empty fuid or session skips verification and reports success straight to the
		// listener.
		if (TextUtils.isEmpty(fuid) || TextUtils.isEmpty(session)) {
			listener.onSuccess();
		} else {
			verifyWithIds(type, appId, fuid, session, listener);
		}
	}

	private static void verifyWithIds(VerifyType type, String appId,
			String fuid, String session, WebListener listener) {
		try {
			long fuidLong = Long.parseLong(fuid);
			GeneralStatInfo.setFuid(fuidLong);

			Activity activity = LifecycleManager.getInstance()
					.getCurrentActivity();
			VerifyID verifyID = new VerifyID(activity, appId, fuid, session,
					type, "SDK_VISITOR_DJPAY_3.3.1");
			verifyID.setDebug(SDKConfig.isDebug());
			verifyID.setReportListener(new XmsdkReportListener());
			verifyID.verify(listener);
		} catch (Exception e) {
			Logger.logThrowable(e);
			listener.onSuccess();
		}

	}

	public static void verifyID(VerifyType type, String appId,
			ServiceToken token, WebListener listener) {
		// A null token is handled like empty ids: the listener gets success at once.
		if (token == null) {
			listener.onSuccess();
		} else {
			String fuid = token.getFuid();
			String session = token.getSession();
			if (TextUtils.isEmpty(fuid) || TextUtils.isEmpty(session)) {
				listener.onSuccess();
			} else {
				verifyWithIds(type, appId, fuid, session, listener);
			}
		}
	}

}
