/*
 * Drives the SDK's one-time startup and teardown as a singleton. init stores client properties,
 * checks permissions, starts the session, reporting, cache folders, lifecycle and broadcast
 * listeners, marks the SDK ready, and then reports through the callback. The ready flag gates both
 * a repeated init, which only reports success, and release, which does nothing before a successful
 * init. As a lifecycle listener it starts a one-minute countdown when the app goes to the
 * background. If the app stays away until the countdown finishes, an exit event is posted, and the
 * next return to the foreground starts a fresh session and posts a new init event.
 */
package com.renronor.ads.core;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renronor.ads.MobgiAds;
import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.adutil.apk.ApkInstallReceiver;
import com.renronor.ads.adutil.download.CompleteReceiver;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.common.utils.FileUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.PrefUtil;
import com.renronor.ads.core.app.AppVisibilityListener;
import com.renronor.ads.core.app.LifecycleManager;
import com.renronor.ads.core.app.NetworkReceiver;
import com.renronor.ads.core.app.PermissionChecker;
import com.renronor.ads.core.strategy.InsertAdStrategy;
import com.renronor.ads.core.strategy.NativeAdStrategy;
import com.renronor.ads.core.strategy.SplashAdStrategy;
import com.renronor.ads.core.strategy.VideoAdStrategy;
import com.renronor.ads.core.tasks.SessionHeartbeatTask;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import xcrash.XCrash;

/**
 * 各种启动初始化工具类
 */
public final class BootstrapHelper implements AppVisibilityListener {
    private static final String TAG = "MobgiAds_BootstrapHelper";

    private static final long MIN_STORAGE_SPACE = 5 * 1024 * 1024L;     // 5M

    /**
     * Set to true only after every required step of init completes, and back to false when init
     * fails or at the end of release; the atomic flag lets other threads read the latest value.
     */
    private AtomicBoolean isSdkReady = new AtomicBoolean(false);

    /**
     * Non-null only while a background countdown is pending or has finished without a foreground
     * return; onAppEnterInForeground uses its presence to tell that the app is coming back from
     * the background.
     */
    private CountDownTimer mSessionRefreshTimer;
    /**
     * Both receivers are kept so that unregisterReceiver removes the same instances that
     * registerReceiver added.
     */
    private ApkInstallReceiver mInstallReceiver;
    private CompleteReceiver mCompleteReceiver;

    private BootstrapHelper() {
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static BootstrapHelper get() {
        // Holder-class idiom: the JVM builds the instance once, when InnerInstance is first used,
        // without explicit locking.
        return InnerInstance.mInstance;
    }

    /**
     * 初始化
     *
     * @param context  上下文
     * @param appKey   appKey
     * @param callback 初始化结果回调
     */
    public void init(Context context, String appKey, MobgiAds.InitCallback callback) {
        // A second init after success skips all setup but still calls onSuccess, so callers may
        // call init unconditionally.
        if (isSdkReady.get()) {
            LogUtil.w(TAG, "MobgiAds is already initialized. Repeated initialization will do nothing.");
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // Crash capture is set up first and in its own catch, so a failure here cannot stop
        // initialization. The version string joins the app version and the SDK version with a
        // colon; for example, app version 1.0 gives "1.0:" followed by the SDK version. Thread
        // dumps cover only main, Binder and finalizer threads, at most 20.
        try {
            //检测anr异步线程卡死崩溃分析库
            XCrash.init(context.getApplicationContext(),
                    new XCrash.InitParameters().setAppVersion(
                            getAppVersionName(context).concat(":").concat(MobgiAds.getSdkVersion())
                    ).setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"})
                            .setJavaDumpAllThreadsCountMax(20)
            );
        } catch (Throwable t) {
            //ignore
        }
        //初始化关键组件，出现异常则表明必要的初始化未完成
        try {
            // Must run first, because initReportHelper, getCacheRootPath and the register methods
            // read the stored context and app key.
            ClientProperties.init(context.getApplicationContext(), appKey);
            //检查必要的权限
            if (!checkPermissions(context, callback)) {
                // checkPermissions has already sent onError on this path, so the callback fires
                // once and isSdkReady stays false.
                return;
            }
            //初始化会话Id和时间
            ClientProperties.refreshSession();
            //初始化PreferenceManager，读写操作时不用每次都创建实例
            PrefUtil.getInstance(context.getApplicationContext(), "MobgiAds");
            //初始化上报帮助类
            initReportHelper();
            //初始化路径
            initStorageSpace();
            //注册生命周期回调
            registerLifecycleCallback();
            //注册网络状态变化监听.
            NetworkReceiver.register();
            //开启session心跳任务
            SessionHeartbeatTask.execute();
            //开启第一次上报
            reportSdkInit();
            //注册下载广播.
            registerReceiver();

            // The optional plugin is reached by reflection in its own catch, so a missing class or
            // a failing call does not fail init. getInstance is invoked statically with a null
            // receiver, and onAppCreate receives the Application.
            try {
                //适配试玩SDK插件.
                Class sdkPluginClass = Class.forName("com.renronor.ads.platform.thirdparty.TxCloudTrialSDKPlugin");
                Method getInstanceMethod = sdkPluginClass.getMethod("getInstance");
                Object pluginObject = getInstanceMethod.invoke(null);
                Method onAppCreateMethod = sdkPluginClass.getMethod("onAppCreate", new Class[]{Application.class});
                onAppCreateMethod.invoke(pluginObject, new Object[]{(Application) context.getApplicationContext()});
            } catch (Throwable t) {
                t.printStackTrace();
            }
            //关键模块初始化完成，标识初始化标识，表示SDK可用
            isSdkReady.set(true);

        } catch (Throwable t) {
            // Any throw from the required block lands here; the flag is cleared, onError is sent,
            // and initOther and onSuccess are skipped.
            isSdkReady.set(false);
            LogUtil.e(TAG, "Initialization failed! Error message is " + t.getMessage());
            if (callback != null) {
                callback.onError(t);
            }
            return;
        }
        //此处的初始化为非必要模块，如果初始化不成功不影响广告的正常加载
        try {
            // Runs only after the SDK is marked ready, and its failures are swallowed, so they
            // never reach the callback.
            initOther(context);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Reached only on success, so a single init call never sends both onSuccess and onError.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * SDK是否准备就绪
     *
     * @return SDK是否准备就绪
     */
    public boolean isSdkReady() {
        return isSdkReady.get();
    }

    /**
     * App生命周期切换到后台时回调
     */
    @Override
    public void onAppEnterInBackground() {
        // The timer runs 60,000 ms with a tick every 5,000 ms. The ticks only log; the real work
        // happens in onFinish.
        mSessionRefreshTimer = new CountDownTimer(60000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.v(TAG, "SessionRefreshTimer#onTicker");
            }

            // Runs only if the app stays in the background for the full minute, because returning
            // to the foreground cancels the timer first.
            @Override
            public void onFinish() {
                //切换到后台1分钟的时候，手动上报sdk_exit
                reportSdkExit();
                //标识app已长时间进入后台
                LifecycleManager.get().setNeedRefreshSession(true);
                LogUtil.i(TAG, "End of countdown, you need to refresh UI.");
            }
        }.start();
    }

    /**
     * App生命周期切换到前台停止倒计时
     */
    @Override
    public void onAppEnterInForeground() {
        // A null timer means no background period is being tracked, for example before the first
        // backgrounding, so nothing is refreshed. The session is refreshed only when onFinish has
        // set the flag, meaning the app was away for at least a minute.
        if (mSessionRefreshTimer != null) {
            mSessionRefreshTimer.cancel();
            mSessionRefreshTimer = null;
            LogUtil.i(TAG, "enter foreground stop count down.");
            //重新进入到前台后，判断倒计时结束后是否经历过isNeedRefreshSession设置为true
            //如果isNeedRefreshSession为true,那么重新刷新sessionId和landing
            if (LifecycleManager.get().isNeedRefreshSession()) {
                LogUtil.i(TAG, "start to refresh UI.");
                //如果isNeedRefreshSession为true,那么重新刷新sessionId和landing.
                ClientProperties.refreshSession();
                //以前的上报会话已经失效，清空预存数据
                ReportHelper.getInstance().clearMap();
                //由于过了很长一段时间，session已经过期了，需要重新上报 sdk_init事件。
                reportSdkInit();
                // Cleared so that a later short trip to the background does not refresh the
                // session again.
                LifecycleManager.get().setNeedRefreshSession(false);
            }
        }
    }

    /**
     * 释放所有资源
     */
    public void release() {
        // Release before a successful init is a no-op, so there is no attempt to unregister
        // receivers or callbacks that were never registered.
        if (!isSdkReady.get()) {
            return;
        }

        LogUtil.d(TAG, "Release MobgiAds resource.");
        //解注册下载广播.
        unregisterReceiver();
        //退出时必须上报该事件。
        reportSdkExit(false);
        // The cached keys are deleted after the exit event is posted, so the next init's
        // initReportHelper finds nothing to resend.
        PrefUtil.delete("last_event_time");
        PrefUtil.delete("last_session_id");

        //退出时必须关闭session刷新频率倒计时
        if (mSessionRefreshTimer != null) {
            // Cancelled here so a pending countdown cannot post an exit event or set the refresh
            // flag after release.
            mSessionRefreshTimer.cancel();
            mSessionRefreshTimer = null;
        }
        //释放广告策略.
        SplashAdStrategy.get().release();
        InsertAdStrategy.get().release();
        VideoAdStrategy.get().release();
        NativeAdStrategy.get().release();
        //解注册生命周期回调
        unregisterLifecycleCallback();
        //网络监听解注册
        NetworkReceiver.unregister();
        //重置Activity标识位
        LifecycleManager.get().release();
        //关闭session心跳任务
        SessionHeartbeatTask.cancel();

        // Resets the session id, landing time and shared collections; clearing the flag afterwards
        // lets a later init run the full setup again.
        ClientProperties.onDestroy();
        isSdkReady.set(false);
    }

    /**
     * 检查必要的权限
     *
     * @param context  上下文
     * @param callback 初始化结果回调
     * @return 权限检查结果
     */
    private boolean checkPermissions(Context context, MobgiAds.InitCallback callback) {
        // INTERNET and ACCESS_NETWORK_STATE are hard requirements that send onError and stop init.
        // Phone state and external storage are only logged, and init continues.
        boolean ret;
        //处理非IDs依赖权限检查.
        //检测INTERNET权限.
        ret = PermissionChecker.checkInternetPermission(context);
        if (!ret) {
            LogUtil.e(TAG, "Initialization failed! No INTERNET permission!");
            if (callback != null) {
                callback.onError(new Throwable("No INTERNET permission!"));
            }
            return false;
        }
        if (!PermissionChecker.checkPhoneStatePermission(context)) {
            LogUtil.e(TAG, "Initialization failed! No READ_PHONE_STATE permission!");
        }
        if (!PermissionChecker.checkWriteExternalStoragePermission(context)) {
            LogUtil.e(TAG, "Initialization failed! No WRITE_EXTERNAL_STORAGE permission!");
        }

        //检测是否拥有IDs所必须的ACCESS_NETWORK_STATE权限.
        if (!PermissionChecker.checkAccessNetworkStatePermission(context)) {
            LogUtil.e(TAG, "Initialization failed! No ACCESS_NETWORK_STATE permission!");
            if (callback != null) {
                callback.onError(new Throwable("No ACCESS_NETWORK_STATE permission!"));
            }
            return false;
        }
        //检测其它所需权限.
        PermissionChecker.checkOtherIndispensablePermission(context);
        return true;
    }

    /**
     * 检查存储空间
     *
     * @param callback 初始化结果回调
     * @return 存储空间检查结果
     */
    private boolean checkStorageSpace(MobgiAds.InitCallback callback) {
        if (!isSDCardEnable() || getSdCardFreeSpace() < MIN_STORAGE_SPACE) {
            LogUtil.e(TAG, "Initialization failed! No SD card or no storage space!");
            if (callback != null) {
                callback.onError(new Throwable("No SD card or no storage space!"));
            }
            return false;
        }
        return true;
    }

    /**
     * 获取SD卡剩余空间大小，单位为字节
     *
     * @return SD卡剩余大小，如果SD卡不存在则返回-1
     */
    private static long getSdCardFreeSpace() {
        long freeSpace = -1;
        if (isSDCardEnable()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize, availCount;
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = sf.getBlockSizeLong();
                availCount = sf.getAvailableBlocksLong();
            } else {
                blockSize = sf.getBlockSize();
                availCount = sf.getAvailableBlocks();
            }
            freeSpace = availCount * blockSize;
        }
        return freeSpace;
    }

    /**
     * SD卡是否可用
     *
     * @return SD卡是否可用
     */
    private static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 保留七天内的文件
     *
     * @param files 需要遍历的文件
     */
    private static void deleteFileByTimeStamp(List<File> files) {
        long currentTimeStamp = System.currentTimeMillis();
        if (null == files || files.isEmpty()) {
            return;
        }

        for (File file : files) {
            // Only regular files are checked; directories in the list are skipped. A file is
            // deleted when more than 604,800,000 ms (7 × 24 × 3600 × 1000, seven days) have passed
            // since its last change. For example, a file changed eight days ago is removed, and
            // one changed six days ago stays.
            if (file.isFile()) {
                //文件最后一次修改的时间距离当前时间大于七天，则将其删除
                if (currentTimeStamp - file.lastModified() > 604800000L) {
                    try {
                        byte[] bytes = file.getPath().getBytes();
                        // A failed delete is only logged, and the loop moves on to the next file.
                        if (!file.delete()) {
                            LogUtil.w(TAG, "delete failed: " + new String(bytes, "UTF-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Falls back to "Unknown" when the package lookup throws or the version name is null or empty,
     * so the crash-report version string is never built from null.
     */
    private static String getAppVersionName(Context context) {
        String versionName = "Unknown";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "Unknown";
            }
        } catch (Throwable t) {
            //ignore
        }

        return versionName;
    }


    /**
     * 初始化其它组件
     *
     * @param context 上下文
     */
    private void initOther(Context context) {
        try {
            // Loads an optional class through this class's loader and invokes its static start
            // method with the application context; if the class or method is absent, the throw is
            // swallowed and nothing happens.
            Class<?> mobClass = BootstrapHelper.class.getClassLoader().loadClass("net.beltanix.mob.Init");
            Method startMethod = mobClass.getDeclaredMethod("start", Context.class);
            startMethod.invoke(null, context.getApplicationContext());
        } catch (Throwable t) {
            //ignore
        }
    }

    /**
     * 初始化上报帮助类，如果SID以及上次最后一条上报后的诧异时间有效，那么上报sdk_exit事件
     */
    private void initReportHelper() {
        // Must follow ClientProperties.init, since it passes the stored context and app key. When
        // the previous run left both a positive last event time and a non-empty session id, an
        // exit event carrying those cached values is posted, and both keys are deleted so it is
        // sent only once.
        ReportHelper.getInstance().init(ClientProperties.sApplicationContext, ClientProperties.sAppKey);
        //如果上次有SID且上次上报的时间不为空，则上报上次的上报事件
        if (PrefUtil.getInt("last_event_time") > 0 &&
                !TextUtils.isEmpty(PrefUtil.getString("last_session_id"))) {
            reportSdkExit(true);
            PrefUtil.delete("last_event_time");
            PrefUtil.delete("last_session_id");
        }
    }

    /**
     * 上报 sdk_init 事件
     */
    private void reportSdkInit() {
        // Builds a report with event type "15" and ad type 0. It is posted during init and again
        // after a session refresh in onAppEnterInForeground.
        ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                .setEventType("15")  //请求类型
                .setAdType(0);
        ReportHelper.getInstance().postReport(reportBuilder);
    }

    /**
     * 上报 sdk_exit 事件
     * reportCachedData 是否上报上一次的session_id和事件时间
     */
    private static void reportSdkExit(boolean reportCachedData) {
        // With reportCachedData true, the event time and session id are set from the cached
        // preference values. With false, nothing extra is set, which matches the no-argument
        // overload.
        ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                .setEventType("18")  //请求类型
                .setAdType(0);
        if (reportCachedData) {
            reportBuilder.setEventTime(PrefUtil.getInt("last_event_time"));
            reportBuilder.setSessionId(PrefUtil.getString("last_session_id"));
        }

        ReportHelper.getInstance().postReport(reportBuilder);
    }

    /**
     * 上报 sdk_exit 事件
     */
    private void reportSdkExit() {
        // Posts the same event as reportSdkExit(false); it is called from the background
        // countdown's onFinish.
        ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                .setEventType("18")  //请求类型
                .setAdType(0);
        ReportHelper.getInstance().postReport(reportBuilder);
    }

    /**
     * 初始化存储路径.
     */
    private void initStorageSpace() {
        String cacheRootPath = getCacheRootPath();
        // The root is empty only when no application context is stored; in that case every path
        // field keeps its previous value.
        if (TextUtils.isEmpty(cacheRootPath)) {
            return;
        }
        // Every ad path is built from AD_ROOT_PATH. For example, a root of /x gives /x/mobgi/ and
        // /x/mobgi/Video/, and Platform sits under Native/.
        MobgiAdsConfig.AD_ROOT_PATH = cacheRootPath + "/mobgi/";
        MobgiAdsConfig.AD_INTERSTITIAL_ROOT_PATH = MobgiAdsConfig.AD_ROOT_PATH + "Interstitial/";//插屏广告.
        MobgiAdsConfig.AD_SPLASH_ROOT_PATH = MobgiAdsConfig.AD_ROOT_PATH + "Splash/";//开屏广告.
        MobgiAdsConfig.AD_VIDEO_ROOT_PATH = MobgiAdsConfig.AD_ROOT_PATH + "Video/";//激励视频广告.
        MobgiAdsConfig.AD_HTML_ROOT_PATH = MobgiAdsConfig.AD_ROOT_PATH + "Html/";//html广告
        MobgiAdsConfig.AD_NATIVE_ROOT_PATH = MobgiAdsConfig.AD_ROOT_PATH + "Native/";//原生
        MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH = MobgiAdsConfig.AD_NATIVE_ROOT_PATH + "Platform/";//原生平台处理的广告
        MobgiAdsConfig.AD_APK_ROOT_PATH = MobgiAdsConfig.AD_ROOT_PATH + "Apk/";//自动下载的apk

        LogUtil.d(TAG, "AD_ROOT_PATH: " + MobgiAdsConfig.AD_ROOT_PATH);
        LogUtil.d(TAG, "AD_INTERSTITIAL_ROOT_PATH: " + MobgiAdsConfig.AD_INTERSTITIAL_ROOT_PATH);
        LogUtil.d(TAG, "AD_SPLASH_ROOT_PATH: " + MobgiAdsConfig.AD_SPLASH_ROOT_PATH);
        LogUtil.d(TAG, "AD_VIDEO_ROOT_PATH: " + MobgiAdsConfig.AD_VIDEO_ROOT_PATH);
        LogUtil.d(TAG, "AD_HTML_ROOT_PATH: " + MobgiAdsConfig.AD_HTML_ROOT_PATH);
        LogUtil.d(TAG, "AD_NATIVE_ROOT_PATH: " + MobgiAdsConfig.AD_NATIVE_ROOT_PATH);
        LogUtil.d(TAG, "AD_NATIVE_PLATFORM_PATH: " + MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH);
        LogUtil.d(TAG, "AD_APK_ROOT_PATH: " + MobgiAdsConfig.AD_APK_ROOT_PATH);

        //创建文件夹
        FileUtil.createOrExistsDir(MobgiAdsConfig.AD_ROOT_PATH);
        FileUtil.createOrExistsDir(MobgiAdsConfig.AD_INTERSTITIAL_ROOT_PATH);
        FileUtil.createOrExistsDir(MobgiAdsConfig.AD_VIDEO_ROOT_PATH);
        FileUtil.createOrExistsDir(MobgiAdsConfig.AD_HTML_ROOT_PATH);
        FileUtil.createOrExistsDir(MobgiAdsConfig.AD_SPLASH_ROOT_PATH);
        FileUtil.createOrExistsDir(MobgiAdsConfig.AD_NATIVE_ROOT_PATH);
        FileUtil.createOrExistsDir(MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH);
        FileUtil.createOrExistsDir(MobgiAdsConfig.AD_APK_ROOT_PATH);

        //删除七天前的缓存文件.
        deleteFileByTimeStamp(FileUtil.listFilesInDir(MobgiAdsConfig.AD_INTERSTITIAL_ROOT_PATH, false));
        deleteFileByTimeStamp(FileUtil.listFilesInDir(MobgiAdsConfig.AD_VIDEO_ROOT_PATH, false));
        deleteFileByTimeStamp(FileUtil.listFilesInDir(MobgiAdsConfig.AD_HTML_ROOT_PATH, true));
        deleteFileByTimeStamp(FileUtil.listFilesInDir(MobgiAdsConfig.AD_SPLASH_ROOT_PATH, false));
        deleteFileByTimeStamp(FileUtil.listFilesInDir(MobgiAdsConfig.AD_NATIVE_ROOT_PATH, false));
        deleteFileByTimeStamp(FileUtil.listFilesInDir(MobgiAdsConfig.AD_APK_ROOT_PATH, false));
        //原生在本地立即显示,不需要保存有用内容.
        FileUtil.deleteFilesInDir(MobgiAdsConfig.AD_NATIVE_PLATFORM_PATH);
    }

    @NonNull
    private String getCacheRootPath() {
        // Prefers the app-specific external files directory and falls back to the internal files
        // directory when it is null or not a directory. It returns "" only when no context is
        // stored, and initStorageSpace treats that as a reason to skip.
        Context context = ClientProperties.sApplicationContext;
        if (context != null) {
            File cacheDir = context.getExternalFilesDir(null);
            if (cacheDir != null && cacheDir.isDirectory()) {
                return cacheDir.getAbsolutePath();
            }
            return context.getFilesDir().getAbsolutePath();
        }
        return "";
    }

    /**
     * 注册生命周期回调
     */
    private void registerLifecycleCallback() {
        // The same LifecycleManager is registered for component and activity callbacks, and then
        // this helper is added so it receives the background and foreground calls. The cast relies
        // on the stored context being the Application.
        ClientProperties.sApplicationContext.registerComponentCallbacks(LifecycleManager.get());
        ((Application) ClientProperties.sApplicationContext).registerActivityLifecycleCallbacks(LifecycleManager.get());
        LifecycleManager.get().registerCallback(this);
    }

    /**
     * 解注册生命周期回调
     */
    private void unregisterLifecycleCallback() {
        // Removes the registrations in the reverse order of registerLifecycleCallback.
        LifecycleManager.get().unregisterCallback(this);
        ClientProperties.sApplicationContext.unregisterComponentCallbacks(LifecycleManager.get());
        ((Application) ClientProperties.sApplicationContext).unregisterActivityLifecycleCallbacks(LifecycleManager.get());
    }

    /**
     * 注册广播.
     */
    private void registerReceiver() {
        // Registers two receivers on the application context: one for download-manager completion
        // and notification clicks, and one for package added or replaced. The second needs the
        // "package" data scheme to match those broadcasts.
        Context context = ClientProperties.sApplicationContext;
        IntentFilter completeFilter = new IntentFilter();
        completeFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        completeFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        mCompleteReceiver = new CompleteReceiver();
        context.registerReceiver(mCompleteReceiver, completeFilter);

        IntentFilter installFilter = new IntentFilter();
        installFilter.addDataScheme("package");
        installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        installFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        mInstallReceiver = new ApkInstallReceiver();
        context.registerReceiver(mInstallReceiver, installFilter);
    }

    /**
     * 解注册广播.
     */
    private void unregisterReceiver() {
        // Skips everything when no context is stored, and unregisters only the receivers that were
        // created.
        Context context = ClientProperties.sApplicationContext;
        if (context != null) {
            if (mCompleteReceiver != null) {
                context.unregisterReceiver(mCompleteReceiver);
            }
            if (mInstallReceiver != null) {
                context.unregisterReceiver(mInstallReceiver);
            }
        }
    }

    /**
     * 单例.
     */
    protected static class InnerInstance {
        final static BootstrapHelper mInstance = new BootstrapHelper();
    }

}
