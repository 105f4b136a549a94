/*
 * Checks an already-downloaded APK by comparing the server's content length with the local file
 * length, then either shows the forced install prompt or restarts a forced download. A size
 * mismatch deletes the local file and inverts the caller's flag. Matching sizes, or any URL or IO
 * error, leave the flag as passed.
 */
package com.dorribex.impl;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadVerifyTask implements Runnable {
    final UpdateDialog updater;
    final boolean retryFlag;
    final String url;
    final String apkPath;
    final UpdateInfo info;
    final boolean forceFlag;

    DownloadVerifyTask(UpdateDialog updater, boolean retryFlag, String url,
                              String apkPath, UpdateInfo info, boolean forceFlag) {
        this.updater = updater;
        this.retryFlag = retryFlag;
        this.url = url;
        this.apkPath = apkPath;
        this.info = info;
        this.forceFlag = forceFlag;
    }

    @Override
    public final void run() {
        boolean isRetry = this.retryFlag;
        try {
            URL remoteUrl = new URL(this.url);
            HttpURLConnection connection = (HttpURLConnection) remoteUrl.openConnection();
            // getContentLength returns -1 when no length is sent, which never equals a file
            // length, so this counts as a mismatch.
            long remoteSize = connection.getContentLength();
            long localSize = new File(this.apkPath).length();
            if (remoteSize != localSize) {
                LogUtil.d("CheckCallbackImpl", "下载文件与本地文件大小不相同，删除本地文件，重新下载");
                new File(this.apkPath).delete();
                isRetry = !isRetry;
            } else {
                LogUtil.d("CheckCallbackImpl", "下载文件与本地文件大小相同，安装apk");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // For example, retryFlag true with remote 5000 and local 4200 bytes deletes the file, sets
        // isRetry to false and restarts the forced download.
        if (isRetry) {
            UpdateDialog.showForcedInstallPrompt(updater, info, this.apkPath);
        } else {
            UpdateDialog.startForcedDownload(updater, this.forceFlag, this.url, info);
        }
    }
}
