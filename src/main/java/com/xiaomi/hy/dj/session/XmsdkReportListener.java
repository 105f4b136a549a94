/*
 * Forwards each report key raised by VerifyID to StatReporter, unchanged.
 */
package com.xiaomi.hy.dj.session;

import com.xiaomi.gamecenter.sdk.report.IReportListener;
import com.xiaomi.hy.dj.stat.StatReporter;

final class XmsdkReportListener implements IReportListener {

	@Override
	public void onXmsdkReport(int key) {
		StatReporter.getInstance().report(key);
	}
}
