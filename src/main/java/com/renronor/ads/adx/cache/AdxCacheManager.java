/*
 * Queues ad resources by ad type and pre-downloads their image, video and HTML package files into
 * local cache directories before the ad is shown. startDownload stores the caller's listener keyed
 * by the ad info, and downloadNextOne appends the ad to its type's queue and posts a message to a
 * main-looper handler. The handler takes the queue head, records it as the current ad, and calls
 * that type's download routine. Each one-argument routine wraps the work in an internal listener
 * that rechecks the cached files on completion before notifying the caller's stored listener.
 * Actual transfers go through CacheDownloadManager, and the "03" and "04" stages are reported
 * through AdxReportHelper.
 */
package com.renronor.ads.adx.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.adutil.network.AdxReportHelper;
import com.renronor.ads.adutil.network.DownloadListener;
import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.adutil.utils.IdsUtil;
import com.renronor.ads.adx.AdxAdInterstitialSDK;
import com.renronor.ads.common.utils.BitmapUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.ScreenUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 自渲染内容预下载类
 */
public class AdxCacheManager {

    private static final String TAG = "MobgiAds_AdxCacheManager";

    public final static String FORMAT_ZIP = "zip";
    /**
     * Suffix that marks an HTML URL as a package to cache in the HTML root directory;
     * downloadVideo downloads other HTML URLs not at all.
     */
    public final static String SUFFIX_ZIP = ".zip";

    /**
     * Handler message codes; each one selects which queue the handler drains one entry from.
     */
    final private int DOWNLOAD_VIDEO_NEXT = 1;
    final private int DOWNLOAD_INTERSTITIAL_NEXT = 2;
    final private int DOWNLOAD_NATIVE_NEXT = 3;

    /**
     * Set by the handler to the ad it has just started downloading, so the getters return the most
     * recently started ad, not necessarily a fully cached one.
     */
    private AdData.AdInfo mVideoAdInfo;
    private AdData.AdInfo mInterstitialAdInfo;
    /**
     * Native ads keyed by block id; a later ad with the same block id replaces the earlier one.
     */
    private HashMap<String, AdData.AdInfo> mNativeMap = new HashMap<>();

    /**
     * FIFO queues filled by downloadNextOne and drained one entry per handler message on the main
     * thread.
     */
    private LinkedList<AdData.AdInfo> mVideoList = new LinkedList<>();
    private LinkedList<AdData.AdInfo> mInterstitialList = new LinkedList<>();
    private LinkedList<AdData.AdInfo> mNativeList = new LinkedList<>();

    /**
     * Caller listeners looked up by the internal wrapper listeners when a download finishes or
     * fails; put is called on each startDownload, so a later call with an equal key replaces the
     * earlier listener.
     */
    private Map<AdData.AdInfo, DownloadListener> listenerHashMap = Collections.synchronizedMap(new HashMap<AdData.AdInfo, DownloadListener>());

    /**
     * Created lazily in getInstance.
     */
    private static AdxCacheManager sInstance;
    /**
     * Application context captured in startDownload and used by downloadInterstitial to read
     * screen orientation, so startDownload must run before any interstitial is processed.
     */
    private Context mAppContext;

    /**
     * 边框资源下载
     * @param adInfo
     */
    private void downloadBorder(final AdData.AdInfo adInfo){
        // Extra info is not null-checked here; the only caller, downloadInterstitial, has already
        // rejected ads without extra info.
        String borderUrl = adInfo.getExtraInfo().getBorder();
        if (!TextUtils.isEmpty(borderUrl)){
            // Only web URLs are fetched; any other non-empty value is ignored.
            if (borderUrl.startsWith("http") || borderUrl.startsWith("https")){
                String imgName;
                try {
                    // If no file name can be derived from the URL, the border is skipped without
                    // notice.
                    imgName = IdsUtil.getFileAllNameByUrl(borderUrl);
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }
                //  本地不存在边框文件时才下载
                if(!AdxAdInterstitialSDK.isImageFileExist(imgName)){
                    LogUtil.d(TAG, "border download url: " + borderUrl);
                    // No listener is passed, so the border result never affects when the ad counts
                    // as cached; downloadImage picks the directory from the ad type.
                    downloadImage(borderUrl, imgName, adInfo.getpAdType(), null);

                }
            }
        }else{
            LogUtil.d(TAG, "");
        }
    }

    /**
     * 信息流头像的资源下载
     * @param adInfo
     */
    private void downloadIcon(AdData.AdInfo adInfo){
        // Fire-and-forget like the border: the icon is fetched only when absent locally and its
        // outcome is not reported to anyone.
        String iconUrl = adInfo.getBasicInfo().getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)){
            String imgName;
            try {
                imgName = IdsUtil.getFileAllNameByUrl(iconUrl);
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
            if(!AdxAdInterstitialSDK.isImageFileExist(imgName)){
                LogUtil.d(TAG, "Start to download app icon, url: " + iconUrl);
                downloadImage(iconUrl, imgName, adInfo.getpAdType(), null);
            }
        }else{
            LogUtil.w(TAG, "");
        }
    }

    /**
     * 图片资源下载
     * @param imgUrl
     * @param imgName
     * @param adType
     * @param downloadListener
     */
    private void downloadImage(String imgUrl, String imgName, int adType, DownloadListener downloadListener){
        // Resolves the target directory from the ad type and hands the transfer to
        // CacheDownloadManager with the caller's listener.
        if (TextUtils.isEmpty(imgUrl)) {
            LogUtil.w(TAG, "Failed to download ad image: image url is empty.");
            if (downloadListener != null) {
                downloadListener.onDownloadFailed("IMAGE_URL_ERROR");
            }
            return;
        }
        String path;
        // Type 2 goes to the interstitial root and type 5 to the native root, e.g. type 5 with
        // name "a.png" writes to AD_NATIVE_ROOT_PATH + "a.png"; any other type, including video
        // type 1, fails at once without downloading.
        if(adType==2){
            path = MobgiAdsConfig.AD_INTERSTITIAL_ROOT_PATH + imgName;
        }else if(adType==5){
            path = MobgiAdsConfig.AD_NATIVE_ROOT_PATH + imgName;
        }else{
            if (downloadListener != null) {
                downloadListener.onDownloadFailed("AdType is unsupported.");
            }
            return;
        }
        CacheDownloadManager.getInstance().download(imgUrl, path, downloadListener);
    }

    /**
     * 插屏资源下载（有一个回调接口，通用download使用）
     * @param adInfo
     */
    private void downloadInterstitial(final AdData.AdInfo adInfo) {
        // The wrapper listener turns a raw transfer result into a cache decision for the caller's
        // stored listener.
        downloadInterstitial(adInfo, new DownloadListener(){
            @Override
            public void onDownloadStarted() {

            }
            // Rechecks that the first image is on disk; only then reports stage "04" and forwards
            // completion.
            @Override
            public void onDownloadCompleted() {
                //缓存必要的图片们
                List<String> imgUrls = adInfo.getExtraInfo().getImgUrls();
                // The two-argument form fails early on a missing or empty list, so a completion
                // here implies at least one URL.
                String imgUrl = imgUrls.get(0);

                String imgName;
                try {
                    imgName = IdsUtil.getFileAllNameByUrl(imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (TextUtils.isEmpty(imgUrl)) {
                    return;
                }
                if (AdxAdInterstitialSDK.isImageFileExist(imgName)) {
                    AdxReportHelper.report(adInfo, "04");
                    DownloadListener listener = listenerHashMap.get(adInfo);
                    if (listener != null) {
                        listener.onDownloadCompleted();
                    }
                }
            }

            @Override
            public void onDownloadProcess(double progress, long totalSize) {

            }

            // Both branches tell the caller's listener about this ad with the fixed message
            // "onDownloadFailed", dropping the original message; when more interstitials are
            // queued, the next one is started first.
            @Override
            public void onDownloadFailed(String message) {
                if(mInterstitialList.size()<1){
                    DownloadListener listener = listenerHashMap.get(adInfo);
                    if (listener != null) {
                        listener.onDownloadFailed("onDownloadFailed");
                    }
                }else{
                    Message msg = new Message();
                    msg.what = DOWNLOAD_INTERSTITIAL_NEXT;
                    mHandler.sendMessage(msg);
                    DownloadListener listener = listenerHashMap.get(adInfo);
                    if (listener != null) {
                        listener.onDownloadFailed("onDownloadFailed");
                    }
                }

            }
        });
    }

    /**
     * 插屏资源下载
     * @param adInfo
     * @param downloadListener
     */
    private void downloadInterstitial(final AdData.AdInfo adInfo, final DownloadListener downloadListener) {
        // Preconditions: extra info present and at least one image URL; only the first URL is
        // treated as the core image.
        if (adInfo.getExtraInfo() == null || adInfo.getExtraInfo().getImgUrls() == null || adInfo.getExtraInfo().getImgUrls().isEmpty()) {
            LogUtil.w(TAG, "Failed to download ad resource, ad image list is empty.");
            if (downloadListener != null) {
                downloadListener.onDownloadFailed("Failed to download ad resource, ad image list is empty.");
            }
            return;
        }

        List<String> imgUrls = adInfo.getExtraInfo().getImgUrls();
        String imgUrl = imgUrls.get(0);

        if (TextUtils.isEmpty(imgUrl)) {
            if (downloadListener != null) {
                downloadListener.onDownloadFailed("Failed to download ad resource, imageUrl is empty.");
            }
            return;
        }

        // Icon and border start without waiting; only the core image's result reaches the
        // listener.
        downloadIcon(adInfo);
        downloadBorder(adInfo);
        // Stage "03" marks the start of caching for this ad.
        AdxReportHelper.report(adInfo, "03");

        //缓存必要的图片们
        String imgName;
        try {
            imgName = IdsUtil.getFileAllNameByUrl(imgUrl);
        }catch (Exception e){
            e.printStackTrace();
            // A name that cannot be derived ends the attempt without notifying the listener.
            return;
        }
        // Cache hit path: a local core image is reused only if its aspect ratio suits the current
        // orientation; otherwise it is fetched again below.
        if (AdxAdInterstitialSDK.isImageFileExist(imgName)) {
            String coreImgPath = MobgiAdsConfig.AD_INTERSTITIAL_ROOT_PATH + imgName;
            //判断本地图片文件是否存在
            if (new File(coreImgPath).exists()) {
                int[] topArea = BitmapUtil.getImageDimenByPathName(coreImgPath);
                boolean scaleQualified;

                double scale;
                if (ScreenUtil.isPortrait(mAppContext)) {
                    LogUtil.d(TAG, "The screen direction is portrait.");
                    // Ratio is topArea[0] / topArea[1]. Portrait accepts at most 1.5 and landscape
                    // at least 1.5. For example, 1200 by 800 gives 1.5 and passes in both
                    // orientations, while 1280 by 720 gives about 1.78 and passes only in
                    // landscape.
                    scale = (double) topArea[0] / (double) topArea[1];
                    scaleQualified = scale <= 1.5;
                } else {
                    LogUtil.d(TAG, "The screen direction is landscape.");
                    scale = (double) topArea[0] / (double) topArea[1];
                    scaleQualified = scale >= 1.5;
                }
                LogUtil.d(TAG, "Insert ad core image scale is " + scale);

                if (scaleQualified) {
                    LogUtil.i(TAG, "Local cache of insert ad core image exists, finish download.");
                    if (downloadListener != null) {
                        downloadListener.onDownloadCompleted();
                    }
                    return;
                }
            }
            LogUtil.w(TAG,"interstitial image file is not exists");
        }

        // Reached when the image is absent or its ratio fails. Completion arrives through the
        // listener, which in the one-argument path runs the existence recheck above.
        downloadImage(imgUrl, imgName, adInfo.getpAdType(), downloadListener);

    }

    /**
     * 原生资源下载
     * @param adInfo
     */
    private void downloadNative(final AdData.AdInfo adInfo){
        // The wrapper receives one callback per icon or image transfer and decides when the whole
        // native ad is cached.
        downloadNative(adInfo, new DownloadListener(){
            @Override
            public void onDownloadStarted() {

            }

            // Counts the images already present under the native root, the same directory
            // downloadImage uses for type 5. Once every image is found, it also requires the icon
            // before forwarding. The caller therefore hears completion from each later transfer
            // that finds everything present.
            @Override
            public void onDownloadCompleted() {
                //缓存必要的图片们
                List<String> imgUrls = adInfo.getExtraInfo().getImgUrls();
                int count = imgUrls.size();
                int index = 0;
                for (String imgUrl : imgUrls) {
                    String imagePath = MobgiAdsConfig.AD_NATIVE_ROOT_PATH + IdsUtil.getFileAllNameByUrl(imgUrl);
                    if (getImageFileIsExist(imagePath)){
                        index++;
                    }
                    // index can equal count only on the last iteration, and only when every
                    // earlier image file also existed.
                    if (index==count){
                        String iconUrl = MobgiAdsConfig.AD_NATIVE_ROOT_PATH + IdsUtil.getFileAllNameByUrl(adInfo.getBasicInfo().getIconUrl());
                        if (getImageFileIsExist(iconUrl)){
                            DownloadListener listener = listenerHashMap.get(adInfo);
                            if(listener != null) {
                                listener.onDownloadCompleted();
                            }
                        }
                    }
                }
            }

            @Override
            public void onDownloadProcess(double progress, long totalSize) {

            }

            // Failures are forwarded with the original message, and unlike video and interstitial
            // no next-queue message is posted here.
            @Override
            public void onDownloadFailed(String message) {
                DownloadListener listener = listenerHashMap.get(adInfo);
                if(listener != null) {
                    listener.onDownloadFailed(message);
                }
            }
        });
    }

    /**
     * 原生资源下载
     * @param adInfo
     * @param downloadListener
     */
    private void downloadNative(final AdData.AdInfo adInfo, final DownloadListener downloadListener){
        // Requires at least one image URL; extra info itself is not null-checked before use.
        if (adInfo.getExtraInfo().getImgUrls() == null || adInfo.getExtraInfo().getImgUrls().size()<1) {
            if (downloadListener != null) {
                downloadListener.onDownloadFailed("AdInfo imgUrl is empty");
            }
            return;
        }
        // Native ads report stage "03" with their block id.
        AdxReportHelper.report(adInfo, adInfo.getpBlockId(),"03");
        String iconUrl = adInfo.getBasicInfo().getIconUrl();
        // An empty icon URL reports failure immediately, yet the image loop below still runs, so
        // the caller may see both a failure and later completions.
        if (!TextUtils.isEmpty(iconUrl)) {
            String imgLocalName = IdsUtil.getFileAllNameByUrl(iconUrl);
            downloadImage(iconUrl, imgLocalName, adInfo.getpAdType(), new DownloadListener() {
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadCompleted() {
                    if (downloadListener != null) {
                        downloadListener.onDownloadCompleted();
                    }
                }

                @Override
                public void onDownloadProcess(double progress, long totalSize) {

                }

                @Override
                public void onDownloadFailed(String message) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailed(message);
                    }
                }
            });
        } else {
            if (downloadListener != null) {
                downloadListener.onDownloadFailed("iconUrl is empty");
            }
        }

        // Every image is downloaded without a prior local check; URLs whose names cannot be
        // derived or are empty are skipped.
        for (String imgUrl : adInfo.getExtraInfo().getImgUrls()) {
            String imgName;
            try {
                imgName = IdsUtil.getFileAllNameByUrl(imgUrl);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            if (TextUtils.isEmpty(imgName)) {
                continue;
            }
            // Each image's completion or failure is passed straight to the supplied listener,
            // which in the one-argument path is the counting wrapper.
            downloadImage(imgUrl, imgName, adInfo.getpAdType(), new DownloadListener(){
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onDownloadCompleted() {
                    if (downloadListener != null) {
                        downloadListener.onDownloadCompleted();
                    }
                }

                @Override
                public void onDownloadProcess(double progress, long totalSize) {

                }

                @Override
                public void onDownloadFailed(String message) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailed(message);
                    }
                }
            });
        }
    }

    /**
     * 根据广告类型添加队列
     * @param adInfo
     */
    private void downloadNextOne(AdData.AdInfo adInfo) {
        // Type 1 is video, 2 interstitial and 5 native; any other type is neither queued nor
        // reported to the listener.
        switch (adInfo.getpAdType()) {
            case 1:
                // 视频
                mVideoList.add(adInfo);
                mHandler.obtainMessage(DOWNLOAD_VIDEO_NEXT).sendToTarget();
                break;

            case 2:
                // 插屏
                mInterstitialList.add(adInfo);
                mHandler.obtainMessage(DOWNLOAD_INTERSTITIAL_NEXT).sendToTarget();
                break;

            // 原生
            case 5:
                mNativeList.add(adInfo);
                mHandler.obtainMessage(DOWNLOAD_NATIVE_NEXT).sendToTarget();
                break;

            default:
                break;
        }

    }

    /**
     * Bound to the main looper, so queue draining and download start-up run on the main thread one
     * message at a time. Each message starts at most one ad, and an empty queue makes it a no-op.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_VIDEO_NEXT: {
                    LogUtil.i(TAG, "DOWNLOAD_VIDEO_NEXT: " + mVideoList.size());
                    if (mVideoList.size() > 0) {
                        AdData.AdInfo videoInfo = mVideoList.getFirst();
                        mVideoAdInfo = videoInfo;
                        // The head is removed before its download starts, so a failure that posts
                        // another message moves on to the next ad instead of retrying this one.
                        mVideoList.removeFirst();
                        downloadVideo(videoInfo);
                    }
                    break;
                }

                case DOWNLOAD_INTERSTITIAL_NEXT: {
                    LogUtil.i(TAG, "DOWNLOAD_INTERSTITIAL_NEXT: " + mInterstitialList.size());
                    if (mInterstitialList.size() > 0) {
                        AdData.AdInfo insertInfo = mInterstitialList.getFirst();
                        mInterstitialAdInfo = insertInfo;
                        mInterstitialList.removeFirst();
                        downloadInterstitial(insertInfo);
                    }
                    break;
                }
                case DOWNLOAD_NATIVE_NEXT: {
                    LogUtil.i(TAG, "DOWNLOAD_NATIVE_NEXT: " + mNativeList.size());
                    if (mNativeList.size() > 0) {
                        AdData.AdInfo nativeInfo = mNativeList.getFirst();
                        // Native ads are recorded by block id rather than in a single field, so
                        // several can be tracked at once.
                        mNativeMap.put(nativeInfo.getpBlockId(),nativeInfo);
                        mNativeList.removeFirst();
                        downloadNative(nativeInfo);
                    }
                    break;
                }

                default: {
                    break;
                }
            }

        }
    };


    private AdxCacheManager() {
    }

    /**
     * 根据url判断对应的资源是否存在
     * @param imgPath
     * @return
     */
    public static boolean getImageFileIsExist(String imgPath){
        if (TextUtils.isEmpty(imgPath)){
            return false;
        }
        File file = new File(imgPath);
        return file.exists();
    }

    /**
     * 根据url判断对应的资源是否存在
     * @return
     */
    private boolean getHtmlFileIsExist(String htmlUrl){
        if (TextUtils.isEmpty(htmlUrl)){
            return false;
        }
        // Name is relative to the HTML root, e.g. "p.zip" resolves to AD_HTML_ROOT_PATH + "p.zip".
        String htmlPath = MobgiAdsConfig.AD_HTML_ROOT_PATH + htmlUrl;
        File file = new File(htmlPath);
        return file.exists();
    }
    /**
     * 根据url判断对应的资源是否存在
     * @return
     */
    private boolean getVideoFileIsExist(String videoUrl){
        if (TextUtils.isEmpty(videoUrl)){
            return false;
        }
        String videoPath = MobgiAdsConfig.AD_VIDEO_ROOT_PATH + videoUrl;
        File file = new File(videoPath);
        return file.exists();
    }
    /**
     * 获取实例
     *
     * @return
     */
    public static AdxCacheManager getInstance() {
        // Lazy creation with a second check inside the class lock, so concurrent first calls build
        // only one instance.
        if (sInstance == null) {
            synchronized (AdxCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new AdxCacheManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 清除缓存
     */
    public void cleanCache() {
        // Deletes nothing: it creates the video root when missing, and otherwise creates the HTML
        // root if that is missing. On a call that creates the video root, the HTML root is not
        // checked.
        File videoCacheFileDir = new File(MobgiAdsConfig.AD_VIDEO_ROOT_PATH);
        if (!videoCacheFileDir.exists()) {
            videoCacheFileDir.mkdirs();
        } else {
            File htmlFileDir = new File(MobgiAdsConfig.AD_HTML_ROOT_PATH);
            if (!htmlFileDir.exists()) {
                htmlFileDir.mkdirs();
            }
        }
    }

    /**
     * 开始下载
     */
    public synchronized void startDownload(Context context, final AdData.AdInfo adInfo, final DownloadListener listener) {
        // Synchronized so concurrent callers register listeners and enqueue one at a time; a null
        // context or ad fails immediately.
        if (context == null || adInfo == null) {
            if (listener != null) {
                listener.onDownloadFailed("Failed to start download ad resource, ads params is null.");
            }
            return;
        }
        LogUtil.i(TAG,"startDownload: DSP-Id : " + adInfo.getpDspId() + ", Bid-Id : " +adInfo.getpBidId());
        mAppContext = context.getApplicationContext();
        // The listener is registered before queuing so that the wrapper listeners can find it when
        // transfers finish.
        listenerHashMap.put(adInfo, listener);
        downloadNextOne(adInfo);
    }

    public AdData.AdInfo getVideoAdInfoCache() {
        if (mVideoAdInfo != null) {
            return mVideoAdInfo;
        }
        return null;
    }

    public AdData.AdInfo getInterstitialAdInfoCache() {
        if (mInterstitialAdInfo != null) {
            return mInterstitialAdInfo;
        }
        return null;
    }

    /**
     * Returns the live map, which the handler keeps updating.
     */
    public Map<String ,AdData.AdInfo> getNativeAdInfoCache() {
        if (mNativeMap != null) {
            return mNativeMap;
        }
        return null;
    }

    /**
     * 视频资源下载（有一个回调接口，通用download使用）
     * @param adInfo
     */
    private void downloadVideo(final AdData.AdInfo adInfo) {
        // The wrapper listener is called for both the video and the HTML package transfers and
        // forwards completion only when the needed files are on disk.
        downloadVideo(adInfo, new DownloadListener(){
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadCompleted() {
                // Both URLs must be non-empty; otherwise the callback is ignored.
                String videoUrl = adInfo.getExtraInfo().getVideoUrl();
                String htmlUrl = adInfo.getExtraInfo().getHtmlUrl();
                if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(htmlUrl)){
                    return ;
                }
                String videoName;
                try {
                    // The file name is the text after the last slash, e.g. "a/b/v.mp4" gives
                    // "v.mp4".
                    videoName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    return ;
                }
                DownloadListener listener = listenerHashMap.get(adInfo);
                // With a zip HTML URL, both the video and the package must be present. For
                // example, if the video finishes first, nothing is forwarded until the package
                // arrives. Otherwise the video alone suffices, and each qualifying callback
                // reports "04" and forwards.
                if (getVideoFileIsExist(videoName)) {
                    if (!TextUtils.isEmpty(htmlUrl)){
                        boolean zipFile = htmlUrl.endsWith(SUFFIX_ZIP);
                        if (zipFile) {
                            String htmlName;
                            try {
                                htmlName = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1);
                                if (getVideoFileIsExist(videoName) && getHtmlFileIsExist(htmlName)) {
                                    AdxReportHelper.report(adInfo, "04");
                                    if (listener != null) {
                                        listener.onDownloadCompleted();
                                    }

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            if (getVideoFileIsExist(videoName)) {
                                AdxReportHelper.report(adInfo, "04");
                                if (listener != null) {
                                    listener.onDownloadCompleted();
                                }
                            }
                        }
                    }else {
                        if (listener != null) {
                            listener.onDownloadFailed("AdInfo HtmlUrl is empty");
                        }
                    }
                }
            }

            @Override
            public void onDownloadProcess(double progress, long totalSize) {
                LogUtil.d(TAG, "Download video resource : " + progress);
            }

            @Override
            public void onDownloadFailed(String message) {
                //没有正常下载，需要重新初始化
                if(mVideoList.size()<1){
                    DownloadListener listener = listenerHashMap.get(adInfo);
                    if (listener != null) {
                        listener.onDownloadFailed("onDownloadFailed");
                    }
                }else{
                    Message msg = new Message();
                    msg.what = DOWNLOAD_VIDEO_NEXT;
                    mHandler.sendMessage(msg);
                    DownloadListener listener = listenerHashMap.get(adInfo);
                    if (listener != null) {
                        listener.onDownloadFailed("onDownloadFailed");
                    }
                }

            }
        });

    }

    /**
     * 视频内容下载
     * @param adInfo
     * @param downloadListener
     */
    private void downloadVideo(final AdData.AdInfo adInfo, final DownloadListener downloadListener) {
        if (adInfo.getExtraInfo() == null) {
            if (downloadListener != null) {
                downloadListener.onDownloadFailed("The ads extra info is null.");
            }
            return;
        }

        String videoUrl = adInfo.getExtraInfo().getVideoUrl();
        String htmlUrl = adInfo.getExtraInfo().getHtmlUrl();

        // Both URLs are required even when the HTML URL is not a package and so will never be
        // downloaded.
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(htmlUrl)) {
            if (downloadListener != null) {
                downloadListener.onDownloadFailed("AdInfo videoUrl or HtmlUrl is empty");
            }
            return;
        }

        // 视频内容下载上报开始缓存
        AdxReportHelper.report(adInfo, "03");
        String videoName;
        try {
            videoName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "The video url can not be null.");
            if (downloadListener != null) {
                downloadListener.onDownloadFailed("The video url can not be null.");
            }
            return;
        }
        // Becomes false when the video is already cached; only then can completion be signalled
        // synchronously below.
        boolean contiuteDownload = true;
        if (getVideoFileIsExist(videoName)) {
            contiuteDownload = false;
        }else{
            String viewPath = MobgiAdsConfig.AD_VIDEO_ROOT_PATH+videoName;
            // The missing video downloads into the video root; its completion arrives later
            // through the listener.
            CacheDownloadManager.getInstance().download(videoUrl, viewPath, downloadListener);
        }
        boolean zipFile = htmlUrl.endsWith(SUFFIX_ZIP);
        //下载的是zip的包
        if (zipFile) {
            String htmlName;
            try {
                htmlName = htmlUrl.substring(htmlUrl.lastIndexOf("/") + 1);
            }catch (Exception e){
                e.printStackTrace();
                LogUtil.e(TAG, "htmlName must not be null");
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed("htmlName must not be null");
                }
                return;
            }

            // A missing package downloads into the HTML root, and completion comes later through
            // the listener.
            if(!getHtmlFileIsExist(htmlName)){
                String htmlPath = MobgiAdsConfig.AD_HTML_ROOT_PATH+htmlName;
                CacheDownloadManager.getInstance().download(htmlUrl, htmlPath, downloadListener);
                return;
            }else{
                // Both files are cached, so completion is signalled at once; if the video is still
                // downloading, its own callback completes instead.
                if(!contiuteDownload&&downloadListener!=null){
                    //下载完成
                    downloadListener.onDownloadCompleted();
                }
                return;
            }
        }else{
            // For a non-package HTML URL, completion is immediate only when the video was already
            // cached.
            if(!contiuteDownload&&downloadListener!=null){
                //下载完成
                downloadListener.onDownloadCompleted();
            }
        }

    }
}
