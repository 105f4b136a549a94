/*
 * Supplies per-ad-type aggregation configs to callers, trying a memory cache, then the disk cache
 * through CacheManager, then the network through HttpHelper. Each network request is reported
 * first and sends the platform list for its ad type, and its result is written back to memory and
 * disk, or clears both on a server error. Server codes 3002 and 3003 are remembered per type, so
 * later loads fail at once until release clears them. Splash configs (type 4) use a separate path:
 * a fresh cached config is delivered first, and a network refresh still runs afterwards. A single
 * instance, reached via get(), holds all state.
 */
package com.renronor.ads.core.config;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.renronor.ads.ads.checker.CheckPlugin;
import com.renronor.ads.adutil.network.AdxReportHelper;
import com.renronor.ads.adutil.network.HttpHelper;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.RequestCallback;
import com.renronor.ads.core.bean.AggregationConfigParser;
import com.renronor.ads.core.cache.CacheManager;
import com.renronor.ads.core.factory.BannerFactory;
import com.renronor.ads.core.factory.ExpressNativeAdFactory;
import com.renronor.ads.core.factory.FeedAdFactory;
import com.renronor.ads.core.factory.FixedNativeAdFactory;
import com.renronor.ads.core.factory.InterstitialFactory;
import com.renronor.ads.core.factory.NativeFactory;
import com.renronor.ads.core.factory.SplashFactory;
import com.renronor.ads.core.factory.VideoFactory;

public final class ConfigManager {

    public static final String KEY_CACHE_BANNER_AD_CONFIG = "__aggregation_banner_ad_config__";
    public static final String KEY_CACHE_SPLASH_AD_CONFIG = "__aggregation_splash_ad_config__";
    public static final String KEY_CACHE_INSERT_AD_CONFIG = "__aggregation_insert_ad_config__";
    public static final String KEY_CACHE_NATIVE_AD_CONFIG = "__aggregation_native_ad_config__";
    public static final String KEY_CACHE_VIDEO_AD_CONFIG = "__aggregation_video_ad_config__";
    public static final String KEY_CACHE_FEED_AD_CONFIG = "__aggregation_feed_ad_config__";
    public static final String KEY_CACHE_FIXED_NATIVE_AD_CONFIG = "__aggregation_fixed_native_ad_config__";
    public static final String KEY_CACHE_EXPRESS_NATIVE_AD_CONFIG = "__aggregation_express_native_ad_config__";
    public static final String TAG = "MobgiAds_ConfigManager";
    /**
     * Each platform list is read once, when the singleton is built, and is sent with every config
     * request for its ad type; later changes in the factories are not picked up.
     */
    private String mSplashPlatformList = SplashFactory.getInstance().getPlatformList();
    private String mInsertPlatformList = InterstitialFactory.getInstance().getPlatformList();
    private String mNativePlatformList = NativeFactory.getInstance().getPlatformList();
    private String mVideoPlatformList = VideoFactory.getInstance().getPlatformList();
    private String mBannerPlatformList = BannerFactory.get().getAdsList();
    private String mFeedAdPlatformList = FeedAdFactory.getInstance().getPlatformList();
    private String mFixedNativePlatformList = FixedNativeAdFactory.getInstance().getPlatformList();
    private String mExpressNativePlatformList  = ExpressNativeAdFactory.getInstance().getPlatformList();

    /**
     * Configs in memory, keyed by ad type; it holds whatever saveNetworkConfig or a valid disk hit
     * put there, including null after a server error.
     */
    private SparseArray<AggregationConfigParser.RealConfig> mCachedConfigs = new SparseArray<>();


    /**
     * Holds only the server codes 3002 or 3003 per ad type; a missing key reads as 0, which counts
     * as open.
     */
    private SparseIntArray mAdTypeConfigStatusSet = new SparseIntArray();

    private ConfigManager() {
    }

    public static ConfigManager get() {
        return Inner.INSTANCE;
    }

    /**
     * A config is fresh only when both values are positive and no more than lifecycle milliseconds
     * have passed since lastModifiedTime. For example, lifecycle 60000 with the config saved 10000
     * ms ago gives true, and 70000 ms ago gives false. A lastModifiedTime of -1 or 0, as
     * saveNetworkConfig sets for short lifecycles, always gives false.
     */
    private boolean checkLifecycle(long lifecycle, long lastModifiedTime) {
        boolean effective = false;
        long currentTimeMillis = System.currentTimeMillis();
        long interval = currentTimeMillis - lastModifiedTime;
        if (lifecycle > 0 && lastModifiedTime > 0) {
            if (interval <= lifecycle) {
                effective = true;
            }
        }
        return effective;
    }

    /**
     * dispatch splash ads config result to outer caller
     */
    private boolean dispatchOnConfigCompleted(RequestCallback callback, AggregationConfigParser.RealConfig cachedConfig) {
        LogUtil.d(TAG, "[type=4] Local config is effective, complete loading config.");
        LogUtil.d(TAG, "[type=4] ===> " + cachedConfig.toString());
        callback.onComplete(cachedConfig);
        return true;
    }

    /**
     * Returns only the memory entry, which is null if the type was never loaded or was released;
     * the disk cache is not consulted here.
     */
    public AggregationConfigParser.RealConfig getConfig(int adType) {
        return mCachedConfigs.get(adType);
    }

    /**
     * Unknown types all share the "default_config" disk key, so their entries overwrite one
     * another.
     */
    private String getKeyByType(int type) {
        String key;
        switch (type) {
            case 4:   // 开屏
                key = KEY_CACHE_SPLASH_AD_CONFIG;
                break;
            case 2:    //插屏
                key = KEY_CACHE_INSERT_AD_CONFIG;
                break;
            case 5:    // 原生
                key = KEY_CACHE_NATIVE_AD_CONFIG;
                break;
            case 1:     // 视频
                key = KEY_CACHE_VIDEO_AD_CONFIG;
                break;
            case 7:    // banner
                key = KEY_CACHE_BANNER_AD_CONFIG;
                break;
            case 8:      // 信息流
                key = KEY_CACHE_FEED_AD_CONFIG;
                break;
            case 10:  //固定位置原生
                key = KEY_CACHE_FIXED_NATIVE_AD_CONFIG;
                break;
            case 11:    // 模板
                key = KEY_CACHE_EXPRESS_NATIVE_AD_CONFIG;
                break;
            default:
                key = "default_config";
        }
        return key;
    }

    /**
     * Unknown types send an empty platform list with the request.
     */
    private String getPlatformList(int type) {
        String platformList;
        switch (type) {
            case 4:   // 开屏
                platformList = mSplashPlatformList;
                break;
            case 2:    //插屏
                platformList = mInsertPlatformList;
                break;
            case 5:    // 原生
                platformList = mNativePlatformList;
                break;
            case 1:     // 视频
                platformList = mVideoPlatformList;
                break;
            case 8:
                platformList = mFeedAdPlatformList;
                break;
            case 7:    // Banner广告
                platformList = mBannerPlatformList;
                break;
            case 10:    //固定位置原生
                platformList = mFixedNativePlatformList;
                break;
            case 11:    // 模板
                platformList = mExpressNativePlatformList;
                break;
            default:
                platformList = "";
        }
        return platformList;
    }

    /**
     * A stored 3002 becomes callback error 5005 and a stored 3003 becomes 5006. In either case it
     * returns true, so callers stop before any cache or network access. The status persists until
     * release(adType).
     */
    private boolean isAdStateClosed(int adType, RequestCallback callback) {
        if (mAdTypeConfigStatusSet == null) {
            mAdTypeConfigStatusSet = new SparseIntArray();
        }
        int i = mAdTypeConfigStatusSet.get(adType);
        if (i == 3002) {
            if (callback != null) {
                callback.onError(5005, "App state is closed.");
            }
            return true;
        } else if (i == 3003) {
            if (callback != null) {
                callback.onError(5006, "Block state is closed.");
            }
            return true;
        }
        return false;
    }

    /**
     * Generic network load: the callback gets the parsed data or an error code. On success the
     * callback runs before saveNetworkConfig, so getConfig inside the callback still returns the
     * previous memory entry.
     */
    private void loadNetworkConfig(final int type, final RequestCallback callback) {
        reportRequestConfig(type);
        String aggregationList = getPlatformList(type);
        HttpHelper.getInstance().loadConfigNew(ClientProperties.sAppKey, "", type, aggregationList, new RequestCallback() {
            @Override
            public void onComplete(Object... objects) {
                AggregationConfigParser configParser = (AggregationConfigParser) objects[0];
                // ret 0 with null data is reported as 500201, and nothing is saved.
                if (configParser.ret == 0) {
                    if (configParser.data != null) {
                        LogUtil.i(TAG, "[type=" + type + "] Load network AD config successfully.");
                        callback.onComplete(configParser.data);
                        saveNetworkConfig(configParser.data, type, true);
                    } else {
                        LogUtil.e(TAG, "[type=" + type + "] Data returned from server is empty.");
                        callback.onError(500201, "Data returned from server is empty.");
                    }
                } else {
                    CheckPlugin.get().reportConfigError("异常", configParser.ret, type);

                    if (configParser.ret == 3002 || configParser.ret == 3003) {
                        // Recording the closed status makes the next loadConfig for this type fail
                        // in isAdStateClosed without a request.
                        mAdTypeConfigStatusSet.put(type, configParser.ret);
                    }

                    // 清空缓存
                    saveNetworkConfig(null, type, true);
                    LogUtil.e(TAG, "[type=" + type + "] Data error from server., error code is " +
                            configParser.ret + ", error message is " + configParser.msg);
                    if (configParser.ret == 3002) {
                        if (callback == null) return;
                        callback.onError(5005, "App state is closed.");
                    } else if (configParser.ret == 3003) {
                        if (callback == null) return;
                        callback.onError(5006, "Block state is closed.");
                    } else {
                        if (callback == null) return;
                        callback.onError(500101, "Data error from server.");
                    }
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                // Transport failures pass the status code and message through unchanged, and the
                // caches are left untouched.
                callback.onError(statusCode, errorMsg);
            }
        });
    }

    /**
     * When isLocalCfg is true the caller has already been served from cache. The request then only
     * refreshes the disk copy, leaving memory and the callback alone; when false, it behaves like
     * loadNetworkConfig for type 4.
     */
    private void loadNetworkSplashConfig(String posId, boolean isLocalCfg, final RequestCallback callback) {
        reportRequestConfig(4);
        String aggregationList = getPlatformList(4);
        HttpHelper.getInstance().loadConfigNew(ClientProperties.sAppKey, posId, 4, aggregationList, new RequestCallback() {
            @Override
            public void onComplete(Object... objects) {
                AggregationConfigParser configParser = (AggregationConfigParser) objects[0];
                if (configParser.ret == 0) {
                    if (configParser.data != null) {
                        LogUtil.d(TAG, "[type=4] Load network splash AD config successfully." + isLocalCfg);
                        if (!isLocalCfg) {
                            callback.onComplete(configParser.data);
                        }
                        // Memory is updated only when it is not already holding the config just
                        // given to the caller.
                        saveNetworkConfig(configParser.data, 4, !isLocalCfg);

                    } else {
                        // Unlike the generic path, an empty response on the splash path is also
                        // reported to CheckPlugin.
                        CheckPlugin.get().reportConfigError("异常", 500201, 4);
                        LogUtil.e(TAG, "[type=4] Data returned from server is empty.");
                        if (!isLocalCfg) {
                            callback.onError(500201, "Data returned from server is empty.");
                        }
                    }
                } else {
                    CheckPlugin.get().reportConfigError("异常", configParser.ret, 4);
                    if (configParser.ret == 3002 || configParser.ret == 3003) {
                        mAdTypeConfigStatusSet.put(4, configParser.ret);
                    }
                    // 清空缓存
                    saveNetworkConfig(null, 4, !isLocalCfg);
                    LogUtil.e(TAG, "[type=4] Data error from server. Error code is " + configParser.ret + ", error message is " + configParser.msg);
                    if (!isLocalCfg) {
                        if (configParser.ret == 3002) {
                            if (callback == null) return;
                            callback.onError(5005, "App state is closed.");
                        } else if (configParser.ret == 3003) {
                            if (callback == null) return;
                            callback.onError(5006, "Block state is closed.");
                        } else {
                            if (callback == null) return;
                            callback.onError(500101, "Data error from server.");
                        }
                    }
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                if (!isLocalCfg) {
                    callback.onError(statusCode, errorMsg);
                }
            }
        });
    }

    /**
     * Posted before every network config request, with a fixed SSP type and event type plus extra
     * info added by AdxReportHelper for the ad type.
     */
    private void reportRequestConfig(int adType) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setSspType(2).setAdType(adType)
                .setEventType("01");
        ReportHelper.getInstance().postReport(AdxReportHelper.addExtraInfo(adType, builder));
    }

    /**
     * The lifetime is stored in milliseconds and converted to whole seconds for the disk cache.
     * For example, lifeCycle 3600000 gives 3600 s and stamps lastModifiedTime with now. A
     * lifeCycle under 1000 gives 0, which sets lastModifiedTime to -1, so checkLifecycle later
     * rejects it. A null config, or one without globalConfig, gives -1 and leaves any timestamp
     * alone.
     */
    private void saveNetworkConfig(AggregationConfigParser.RealConfig netConfig, int type, boolean updateMemoryCache) {
        long currentTimeMillis = System.currentTimeMillis();
        int expiredTime = netConfig != null && netConfig.globalConfig != null
                ? (int) netConfig.globalConfig.lifeCycle / 1000
                : -1;
        if (expiredTime > 0) {
            netConfig.globalConfig.lastModifiedTime = currentTimeMillis;
        } else if (expiredTime != -1) {
            netConfig.globalConfig.lastModifiedTime = -1;
        }
        if (updateMemoryCache) {
            mCachedConfigs.put(type, netConfig);
        }
        LogUtil.d(TAG, "[type=" + type + "] Save network config, updateMemoryCache=" + updateMemoryCache + ", saveTime=" + expiredTime + "s.");
        // The expiry passed to CacheManager is the seconds value computed above, or -1.
        CacheManager.get().put(getKeyByType(type), netConfig, expiredTime);
    }

    public void loadConfig(int adType, RequestCallback callback) {
        // Defaults to checking the disk cache before the network.
        loadConfig(adType, true, callback);
    }

    public void loadConfig(int adType, boolean isLoadLocal, RequestCallback callback) {

        if (isAdStateClosed(adType, callback)) return;

        AggregationConfigParser.RealConfig cachedConfig = getConfig(adType);
        // The memory entry is usable only if every list is non-empty and serverInfo is set. Its
        // age is not checked, so a valid memory config is reused until release removes it.
        if (cachedConfig == null
                || cachedConfig.globalConfig == null
                || cachedConfig.appBlockIdList == null || cachedConfig.appBlockIdList.size() <= 0
                || cachedConfig.thirdBlockList == null || cachedConfig.thirdBlockList.size() <= 0
                || cachedConfig.thirdPartyAppInfo == null || cachedConfig.thirdPartyAppInfo.size() <= 0
                || cachedConfig.serverInfo == null) {
            if (!isLoadLocal) {
                // 不读取磁盘缓存，直接请求网络
                loadNetworkConfig(adType, callback);
            } else {
                String configKey = getKeyByType(adType);
                AggregationConfigParser.RealConfig netConfig = (AggregationConfigParser.RealConfig) CacheManager.get().get(configKey);
                // A disk entry must pass the same completeness test and also be within its
                // lifecycle. A stale or incomplete one falls through to the network.
                if (netConfig == null
                        || netConfig.globalConfig == null
                        || netConfig.appBlockIdList == null || netConfig.appBlockIdList.size() <= 0
                        || netConfig.thirdBlockList == null || netConfig.thirdBlockList.size() <= 0
                        || netConfig.thirdPartyAppInfo == null || netConfig.thirdPartyAppInfo.size() <= 0
                        || netConfig.serverInfo == null
                        || !checkLifecycle(netConfig.globalConfig.lifeCycle, netConfig.globalConfig.lastModifiedTime)) {
                    loadNetworkConfig(adType, callback);
                } else {
                    // Promoting the disk hit to memory lets later calls skip the disk and
                    // lifecycle checks.
                    mCachedConfigs.put(adType,netConfig);
                    LogUtil.d(TAG, "[type=" + adType + "] Local config is effective, complete loading config.");
                    LogUtil.d(TAG, "[type=" + adType + "] ===> " + netConfig.toString());
                    callback.onComplete(netConfig);
                }
            }
        } else {
            LogUtil.d(TAG, "[type=" + adType + "] Local config is effective, complete loading config.");
            LogUtil.d(TAG, "[type=" + adType + "] ===> " + cachedConfig.toString());
            callback.onComplete(cachedConfig);
        }
    }

    /**
     * Always ends with a network request: it is a background refresh if memory or disk could serve
     * the caller, and otherwise the real load.
     */
    public void loadSplashAdConfig(String posId, RequestCallback callback) {

        if (isAdStateClosed(4, callback)) return;

        boolean isLocalCfg = false;
        AggregationConfigParser.RealConfig memConfig = getConfig(4);
        // The splash check is looser than the one in loadConfig: lists may be empty and serverInfo
        // may be null. The memory entry must still be within its lifecycle.
        if (memConfig != null
                && memConfig.appBlockIdList != null
                && memConfig.thirdBlockList != null
                && memConfig.thirdPartyAppInfo != null
                && memConfig.globalConfig != null) {
            if (checkLifecycle(memConfig.globalConfig.lifeCycle, memConfig.globalConfig.lastModifiedTime)) {
                isLocalCfg = dispatchOnConfigCompleted(callback, memConfig);
            }
        }
        // 内存数据无效
        if (!isLocalCfg) {
            // 查找磁盘中的数据
            String configKey = getKeyByType(4);
            AggregationConfigParser.RealConfig netConfig = (AggregationConfigParser.RealConfig) CacheManager.get().get(configKey);
            if (netConfig != null
                    && netConfig.appBlockIdList != null
                    && netConfig.thirdBlockList != null
                    && netConfig.thirdPartyAppInfo != null
                    && netConfig.globalConfig != null) {
                // 配置有效
                if (checkLifecycle(netConfig.globalConfig.lifeCycle, netConfig.globalConfig.lastModifiedTime)) {
                    // A fresh disk config is put in memory before it is delivered. Because
                    // isLocalCfg then becomes true, the following network refresh writes only to
                    // disk.
                    mCachedConfigs.put(4, netConfig);
                    isLocalCfg = dispatchOnConfigCompleted(callback, netConfig);
                }
            }
        }
        loadNetworkSplashConfig(posId, isLocalCfg, callback);
    }

    /**
     * Clears the memory config and any closed status for the type, so the next load re-reads disk
     * or network; the disk entry is kept.
     */
    public void release(int adType) {
        if (mCachedConfigs != null) {
            mCachedConfigs.remove(adType);
        }
        if (mAdTypeConfigStatusSet != null) {
            int index = mAdTypeConfigStatusSet.indexOfKey(adType);
            if (index >= 0) {
                mAdTypeConfigStatusSet.removeAt(index);
            }
        }
    }

    /**
     * The instance is created by class initialization the first time get() touches Inner.
     */
    private static final class Inner {
        static final ConfigManager INSTANCE = new ConfigManager();
    }
}
