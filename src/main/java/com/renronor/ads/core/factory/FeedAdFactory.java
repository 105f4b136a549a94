/*
 * Creates, initializes and caches feed ad adapters for the third-party platforms named in block
 * configs. The constructor probes each registered adapter class by instantiating it and keeps only
 * platforms whose SDK is present and supported. It also exposes the survivors as a comma-separated
 * name list. obtainAdPlugin returns a cached adapter when one exists for the block's platform id,
 * and otherwise reflects a new one, initializes it with the block's credentials and caches it
 * until onDestroy clears the cache.
 */
package com.renronor.ads.core.factory;

import android.text.TextUtils;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.bean.AggregationConfigParser;
import com.renronor.ads.platform.core.IPlatform;
import com.renronor.ads.platform.core.PlatformGroupName;
import com.renronor.ads.platform.core.Utils;
import com.renronor.ads.platform.feed.BaseFeedAdAdapter;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class FeedAdFactory {
    private static final String TAG = "MobgiAds_" + FeedAdFactory.class.getSimpleName();
    private static FeedAdFactory INSTANCE = null;
    private final String adPlatformNameList;
    private ClassLoader mClassLoader;
    /**
     * Holds initialized adapters keyed by platform id, so blocks sharing an id reuse one adapter.
     */
    private HashMap<String, BaseFeedAdAdapter> adPlatformMap = new HashMap<>();
    /**
     * Third-party names listed here get one shared adapter keyed by the platform name, instead of
     * one per app key and block id.
     */
    private HashSet<String> singletonPatternPlatformSet = new HashSet<>();
    private HashMap<String, String> platformFacadeMap = new HashMap<>();

    private FeedAdFactory() {
        platformFacadeMap.put("Mobvista", "com.renronor.ads.platform.feed.MTGFeedAdAdapter");
        platformFacadeMap.put("Toutiao", "com.renronor.ads.platform.feed.TTFeedAdAdapter");
        mClassLoader = this.getClass().getClassLoader();

        StringBuilder listBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = platformFacadeMap.entrySet().iterator();
        while (iter.hasNext()) {
            String platform = iter.next().getKey();
            // Removing through the iterator is what allows entries to be dropped while the map is
            // being walked.
            if (!isPluginIncluded(platform)) {
                iter.remove();
            } else {
                listBuilder.append(platform).append(",");
            }
        }
        // Cuts the final comma, so "Mobvista,Toutiao," becomes "Mobvista,Toutiao", or stays empty
        // if no platform passed.
        int endPos = listBuilder.length();
        if (endPos > 0) {
            listBuilder.setLength(--endPos);
        }
        adPlatformNameList = listBuilder.toString();
    }

    /**
     * Lazily creates the single factory, with a second null check inside the lock.
     */
    public static FeedAdFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (InterstitialFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FeedAdFactory();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 判断base中是否包含对应的广告插件
     *
     * @param platform - 广告平台提供商
     * @return true is exists
     */
    private boolean isPluginIncluded(String platform) {
        boolean result = false;
        if (platformFacadeMap.containsKey(platform)) {
            try {
                Class<?> aClass = mClassLoader.loadClass(platformFacadeMap.get(platform));
                if (aClass != null) {
                    // The probe needs a public no-arg constructor. The instance is used only to
                    // ask IPlatform whether its SDK is included and supported, and is then
                    // discarded.
                    Constructor<?> constructor = aClass.getConstructor();
                    constructor.setAccessible(true);
                    Object instance = constructor.newInstance();
                    if (instance instanceof IPlatform) {
                        IPlatform bannerPlatform = (IPlatform) instance;
                        if (bannerPlatform.isSDKIncluded() && bannerPlatform.isSupported()) {
                            result = true;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
        return result;
    }

    public String getPlatformList() {
        return adPlatformNameList;
    }

    public BaseFeedAdAdapter obtainAdPlugin(AggregationConfigParser.BlockConfig blockConfig) {
        // A null blockConfig throws here. An empty thirdPartyName returns null below.
        String thirdName = blockConfig.thirdPartyName;
        String appKey = blockConfig.appKey;
        String appSecret = blockConfig.appSecret;
        String appId = blockConfig.thirdPartyBlockId;
        int adsVersion = blockConfig.adsVersion;

        if (!TextUtils.isEmpty(thirdName)) {
            PlatformGroupName platformGroupName = new PlatformGroupName(thirdName);
            String platformName = platformGroupName.getPlatformName();
            String facadeKey = platformName;
            // For example, platform "Toutiao" with ads version 2 gives key "Toutiao_V2". No such
            // key is registered, so only a cached adapter can be returned for it.
            if (adsVersion > 1) {
                facadeKey = platformName + "_V" + adsVersion;
            }

            String platformId = Utils.generateUniquePlatformId(thirdName, appKey, appId);
            boolean isContained = singletonPatternPlatformSet.contains(thirdName);
            if (isContained) {
                LogUtil.d(TAG, "该平台不能创建多实例：" + thirdName);
                // Collapses every block of this platform onto one cache key, so later calls return
                // the first adapter regardless of app key or block id.
                platformId = platformName;
            }

            // The cache is checked before the facade key, so a cached adapter is returned even
            // when the versioned key has no entry.
            if (adPlatformMap.containsKey(platformId)) {
                return adPlatformMap.get(platformId);
            }

            if (platformFacadeMap.containsKey(facadeKey)) {
                String clsName = platformFacadeMap.get(facadeKey);
                try {
                    Class<?> aClass = mClassLoader.loadClass(clsName);
                    if (aClass != null) {
                        Object instance = aClass.newInstance();
                        if (instance instanceof BaseFeedAdAdapter) {
                            BaseFeedAdAdapter feedAdAdapter = (BaseFeedAdAdapter) instance;
                            // The adapter is initialized and cached only if its SDK is present and
                            // supported. Otherwise nothing is cached and the method returns null.
                            if (feedAdAdapter.isSDKIncluded() && feedAdAdapter.isSupported()) {
                                feedAdAdapter.init(thirdName, appKey,
                                        appSecret, appId);
                                adPlatformMap.put(platformId, (BaseFeedAdAdapter) instance);
                                return (BaseFeedAdAdapter) instance;
                            }
                        }
                    }
                } catch (ClassNotFoundException e) {
                } catch (IllegalAccessException e) {
                } catch (InstantiationException e) {
                }
            }
        }
        return null;
    }


    /**
     * Clears the cache, so the next obtainAdPlugin call for any platform id builds and initializes
     * a new adapter.
     */
    public void onDestroy() {
        adPlatformMap.clear();
    }
}
