package com.dorribex.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.widget.TextView;

import com.dorribex.impl.bean.UpdateInfo;
import com.sdk.lib.internal.HttpClient2;
import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.callback.PermissionCallback2;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.DeviceIdUtil;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新的界面：更新提示框、存储权限提示、APK 的下载、校验与安装提示
 */
public final class UpdateDialog implements UpdateChecker.UpdateCallback {

    private static final String TAG = "CheckCallbackImpl";

    final DskyPlugin host;
    final DskyPlugin plugin;
    PluginResultHandler resultHandler;

    /** 服务器允许在移动网络下提示更新时，非 WIFI 下提示会消耗流量 */
    private boolean mobileNetworkTip;

    public UpdateDialog(DskyPlugin plugin) {
        this.host = plugin;
        this.plugin = plugin;
    }

    @Override
    public void setResultHandler(PluginResultHandler handler) {
        this.resultHandler = handler;
    }

    @Override
    public void onUpdateInfo(UpdateInfo info) {
        if (info.is_latest) {
            host.callback(resultHandler, new PluginResult(PluginResult.Status.ERROR, host.getString("last_version")));
            return;
        }
        Activity activity = RemoteConfig.getInstance().getCurrentActivity();
        if (activity == null) {
            if (resultHandler != null) {
                host.post(new ErrorTask100(this));
            }
            return;
        }
        if (!DeviceIdUtil.isSdCardMounted()
                || !DeviceIdUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !DeviceIdUtil.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showConfirmDialog(info.is_force, activity, new StorageCallback(this, activity, info));
        } else {
            startDownloadChecked(info);
        }
    }

    @Override
    public void onError(ServerError err) {
        LogUtil.e(TAG, "check update failed: " + err);
        new ServerErrorReporter(this, err).start();
        if (resultHandler != null) {
            host.post(new ErrorTask200(this));
        }
    }

    /** 存储已检查：强制下载时直接下载（已下载过的先校验），否则显示更新提示 */
    void startDownloadChecked(UpdateInfo info) {
        if (!info.is_force_download) {
            showUpdateInfo(info);
            return;
        }
        File apk = apkFile(info.url);
        if (apk.exists()) {
            HttpClient2.getExecutor().execute(new DownloadVerifyTask(this, true, info.url, apk.getPath(), info, info.is_force));
        } else {
            forcedDownload(info.is_force, info.url, info);
        }
    }

    /** 存储权限提示之后：确认下载 */
    void startDownload(UpdateInfo info) {
        Activity activity = RemoteConfig.getInstance().getCurrentActivity();
        if (activity != null) {
            host.post(new DownloadConfirmDialogTask(this, activity, info));
        }
    }

    /** 显示更新提示框；安装包已下载过时先校验，完整则直接提示安装 */
    void showUpdateInfo(UpdateInfo info) {
        mobileNetworkTip = info.update_tip_2g || info.update_tip_3g;
        File apk = apkFile(info.url);
        if (apk.exists()) {
            HttpClient2.getExecutor().execute(new DownloadVerifyTask2(this, true, info.url, apk.getPath(), info));
            return;
        }
        Activity activity = RemoteConfig.getInstance().getCurrentActivity();
        if (activity != null) {
            host.post(new UpdateDialogTask(this, activity, info));
        }
    }

    /** 存储权限提示框（在主线程显示）：去设置 / 取消（强制更新时取消即退出） */
    static void showConfirmDialog(final boolean force, final Activity activity, final PermissionCallback2 callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Resources res = activity.getResources();
                String pkg = activity.getPackageName();
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                TextView title = new TextView(activity);
                title.setText(res.getIdentifier("dsky_dialog_permission_title", "string", pkg));
                title.setPadding(10, 10, 10, 10);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(23);
                TextView content = new TextView(activity);
                content.setText(res.getIdentifier("dsky_dialog_permission_centent", "string", pkg));
                content.setPadding(10, 10, 10, 10);
                content.setGravity(Gravity.CENTER);
                content.setTextSize(18);
                alert.setCustomTitle(title);
                alert.setView(content);
                alert.setPositiveButton(res.getIdentifier("dsky_dialog_permission_btn_setting", "string", pkg),
                        new SettingClickListener(activity, callback));
                alert.setNegativeButton(res.getIdentifier("dsky_dialog_permission_btn_cancle", "string", pkg),
                        new CancelClickListener(force, callback));
                AlertDialog dialog = alert.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    static void openAppSettings(Context context) {
        DeviceIdUtil.openAppSettings(context);
    }

    /** 安装包的保存位置：外部存储的 Download 目录，文件名取自下载地址 */
    static File apkFile(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) {
            name = Integer.toHexString(url.hashCode()) + ".apk";
        }
        return new File(new File(Environment.getExternalStorageDirectory(), "Download"), name);
    }

    private void installPrompt(UpdateInfo info, String apkPath) {
        host.post(new InstallConfirmDialogTask(this, RemoteConfig.getInstance().getCurrentActivity(), apkPath));
    }

    private void download(String url, UpdateInfo info) {
        new ActivityMissingDownloadTask(this, RemoteConfig.getInstance().getCurrentActivity(), url,
                !info.show_download_progress, info.is_force, info).start();
    }

    private void forcedDownload(boolean force, String url, UpdateInfo info) {
        new ForcedDownloadTask(this, RemoteConfig.getInstance().getCurrentActivity(), url,
                !force && !info.show_download_progress, force, info).start();
    }

    private String updateMessage(UpdateInfo info) {
        return String.format(host.getString("update_msg"), info.version);
    }

    private void forcedInstallPrompt(UpdateInfo info, String apkPath) {
        host.post(new ForceInstallDialogTask(this, RemoteConfig.getInstance().getCurrentActivity(), apkPath, info));
    }

    private void downloadStarted() {
        host.makeToast(host.getString("apk_downloading"));
    }

    static void showInstallPrompt(UpdateDialog updater, UpdateInfo info, String apkPath) {
        updater.installPrompt(info, apkPath);
    }

    static void downloadApk(UpdateDialog updater, String url, UpdateInfo info) {
        updater.download(url, info);
    }

    static void startForcedDownload(UpdateDialog updater, boolean force, String url, UpdateInfo info) {
        updater.forcedDownload(force, url, info);
    }

    static String getUpdateMessage(UpdateDialog updater, UpdateInfo info) {
        return updater.updateMessage(info);
    }

    static void showForcedInstallPrompt(UpdateDialog updater, UpdateInfo info, String apkPath) {
        updater.forcedInstallPrompt(info, apkPath);
    }

    static void showDownloadingToast(UpdateDialog updater) {
        updater.downloadStarted();
    }

    static boolean hasMobileNetworkTip(UpdateDialog updater) {
        return updater.mobileNetworkTip;
    }

    static String getMobileNetworkTipMessage(UpdateDialog updater) {
        return updater.host.getString("update_mobile_network_tip");
    }

    /**
     * 下载安装包（后台线程），完成后在主线程回调。
     * silent 为 false 时显示下载进度；overwrite 为 false 时已下载的安装包直接使用。
     */
    abstract class BaseDownloadTask {
        final Activity activity;
        final String url;
        final boolean silent;
        final boolean overwrite;
        ProgressDialog progress;

        BaseDownloadTask(Activity activity, String url, boolean silent, boolean overwrite) {
            this.activity = activity;
            this.url = url;
            this.silent = silent;
            this.overwrite = overwrite;
        }

        public void onDownloadSuccess(String apkPath) {
            LogUtil.d(TAG, "apk downloaded: " + apkPath);
        }

        protected void onDownloadFailed() {
            if (resultHandler != null) {
                host.post(new UpdateErrorTask(UpdateDialog.this));
            }
        }

        File getApkFile() {
            return apkFile(url);
        }

        void start() {
            if (!overwrite && getApkFile().exists()) {
                onDownloadSuccess(getApkFile().getPath());
                return;
            }
            if (!DeviceInfo.isNetworkEnabled(host.getApplicationContext())) {
                if (resultHandler != null) {
                    host.post(new NetworkErrorTask(UpdateDialog.this));
                }
                return;
            }
            // 校验后的下载来自后台线程：进度框在主线程显示
            host.post(new Runnable() {
                @Override
                public void run() {
                    if (!silent && activity != null) {
                        progress = new ProgressDialog(activity);
                        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progress.setMessage(host.getString("apk_downloading"));
                        progress.setCancelable(false);
                        progress.show();
                    }
                    HttpClient2.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            final boolean ok = fetch();
                            host.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progress != null) {
                                        progress.dismiss();
                                    }
                                    if (ok) {
                                        onDownloadSuccess(getApkFile().getPath());
                                    } else {
                                        onDownloadFailed();
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }

        /** 先写到临时文件，完整后改名 */
        private boolean fetch() {
            File apk = getApkFile();
            File temp = new File(apk.getPath() + ".tmp");
            HttpURLConnection connection = null;
            try {
                apk.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15 * 1000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                final int total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                FileOutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buf = new byte[8192];
                    int len;
                    int done = 0;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        if (progress != null && total > 0) {
                            final int percent = (int) (done * 100L / total);
                            host.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.setProgress(percent);
                                }
                            });
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (total >= 0 && temp.length() != total) {
                    temp.delete();
                    return false;
                }
                apk.delete();
                return temp.renameTo(apk);
            } catch (Exception e) {
                LogUtil.e(TAG, "download " + url + " failed: " + e);
                temp.delete();
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
