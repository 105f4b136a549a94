/*
 * Creates and caches splash ad platform adapters by reflection, configured from a BlockConfig. The
 * constructor filters its name-to-class table only by whether each adapter class loads.
 * getPlatformList can therefore list a platform whose SDK or support check later fails in
 * obtainAdPlugin. obtainAdPlugin returns a cached adapter for the same name, appKey and block id.
 * Otherwise it loads, checks, initialises and caches a new one. Nothing in this class clears that
 * cache.
 */
package com.renronor.ads.core.factory;

import android.text.TextUtils;

import com.renronor.ads.core.bean.AggregationConfigParser;
import com.renronor.ads.platform.core.PlatformGroupName;
import com.renronor.ads.platform.core.Utils;
import com.renronor.ads.platform.splash.BaseSplashPlatform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * 开屏工厂类
 */
public class SplashFactory {

    private static SplashFactory INSTANCE;
    private ClassLoader mClassLoader;
    private HashMap<String, BaseSplashPlatform> adPlatformMap = new HashMap<>();
    private HashMap<String, String> platformFacadeMap;
    private final String adPlatformNameList;

    private SplashFactory() {
        platformFacadeMap = new HashMap<>();
        platformFacadeMap.put("Mobgi", "com.renronor.ads.platform.splash.MobgiSplash");
        platformFacadeMap.put("Mobgi_YS", "com.renronor.ads.platform.splash.Mobgi_YSSplash");
        platformFacadeMap.put("GDT", "com.renronor.ads.platform.splash.GDTSplash");
        platformFacadeMap.put("GDT_YS", "com.renronor.ads.platform.splash.GDT_YSSplash");
        platformFacadeMap.put("Toutiao", "com.renronor.ads.platform.splash.ToutiaoSplash");
        platformFacadeMap.put("Adview", "com.renronor.ads.platform.splash.AdviewSplash");
        platformFacadeMap.put("Baidu", "com.renronor.ads.platform.splash.BaiduSplash");
        platformFacadeMap.put("Sigmob", "com.renronor.ads.platform.splash.SigMobSplash");
        platformFacadeMap.put("Oppo", "com.renronor.ads.platform.splash.OppoSplash");
        platformFacadeMap.put("Oppo_YS", "com.renronor.ads.platform.splash.Oppo_YSSplash");
        platformFacadeMap.put("Vivo", "com.renronor.ads.platform.splash.VivoSplash");
        platformFacadeMap.put("Vivo_YS", "com.renronor.ads.platform.splash.Vivo_YSSplash");
        platformFacadeMap.put("Xiaomi", "com.renronor.ads.platform.splash.MiSplash");
        // Must be set before the filtering loop, because isPluginIncluded loads classes through
        // it.
        mClassLoader = getClass().getClassLoader();
        StringBuilder names = new StringBuilder();
        // isPluginIncluded only reads the map, and removal goes through the iterator to avoid
        // ConcurrentModificationException.
        for (Iterator<Map.Entry<String, String>> it = platformFacadeMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            String key = item.getKey();
            if (isPluginIncluded(key)) {
                names.append(key).append(",");
            } else {
                it.remove();
            }
        }
        // Drops the trailing comma: "A,B," of length 4 becomes "A,B"; an empty builder stays
        // empty.
        int len = names.length();
        if (len > 0) {
            // 删掉最后的","
            names.setLength(len - 1);
        }
        adPlatformNameList = names.toString();
    }

    public static SplashFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (SplashFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SplashFactory();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns true as soon as loadClass succeeds, without instantiating the adapter or asking
     * about SDK support. Any Throwable during loading counts as absent.
     */
    private boolean isPluginIncluded(String platformName) {
        if (platformFacadeMap.containsKey(platformName)) {
            // 仅仅判断是否集成三方平台即可
            String className = platformFacadeMap.get(platformName);
            try {
                Class obj = mClassLoader.loadClass(className);
                if (obj != null) {
                    return true;
                }
            } catch (Throwable e) {
                // 类不存在
            }
        }
        return false;
    }

    public String getPlatformList() {
        return adPlatformNameList;
    }

    /**
     * Returns null when thirdPartyName is empty or the versioned name is not in the filtered
     * table. It also returns null when the adapter fails its SDK or support check, or when one of
     * the caught reflection exceptions occurs.
     */
    public BaseSplashPlatform obtainAdPlugin(AggregationConfigParser.BlockConfig adConfig) {
        String adPlatformName = adConfig.thirdPartyName;
        String appKey = adConfig.appKey;
        String appSecret = adConfig.appSecret;
        String thirdPartyBlockId = adConfig.thirdPartyBlockId;
        int adsVersion = adConfig.adsVersion;
        if (!TextUtils.isEmpty(adPlatformName)) {
            PlatformGroupName platformNameGroup = new PlatformGroupName(adPlatformName);
            int adBlockType = platformNameGroup.getLevel();
            String platformName = platformNameGroup.getPlatformName();
            // For example, name P with adsVersion 2 is looked up as P_V2; versions 0 and 1 keep
            // the plain name.
            if (adsVersion > 1) {
                // 平台存在多个版本时，使用带版本号的名称
                platformName = platformName + "_V" + adsVersion;
            }
            // The key uses the raw thirdPartyName, so the version suffix above never affects
            // caching.
            String instanceName = Utils.generateUniquePlatformId(adPlatformName, appKey, thirdPartyBlockId);
            BaseSplashPlatform adPlatform = adPlatformMap.get(instanceName);
            if (adPlatform != null) {
                return adPlatform;
            }
            if (platformFacadeMap.containsKey(platformName)) {
                String className = platformFacadeMap.get(platformName);
                try {
                    Class<?> obj = mClassLoader.loadClass(className);
                    if (obj != null) {
                        Object result = obj.newInstance();
                        if (result instanceof BaseSplashPlatform) {
                            BaseSplashPlatform platform = (BaseSplashPlatform) result;
                            // This is the first point where a splash adapter's SDK presence and
                            // support are checked.
                            if (platform.isSDKIncluded() && platform.isSupported()) {
                                // appSecret fills the second init argument.
                                platform.init(appKey, appSecret, thirdPartyBlockId, adBlockType);
                                // Cached only after a passing init, so a failed attempt is retried
                                // on the next call.
                                adPlatformMap.put(instanceName, platform);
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
}
