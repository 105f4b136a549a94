/*
 * Handles the system download-complete broadcast, and only a successful download leads to any
 * work. It uses DownloadManagerPro to look up the file path, request URL and status for the
 * download, and clears the cache entry for that URL. It then checks that the file exists and
 * passes ContextUtil.verifyApkAvailability. Next it rebuilds an AdData.AdInfo from the JSON stored
 * in the download description, reports event 42 and starts installation, reporting 43 if that
 * succeeds. Any failed check ends the handler without a report or install.
 */
package com.renronor.ads.adutil.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.renronor.ads.adutil.network.AdxReportHelper;
import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.common.download.DownloadManagerPro;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.StringUtil;
import com.renronor.ads.core.cache.CacheManager;

import java.io.File;

import org.json.JSONObject;

/**
 * APK文件下载完成广播
 */

public class CompleteReceiver extends BroadcastReceiver {

    private static final String TAG = "MobgiAds_CompleteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the fallback when the extra is absent, and it is still passed to the lookups
        // below.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        String action = (String) intent.getAction();
        Bundle bundle = intent.getExtras();
        LogUtil.d(TAG, "action --> " + action);
        LogUtil.d(TAG, "extras --> " + bundle);
        // Other actions delivered to this receiver are only logged.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            DownloadManagerPro downloadManagerPro = new DownloadManagerPro(context);
            final String fileLocalUri = downloadManagerPro.getLocalUri(downloadId);
            final String requestUrl = downloadManagerPro.getDownloadUri(downloadId);
            final int status = downloadManagerPro.getStatusById(downloadId);
            LogUtil.i(TAG, "Download status onReceive: " + status);
            // Only STATUS_SUCCESSFUL does work; paused, pending, running, failed and unknown
            // statuses all fall through to the default break.
            switch (status) {
                case DownloadManager.STATUS_PAUSED : // 下载已暂停
                case DownloadManager.STATUS_PENDING : // 当前 request 正在下载中("1秒"或"此 request 之前有排队任务")
                case DownloadManager.STATUS_RUNNING : // 正在下载
                case DownloadManager.STATUS_FAILED : // 下载失败
                default:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // The cache entry keyed by the request URL is removed before any check, so it
                    // is dropped even when the file later fails inspection.
                    CacheManager.get().remove(requestUrl);
                    try {
                        String uri = Uri.parse(fileLocalUri).getPath();
                        LogUtil.d(TAG, "uri-->" + uri);
                        // Empty paths and paths without the substring mobgi end the case with no
                        // report or install.
                        if (TextUtils.isEmpty(uri) || !uri.contains("mobgi")) {
                            break;
                        }
                        File file = new File(uri);
                        if (!file.exists()) { // check file
                            LogUtil.w(TAG, "Download completed, but APK file failed inspection.");
                            break;
                        }
                        if (!ContextUtil.verifyApkAvailability(context, uri)) {
                            LogUtil.w(TAG, "Download completed, but APK file failed inspection.");
                            break;
                        }
                        // The description stored with the download carries the ad info JSON; every
                        // occurrence of ApkDownloadService.EXTRA_SCHEME is removed from it before
                        // parsing.
                        String descBody = downloadManagerPro.getDescById(downloadId);
                        if (StringUtil.isEmpty(descBody)) {
                            LogUtil.w(TAG, "Download completed, but download params may be bad.");
                            break;
                        }
                        descBody = descBody.replace(ApkDownloadService.EXTRA_SCHEME, "");
                        AdData.AdInfo adInfo = new AdData.AdInfo();
                        // Malformed JSON throws JSONException, which is caught below, so neither
                        // report is sent.
                        adInfo.decode(new JSONObject(descBody));
                        AdxReportHelper.report(adInfo, "42");
                        LogUtil.d(TAG, file.getAbsolutePath() + " is available");
                        // Event 43 follows only when installPackage returns true; otherwise only
                        // 42 has been reported.
                        if (ContextUtil.installPackage(context, file)) {
                            AdxReportHelper.report(adInfo, "43");
                        }
                    } catch (Exception e) {
                        // Any exception is printed and swallowed, so the receiver returns
                        // normally.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
