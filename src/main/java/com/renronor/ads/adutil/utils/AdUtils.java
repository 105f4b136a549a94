/*
 * Reports as a string, "1" for yes and "0" for no, whether the app was first installed on the
 * current calendar day.
 */
package com.renronor.ads.adutil.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;

public class AdUtils {

	/**
	 * 判断是否新用户，安装当天的用户
	 * 
	 * @return "1" 为新用户，"0" 否
	 */
	public static String isNewUser(Context context) {
		String isNewUser = "1";
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			long firstInstallTime = packageInfo.firstInstallTime;

			Time now = new Time();
			now.setToNow();

			Time itemTime = new Time();
			itemTime.set(firstInstallTime);

			// Day, month and year are compared in the device's local time zone, so an install at
			// 23:59 yesterday counts as not new. If the package lookup fails, the default "1" is
			// returned.
			if (now.monthDay != itemTime.monthDay || now.month != itemTime.month
					|| now.year != itemTime.year) {
				isNewUser = "0";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isNewUser;
	}
}
