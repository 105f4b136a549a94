/*
 * Listens for package added and replaced broadcasts and reports event code 44 for an ad when an
 * added package matches ad info that ApkDownloadService returns for it. onReceive filters by
 * action and passes the action and intent data to onMessageReceived, which takes the package name
 * out of the data string. A replaced package is only logged.
 */
package com.renronor.ads.adutil.apk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renronor.ads.adutil.download.ApkDownloadService;
import com.renronor.ads.adutil.network.AdxReportHelper;
import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.common.utils.LogUtil;

public class ApkInstallReceiver extends BroadcastReceiver {

    private static final String TAG = "MobgiAds_ApkInstallReceiver";

    @SuppressLint("LongLogTag")
    private void onMessageReceived(Context context, String action, String dataString) {
        if (context == null || TextUtils.isEmpty(action)) {
            LogUtil.w(TAG, "onMessageReceived params error!!!");
            return;
        }

        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            LogUtil.d(TAG, "ACTION_PACKAGE_ADDED");
            if (!TextUtils.isEmpty(dataString)) {
                if (dataString.contains(":")) {
                    // Package broadcasts carry data such as package:com.example.app, and the part
                    // after the first colon, com.example.app, is used as the package name.
                    String packageName = dataString.split(":")[1];
                    if (!TextUtils.isEmpty(packageName)) {
                        AdData.AdInfo info =  ApkDownloadService.getAdInfoByPackageName(packageName);
                        // The report is sent only when the service returns ad info for this
                        // package and that ad's package name equals it.
                        if (info != null && packageName.equals(info.getBasicInfo().getPackageName())) {
                            AdxReportHelper.report(info, "44");
                        }
                        LogUtil.d(TAG, "packageName-->" + packageName);
                    }
                }
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            LogUtil.d(TAG, "ACTION_PACKAGE_REPLACED");
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // The data string may be null, and onMessageReceived checks for that before parsing.
        String dataString = intent.getDataString();
        if (TextUtils.isEmpty(action)) {
            LogUtil.w(TAG, "intent failed");
        } else {
            // Any other action is ignored without logging.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED)
                    || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                onMessageReceived(context, action, dataString);
            }
        }
    }
}
