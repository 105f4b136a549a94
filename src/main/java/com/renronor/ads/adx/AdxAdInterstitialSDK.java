/*
 * Singleton that takes one interstitial ad from configuration through resource caching to display,
 * and forwards the ad's life-cycle events to one listener. init stores the app key, the
 * application context and the listener, and registers the instance in ClientProperties.sdkMap.
 * loadAd requests config type 2, and downloadAd caches the first ad, setting mAdInfo and firing
 * onCacheReady when the download completes. showAd starts AdxInterstitialActivity only if
 * getCacheReady finds that ad's first image on disk. The protected callbacks report event codes
 * and forward to the listener, and onAdDismissed clears mAdInfo so another load is needed before
 * the next show.
 */
package com.renronor.ads.adx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.network.AdxReportHelper;
import com.renronor.ads.adutil.network.DownloadListener;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.adutil.utils.IdsUtil;
import com.renronor.ads.adx.cache.AdxCacheManager;
import com.renronor.ads.adx.config.ADXConfigManager;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.NetworkUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.listener.AdConfigRequestListener;
import com.renronor.ads.listener.InterstitialAdEventListener;

import java.io.File;

public class AdxAdInterstitialSDK {

    private static final String TAG = "MobgiAds_AdxAdInterstitialSDK";

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static AdxAdInterstitialSDK INSTANCE;

    private String mAppKey;
    private Context mContext;

    /**
     * Ad that is ready to show; set only when its resources finish downloading and cleared on
     * dismiss, and getCacheReady treats null as not ready.
     */
    private AdData.AdInfo mAdInfo;

    private AdConfigRequestListener mConfigRequestListener;
    private InterstitialAdEventListener mAdEventListener;

    /**
     * Bound to the main looper so that showAd can start the ad activity on the UI thread when it
     * is called from another thread.
     */
    private Handler mMainHandler;

    /**
     * Set by the first valid init call; getCacheReady returns false while it is false.
     */
    private boolean isInit = false;

    private AdxAdInterstitialSDK() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking on the class object means only one instance is built, even if several
     * threads call this at once.
     */
    public static AdxAdInterstitialSDK getInstance() {

        if (INSTANCE == null) {
            synchronized (AdxAdInterstitialSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdxAdInterstitialSDK();
                }
            }
        }
        return INSTANCE;
    }


    public static boolean isImageFileExist(String imageUrl){

        // Null or empty names return false without touching the file system.
        if(TextUtils.isEmpty(imageUrl)){
            return false;
        }

        // The name is appended directly to the interstitial root path, so "a.jpg" is looked up as
        // that root path followed by "a.jpg".
        File imageFile = new File(MobgiAdsConfig.AD_INTERSTITIAL_ROOT_PATH + imageUrl);

        return imageFile.exists();
    }

    /**
     * AD-X 广告初始化
     */
    public void init(Context context, String appKey, InterstitialAdEventListener listener) {

        // On bad arguments the listener gets INVALID_ARGUMENT with an empty block id, and any
        // state from an earlier init is kept.
        if (context == null || TextUtils.isEmpty(appKey)) {
            LogUtil.e(TAG, "MobGi-Adx insert ads initialize error, params is null!");
            if(listener != null) {
                listener.onAdFailed("",MobgiAdsError.INVALID_ARGUMENT,"MobGi-Adx insert ads initialize error, params is null!");
            }
            return;
        }

        mAppKey = appKey;
        // Keeps the application context rather than the caller's, so the singleton holds no
        // reference to an Activity passed in.
        mContext = context.getApplicationContext();
        mAdEventListener = listener;

        // Each init call overwrites this map entry with the same instance.
        ClientProperties.sdkMap.put("dspinterstitial", this);

        if(!isInit) {
            isInit = true;
        }
    }

    /**
     * 下载广告资源，成功后回调
     */
    private void downloadAd(final AdData data){

        // Only the first ad info of the config is used.
        AdData.AdInfo adInfo = data.getAdInfos().get(0);
        final AdData.AdInfo info = adInfo;

        if(adInfo != null && adInfo.getBasicInfo() != null){

            AdData.BasicInfo basicInfo = adInfo.getBasicInfo();

            int installDirectType = basicInfo.getInstallDirectType();
            String packageName = basicInfo.getPackageName();

            // For install type 1 with a package name, an app that is already installed fails with
            // AD_INSTALLED and nothing is downloaded.
            if(installDirectType == 1 && !TextUtils.isEmpty(packageName)) {

                //判断APK是否已经安装
                if (ContextUtil.isApplicationInstalled(mContext, packageName)) {

                    LogUtil.d(TAG, "The application " + packageName + " is already installed.");

                    if (mAdEventListener != null) {
                        mAdEventListener.onAdFailed(data.getBlockId(), MobgiAdsError.AD_INSTALLED, "The application " + packageName + " is already installed.");
                    }

                    return;
                }
            }

            // Download failures report IMAGE_DOWNLOAD_FAILED with the ad info's pBlockId, while
            // the checks above report the config data's block id.
            AdxCacheManager.getInstance().startDownload(mContext, adInfo,new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                }

                @Override
                public void onDownloadCompleted() {

                    // mAdInfo is assigned only here, so getCacheReady sees the ad only after its
                    // download completes.
                    mAdInfo = info;
                    if (mAdEventListener != null) {
                        mAdEventListener.onCacheReady(mAdInfo.getpBlockId());
                    }
                }

                @Override
                public void onDownloadProcess(double process, long totalFileSize) {

                }

                @Override
                public void onDownloadFailed(String reason) {
                    if (mAdEventListener != null) {
                        mAdEventListener.onAdFailed(info.getpBlockId(), MobgiAdsError.IMAGE_DOWNLOAD_FAILED, "onDownloadFailed:" + reason);
                    }
                }
            });

        }else{

            if (mAdEventListener != null) {
                mAdEventListener.onAdFailed(data.getBlockId(), MobgiAdsError.ADINFO_ERROR, "MobGi-Adx AdInfo is invalided.");
            }
        }
    }

    /**
     * 加载广告
     */
    public void loadAd() {

        LogUtil.i(TAG, "----------AdxAdInterstitialSDK loadAd----------");

        // Created on the first call and reused by every later loadAd call.
        if (mConfigRequestListener == null) {
            mConfigRequestListener = new AdConfigRequestListener() {
                @Override
                public void onFinished(String data) {

                    // The result is read back from the config manager's type 2 data; the data
                    // string passed in is not parsed.
                    AdData adData = ADXConfigManager.getInstance().getConfigData(2);

                    if(adData != null && adData.getAdInfos() != null && adData.getAdInfos().size() > 0){

                        AdData.AdInfo adInfo = adData.getAdInfos().get(0);

                        if(adInfo != null) {

                            LogUtil.d(TAG, "MobGi-Adx insert ads config load success!");

                            // Code "02" is reported once the config yields a usable ad, before its
                            // resources are downloaded.
                            AdxReportHelper.report(adInfo, adData.getBlockId(), "02");

                            downloadAd(adData);

                            return;
                        }
                    }

                    LogUtil.w(TAG, "MobGi-Adx insert ads config load failed!");
                    if (mAdEventListener != null) {
                        // A missing config, an empty ad list or a null first entry all end here
                        // with ADINFO_ERROR and an empty block id.
                        mAdEventListener.onAdFailed("", MobgiAdsError.ADINFO_ERROR, "MobGi-Adx insert ads config load failed!");
                    }
                }

                @Override
                public void onError(int code, String msg) {

                    LogUtil.w(TAG, "MobGi-Adx insert ads config load failed! " + code);

                    if (mAdEventListener != null) {
                        mAdEventListener.onAdFailed("", MobgiAdsError.ADINFO_ERROR, "MobGi-Adx insert ads config load failed! " + code);
                    }
                }
            };
        }

        // Sends the app key that init stored; the result arrives through the listener above.
        ADXConfigManager.getInstance().syncAdxConfig(2, mAppKey, null, null, mConfigRequestListener);
    }

    public boolean getCacheReady(){

        LogUtil.i(TAG, "----------AdxAdInterstitialSDK getCacheReady----------");

        if(!isInit) {
            LogUtil.w(TAG, "MobGi-Adx insert ad is not initialized.");
            return false;
        }

        if (mAdInfo == null) {
            LogUtil.w(TAG, "MobGi-Adx insert ad data is null.");
            return false;
        }

        // Requires extra info holding at least one image URL; only the first URL is checked.
        if (mAdInfo.getExtraInfo() == null || mAdInfo.getExtraInfo().getImgUrls() == null || mAdInfo.getExtraInfo().getImgUrls().size() < 1) {
            LogUtil.w(TAG, "MobGi-Adx image list of insert ad data is null.");
            return false;
        }

        String imageUrl = mAdInfo.getExtraInfo().getImgUrls().get(0);

        if(TextUtils.isEmpty(imageUrl)){
            LogUtil.w(TAG, "MobGi-Adx insert ad resources(image) cache failed.");
            return false;
        }

        // IdsUtil turns the URL into a file name, which is then looked up under the interstitial
        // root path.
        return isImageFileExist(IdsUtil.getFileAllNameByUrl(imageUrl));
    }

    /**
     * 显示插屏广告
     */
    public void showAd(final Activity activity, final String ourBlockId) {

        LogUtil.i(TAG, "----------AdxAdInterstitialSDK show----------");

        if(activity == null){
            if (mAdEventListener != null) {
                mAdEventListener.onAdFailed(ourBlockId, MobgiAdsError.ACTIVITY_ERROR, "AdxAdInterstitialSDK show activity error!!!");
            }
            return;
        }

        // A false cache check fails the show with INTERNAL_ERROR instead of starting the activity.
        if(getCacheReady()) {

            // On the main thread the activity starts at once; from any other thread the start is
            // posted to the main handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                startAdxInsertActivity(activity, ourBlockId);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startAdxInsertActivity(activity, ourBlockId);
                    }
                });
            }
        }else{
            if (mAdEventListener != null) {
                mAdEventListener.onAdFailed(ourBlockId, MobgiAdsError.INTERNAL_ERROR, "AdxAdInterstitialSDK show getCacheReady false");
            }
        }

    }

    private void startAdxInsertActivity(Activity activity, String ourBlockId){

        // Any Throwable from starting the activity is caught and reported as INTERNAL_ERROR with
        // its message, so it does not reach the caller.
        try {

            Intent intent = new Intent(activity, AdxInterstitialActivity.class);
            // The caller's block id goes to the activity under "extra_block_id".
            intent.putExtra("extra_block_id", ourBlockId);
            activity.startActivity(intent);

        } catch (Throwable t) {
            t.printStackTrace();
            if (mAdEventListener != null) {
                mAdEventListener.onAdFailed(ourBlockId, MobgiAdsError.INTERNAL_ERROR,
                        "Show error : " + t.getMessage());
            }
        }
    }

    public void onMessageReceived(String action){

        if(action != null){

            // Only the connectivity-change action is handled; other non-null actions are ignored
            // and null is logged.
            if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")){

                if(NetworkUtil.isConnected(mContext)) {

                    // With no cached interstitial ad info a full loadAd runs; otherwise the
                    // current type 2 config is downloaded again without a new request.
                    if(AdxCacheManager.getInstance().getInterstitialAdInfoCache() == null) {
                        LogUtil.i(TAG, "Network is already connected, start to load ad...");
                        loadAd();
                    }else{

                        LogUtil.i(TAG, "Network is already connected, start to download ad resource...");
                        AdData data = ADXConfigManager.getInstance().getConfigData(2);
                        if(data != null) {
                            downloadAd(data);
                        }
                    }

                }
            }
        }else{
            LogUtil.w(TAG, "onMessageReceived params error!!!");
        }
    }

    /**
     * 广告被点击
     */
    protected void onAdClicked(AdData.AdInfo adInfo, String blockId) {

        // A click reports code "06", then calls every DSP click URL, then tells the listener.
        AdxReportHelper.report(adInfo, blockId, "06");

        if(adInfo.getEventTraking().getReportDataClickUrls() != null && !adInfo.getEventTraking().getReportDataClickUrls().isEmpty()){

            for(String url : adInfo.getEventTraking().getReportDataClickUrls()){
                ReportHelper.getInstance().reportToDsp(url);
            }
        }

        if (mAdEventListener != null) {
            mAdEventListener.onAdClick(blockId);
        }
    }

    /**
     * 广告展示结束
     */
    protected void onAdDismissed(AdData.AdInfo adInfo, String blockId) {
        // Clearing mAdInfo first makes getCacheReady false, so the ad cannot be shown again until
        // a new download completes.
        mAdInfo = null;
        AdxReportHelper.report(adInfo, blockId, "07");
        if (mAdEventListener != null) {
            mAdEventListener.onAdClose(blockId);
        }
    }

    /**
     * 广告失败
     * @param blockId 广告id
     * @param code 错误码
     * @param msg 信息
     */
    protected void onAdFailure(String blockId, MobgiAdsError code, String msg) {

        if (mAdEventListener != null) {
            // Forwards the block id, code and message unchanged.
            mAdEventListener.onAdFailed(blockId, code, msg);
        }
    }

    /**
     * 广告展示
     */
    protected void onAdPresent(AdData.AdInfo adInfo,String blockId) {
        // A show reports code "05", calls every DSP show URL, and then calls onAdShow with "Mobgi"
        // as its second argument.
        AdxReportHelper.report(adInfo, blockId, "05");

        if(adInfo.getEventTraking().getReportDataShowUrls() != null && !adInfo.getEventTraking().getReportDataShowUrls().isEmpty()){
            for(String url : adInfo.getEventTraking().getReportDataShowUrls()){
                ReportHelper.getInstance().reportToDsp(url);
            }
        }

        if (mAdEventListener != null) {
            mAdEventListener.onAdShow(blockId,"Mobgi");
        }
    }
}
