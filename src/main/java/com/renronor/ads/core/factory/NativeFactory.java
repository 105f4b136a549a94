/*
 * Creates and caches native ad platform adapters by reflection. getInstance runs the private
 * constructor once, and it keeps only the name-to-class entries whose adapter loads and reports
 * its SDK present and supported; getPlatformList exposes those names comma-joined. obtainAdPlugin
 * builds an instance key and returns a cached adapter when one exists. Otherwise it loads, checks,
 * initialises and caches a new one. onDestory empties the cache so later calls start over.
 */
package com.renronor.ads.core.factory;

import android.text.TextUtils;

import com.renronor.ads.platform.core.IPlatform;
import com.renronor.ads.platform.core.PlatformGroupName;
import com.renronor.ads.platform.core.Utils;
import com.renronor.ads.platform.nativead.BaseNativePlatform;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * 原生广告工厂类
 */
public class NativeFactory {

    private static NativeFactory INSTANCE;
    /**
     * Adapters keyed by the id built from adPlatformName, appKey and thirdPartyBlockId. There is
     * no shared single-instance case, so each distinct combination gets its own adapter.
     */
    private HashMap<String, BaseNativePlatform> mPlatformMap = new HashMap<>();
    private HashMap<String, String> platformFacadeMap;
    private ClassLoader mClassLoader;

    private final String adPlatformNameList;

    private NativeFactory() {
        platformFacadeMap = new HashMap<>();
        platformFacadeMap.put("Mobgi", "com.renronor.ads.platform.nativead.MobgiNative");
        platformFacadeMap.put("Baidu", "com.renronor.ads.platform.nativead.BaiduNativeAd");
        platformFacadeMap.put("GDT", "com.renronor.ads.platform.nativead.GDTNative");
        platformFacadeMap.put("Uniplay", "com.renronor.ads.platform.nativead.UniplayNative");
        platformFacadeMap.put("Oppo", "com.renronor.ads.platform.nativead.OppoNative");
        platformFacadeMap.put("Vivo", "com.renronor.ads.platform.nativead.VivoNative");
        // Must be set before the filtering loop, which calls isPluginIncluded for every key.
        mClassLoader = getClass().getClassLoader();
        StringBuilder names = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = platformFacadeMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            String key = item.getKey();
            if (isPluginIncluded(key)) {
                names.append(key).append(",");
            } else {
                it.remove();
            }
        }
        // Drops the trailing comma, e.g. "A,B," becomes "A,B"; an empty builder stays empty.
        int len = names.length();
        if (len > 0) {
            // 删掉最后的","
            names.setLength(len - 1);
        }
        adPlatformNameList = names.toString();
    }

    public static NativeFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (NativeFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NativeFactory();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Instantiates a throwaway adapter only to query isSDKIncluded and isSupported. Any Throwable,
     * an unknown name or a non-IPlatform object yields false.
     */
    private boolean isPluginIncluded(String platformName) {
        if (platformFacadeMap.containsKey(platformName)) {
            String className = platformFacadeMap.get(platformName);
            try {
                Class<?> obj = mClassLoader.loadClass(className);
                if (obj != null) {
                    Constructor<?> cons = obj.getConstructor();
                    cons.setAccessible(true);
                    Object result = cons.newInstance();
                    if (result instanceof IPlatform) {
                        IPlatform platform = (IPlatform) result;
                        return platform.isSDKIncluded() && platform.isSupported();
                    }
                }
            } catch (Throwable e) {
                // 类不存在
            }
        }
        return false;
    }

    /**
     * 获取当前SDK所包含的所有广告平台
     *
     * @return 文本形式的广告平台
     */
    public String getPlatformList() {
        return adPlatformNameList;
    }

    /**
     * 创建聚合广告平台的SDK
     *
     * @param adPlatformName    广告平台名称
     * @param appKey            AppKey
     * @param blockId           广告位ID
     * @param thirdPartyBlockId 三方广告位ID
     * @param adsVersion        三方广告平台的版本
     * @return 创建的SDK对象
     */
    public BaseNativePlatform obtainAdPlugin(String adPlatformName, String appKey, String blockId,
                                             String thirdPartyBlockId, int adsVersion) {
        if (!TextUtils.isEmpty(adPlatformName)) {
            PlatformGroupName platformNameGroup = new PlatformGroupName(adPlatformName);
            int adBlockType = platformNameGroup.getLevel();
            String platformName = platformNameGroup.getPlatformName();
            // The suffix, e.g. P with adsVersion 3 becoming P_V3, only affects the class lookup.
            // The cache key below uses the raw adPlatformName and so ignores the version.
            if (adsVersion > 1) {
                // 平台存在多个版本时，使用带版本号的名称
                platformName = platformName + "_V" + adsVersion;
            }
            String instanceName = Utils.generateUniquePlatformId(adPlatformName, appKey, thirdPartyBlockId);
            BaseNativePlatform adPlatform = mPlatformMap.get(instanceName);
            if (adPlatform != null) {
                return adPlatform;
            }
            // Only names that survived constructor filtering are found, so a filtered-out platform
            // returns null here.
            if (platformFacadeMap.containsKey(platformName)) {
                String className = platformFacadeMap.get(platformName);
                try {
                    Class<?> obj = mClassLoader.loadClass(className);
                    if (obj != null) {
                        Object result = obj.newInstance();
                        if (result instanceof BaseNativePlatform) {
                            BaseNativePlatform platform = (BaseNativePlatform) result;
                            if (platform.isSDKIncluded() && platform.isSupported()) {
                                platform.init(appKey, blockId, thirdPartyBlockId, adBlockType);
                                // Cached only after init on a passing adapter, so failures are
                                // retried from scratch on the next call.
                                mPlatformMap.put(instanceName, platform);
                                return platform;
                            }
                        }
                    }
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                }
            }
        }
        return null;
    }

    /**
     * 清除缓存的原生广告平台实例
     */
    public void onDestory() {
        // The next obtainAdPlugin call for any key creates and initialises a new adapter. No
        // lifecycle method is called on the cleared adapters.
        mPlatformMap.clear();
    }
}
