/*
 * Fetches the aggregation ad configuration for an ad type and hands its parts to a per-type
 * ConfigProcessor kept in a shared map. syncAggregationConfig makes sure a processor exists, posts
 * a "01" request report, then asks HttpHelper for the config. A usable response is split into
 * global config, block lists, third-party app info and server info, and stored on the processor.
 * An empty or unparsable response, or a network failure, falls back to the JSON saved in
 * preferences for that type. If that is missing or also fails, the callback gets onError(-1,
 * null).
 */
package com.renronor.ads.core.config;

import android.text.TextUtils;

import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.adutil.network.AdRequestStateListener;
import com.renronor.ads.adutil.network.AdxReportHelper;
import com.renronor.ads.adutil.network.HttpHelper;
import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.PrefUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.RequestCallback;
import com.renronor.ads.core.banner.config.BannerConfigContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdConfigManager
{
    private static final String TAG = "MobgiAds_AdConfigManager";
    private static AdConfigManager sInstance;
    /**
     * Keys put here are autoboxed Integer ad types, one processor per type, kept for the
     * singleton's lifetime.
     */
    private HashMap<Object, ConfigProcessor> mProcessorMap = new HashMap<>();

    private AdConfigManager()
    {
    }

    /**
     * 聚合广告配置请求
     *
     * @param adType     广告类型
     * @param appKey     应用key
     * @param blockId    资源位id
     * @param otherParam 扩展参数
     * @param callback   广告配置回调
     */
    private void doGetAggregationConfig(int adType, String appKey, final String blockId, String otherParam,
                                        final RequestCallback callback)
    {
        // Passes 2, the same value used as sspType for the aggregation report and the cache
        // lookup.
        HttpHelper.getInstance().getConfig(2, adType, appKey, blockId, otherParam,
                new AdRequestStateListener()
                {
                    @Override
                    public void onRequestSuccess(int type, Map<String, Object> config)
                    {
                        // Default when the map is null or empty; replaced by CONFIG_DATA_ERROR
                        // only when applying the map throws, for example a ClassCastException from
                        // an entry of the wrong class.
                        MobgiAdsError errorCode = MobgiAdsError.CONFIG_ERROR;
                        if (config != null && !config.isEmpty())
                        {
                            try
                            {
                                // Returning here skips the cache fallback even when
                                // setAggregationConfig rejects missing entries, because it reports
                                // that through the callback instead of throwing.
                                AdConfigManager.this.setAggregationConfig(type, config, callback);
                                return;
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                LogUtil.e(TAG, "[type=" + type + "] Failed to setup the ads config, error msg: " + e.toString());
                                errorCode = MobgiAdsError.CONFIG_DATA_ERROR;
                            }
                        }
                        // Calls the failure handler directly so a bad response takes the same
                        // cache fallback as a network error.
                        onRequestFailed(type, errorCode);
                    }

                    @Override
                    public void onRequestFailed(int type, MobgiAdsError errorCode)
                    {
                        LogUtil.i(TAG, "[type=" + type + "] Failed to load network ads config, the error message is " + errorCode);
                        // For sspType 2 the key ignores blockId; types without a cache key, such
                        // as 4, get "" and go straight to the empty-cache branch.
                        String cacheConfig = AdConfigManager.this.getCacheConfig(2, type, blockId);
                        if (!TextUtils.isEmpty(cacheConfig))
                        {
                            try
                            {
                                // Turns the saved JSON into the map shape setAggregationConfig
                                // reads; a JSONException or cast failure lands in the catch below
                                // and ends in onError.
                                Map<String, Object> map = HttpHelper.parseMediationConfig(new JSONObject(cacheConfig));
                                AdConfigManager.this.setAggregationConfig(type, map, callback);
                                return;
                            } catch (Exception e)
                            {
                                LogUtil.e(AdConfigManager.TAG, "[type=" + type + "] Failed to setup the ads config, error msg: " + e.toString());
                            }
                        } else
                        {
                            LogUtil.d(AdConfigManager.TAG, "[type=" + type + "] Failed to load ads config, local cache is empty.");
                        }
                        // Reached when the cache is empty or applying it threw; a cached config
                        // that parsed but lacked entries was already reported by
                        // setAggregationConfig before the return above.
                        if (callback != null)
                        {
                            callback.onError(-1, null);
                        }
                    }
                });
    }

    /**
     * 获取缓存的配置
     *
     * @param sspType  广告类型 1:DSP的广告  2:聚合的广告
     * @param adType   广告类型
     * @param blockId  资源位id
     */
    private String getCacheConfig(int sspType, int adType, String blockId)
    {
        String result = "";
        String spKey = "";
        // Example: sspType 2 with adType 5 reads "native_data"; sspType 1 with adType 5 and
        // blockId "b7" reads "dsp_native_datab7". Native and banner DSP caches are per block,
        // while video and interstitial are shared. Other types return "" without reading
        // preferences.
        switch (adType)
        {
            case 1:
                spKey = (sspType == 2) ? "video_data" : "dsp_video_data";
                break;
            case 2:
                spKey = (sspType == 2) ? "interstitial_data" : "dsp_interstitial_data";
                break;
            case 5:
                spKey = (sspType == 2) ? "native_data" : ("dsp_native_data" + blockId);
                break;
            case 7:
                spKey = (sspType == 2) ? "banner_data" : ("dsp_banner_data" + blockId);
                break;
            default:
                return result;
        }
        result = PrefUtil.getString(spKey);
        return result;
    }

    public static AdConfigManager getInstance()
    {
        if (sInstance == null)
        {
            synchronized (AdConfigManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new AdConfigManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 请求广告聚合配置事件上报
     */
    private void reportRequestConfig(int sspType, int adType, String blockId)
    {
        // Aggregation reports carry no block id; any other sspType is sent as 1, with the block id
        // and the extra fields added by AdxReportHelper.
        if (sspType == 2)
        {
            ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(sspType)
                    .setAdType(adType).setEventType("01");
            ReportHelper.getInstance().postReport(builder);
        } else
        {
            ReportHelper.Builder builder = new ReportHelper.Builder().setSspType(1)
                    .setAdType(adType).setBlockId(blockId).setEventType("01");
            builder = AdxReportHelper.addExtraInfo(adType, builder);
            ReportHelper.getInstance().postReport(builder);
        }
    }

    /**
     * 设置聚合广告配置
     *
     * @param adType   广告类型
     * @param config   广告配置
     * @param callback 广告配置回调
     */
    private void setAggregationConfig(int adType, Map<String, Object> config, final RequestCallback callback)
    {
        // Each entry is cast from Object; a value of another class throws ClassCastException,
        // which both callers catch.
        com.renronor.ads.adutil.parser.GlobalConfig globalConfig = config.get("globalConfig") == null ? null : (com.renronor.ads.adutil.parser.GlobalConfig) config.get("globalConfig");
        List appBlockInfos = config.get("appBlockIdList") == null ? null : (List) config.get("appBlockIdList");
        List thirdPartyAppInfos = config.get("thirdPartyAppInfo") == null ? null : (List) config.get("thirdPartyAppInfo");
        List blockInfos = config.get("thirdBlockList") == null ? null : (List) config.get("thirdBlockList");
        com.renronor.ads.adutil.parser.ServerInfo serverInfo = config.get("serverInfo") == null ? null : (com.renronor.ads.adutil.parser.ServerInfo) config.get("serverInfo");

        ConfigProcessor processor = getConfigProcessor(adType, "");
        if (processor != null)
        {
            // All five parts must be present and the three lists non-empty, otherwise nothing is
            // stored. Example: a response whose thirdBlockList is an empty list is rejected and
            // the callback gets onError(-1, null).
            if ((globalConfig != null) && (appBlockInfos != null) && (!appBlockInfos.isEmpty())
                    && (thirdPartyAppInfos != null) && (!thirdPartyAppInfos.isEmpty())
                    && (blockInfos != null) && (!blockInfos.isEmpty()) && (serverInfo != null))
            {
                processor.setGlobalConfig(globalConfig);
                processor.setAppBlockInfos(appBlockInfos);
                processor.setThirdPartyAppInfos(thirdPartyAppInfos);
                processor.setThirdPartyBlockInfos(blockInfos);
                processor.setServerInfo(serverInfo);
                if (callback != null)
                {
                    callback.onComplete();
                }
                return;
            }
            LogUtil.e(TAG, "[type=" + adType + "] The aggregation config is error.");
        } else
        {
            LogUtil.e(TAG, "[type=" + adType + "] The ConfigProcessor is null.");
        }
        if (callback != null)
        {
            callback.onError(-1, null);
        }
    }

    /**
     * 创建配置管理器
     *
     * @param adType  广告类型
     * @param blockId 资源位id
     */
    public void createConfigManager(int adType, String blockId)
    {
        // Skips creation when a processor is already stored; ad types other than 1, 2, 4, 5 and 7
        // add nothing, so getConfigProcessor then returns null.
        if (!mProcessorMap.containsKey(adType) && !mProcessorMap.containsKey(blockId))
        {
            switch (adType)
            {
                case 1:
                    mProcessorMap.put(adType, new VideoConfigManager());
                    return;

                case 2:
                    mProcessorMap.put(adType, new InterstitialConfigManager());
                    return;

                case 4:
                    mProcessorMap.put(adType, new SplashConfigManager());
                    return;

                case 5:
                    mProcessorMap.put(adType, new NativeConfigManager());
                    return;

                case 7:
                    mProcessorMap.put(adType, new BannerConfigContainer());
                    return;
            }
        }
    }

    public ConfigProcessor getConfigProcessor(int adType, String blockId)
    {
        // Lazy creation; the result is null only for ad types createConfigManager does not handle.
        if (!mProcessorMap.containsKey(adType))
        {
            createConfigManager(adType, blockId);
        }
        return mProcessorMap.get(adType);
    }

    /**
     * 同步聚合广告配置
     *
     * @param adType     广告类型
     * @param otherParam 扩展参数
     * @param callback   广告配置回调
     */
    public void syncAggregationConfig(int adType, String otherParam, RequestCallback callback)
    {
        // Order is processor, then request report, then network call; the report and the request
        // both use an empty blockId, and the request uses the app key from ClientProperties.
        createConfigManager(adType, "");
        reportRequestConfig(2, adType, "");

        doGetAggregationConfig(adType, ClientProperties.sAppKey, "", otherParam, callback);
    }
}
