/*
 * Maps banner platform names to implementation class names and creates platform instances by
 * reflection. The constructor probes each registered class once, instantiating it through its
 * public no-arg constructor and keeping it only if isSDKIncluded and isSupported both return true;
 * the names that pass form the comma-separated list returned by getAdsList. obtainAdPlugin then
 * builds a fresh, initialised instance per call and drops a platform from the map after any failed
 * attempt, so later requests for it return null at once.
 */
package com.renronor.ads.core.factory;

import android.text.TextUtils;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.StringUtil;
import com.renronor.ads.platform.banner.BaseBannerPlatform;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Banner 广告插件管理工厂
 *
 */
public class BannerFactory {

    private static final String TAG = "MobgiAds_" + BannerFactory.class.getSimpleName();
    private static BannerFactory INSTANCE;
    private final String adPluginList;
    private ClassLoader mClassLoader;
    /**
     * Keys are platform names, some with a _V suffix for ad versions; GDT_V2 and GDT_New point at
     * the same class. Entries are removed during the constructor's iteration and later by
     * removePlatform.
     */
    private Map<String, String> platformReflectMap = new ConcurrentHashMap<>();

    private BannerFactory() {
        platformReflectMap.put("Toutiao", "com.renronor.ads.platform.banner.ToutiaoBanner");
        platformReflectMap.put("Toutiao_V2", "com.renronor.ads.platform.banner.Toutiao2Banner");
        platformReflectMap.put("GDT", "com.renronor.ads.platform.banner.GDTBanner");
        platformReflectMap.put("GDT_V2", "com.renronor.ads.platform.banner.GDT2Banner");
        platformReflectMap.put("GDT_New", "com.renronor.ads.platform.banner.GDT2Banner");
        platformReflectMap.put("Baidu", "com.renronor.ads.platform.banner.BaiduBanner");
        platformReflectMap.put("AdMob", "com.renronor.ads.platform.banner.AdMobBanner");
        platformReflectMap.put("Adview", "com.renronor.ads.platform.banner.AdViewBanner");
        platformReflectMap.put("Applovin", "com.renronor.ads.platform.banner.AppLovinBanner");
        platformReflectMap.put("Inmobi", "com.renronor.ads.platform.banner.InMobiBanner");
        platformReflectMap.put("Facebook", "com.renronor.ads.platform.banner.FacebookBanner");

        mClassLoader = this.getClass().getClassLoader();
        // 获取广告插件列表
        StringBuilder listBuilder = new StringBuilder();

        Iterator<Map.Entry<String, String>> iter = platformReflectMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String platform = entry.getKey();
            String className = entry.getValue();
            // Entries with an empty class name or a failed probe are removed, so after
            // construction the map holds only platforms that passed the probe.
            if (StringUtil.isEmpty(className)) {
                iter.remove();
                continue;
            }
            if (!isPluginIncluded(className)) {
                iter.remove();
                continue;
            }
            listBuilder.append(platform);
            listBuilder.append(",");
        }
        // Drops the trailing comma, so "GDT,Baidu," becomes "GDT,Baidu"; with no platforms the
        // list stays empty. The order follows the map's iteration order, not the order of the put
        // calls.
        int endPos = listBuilder.length();
        if (endPos > 0) {
            listBuilder.setLength(--endPos);
        }
        adPluginList = listBuilder.toString();
    }

    public static BannerFactory get() {
        // Created on the first call and reused afterwards, so the constructor's probe runs once.
        if (INSTANCE == null) {
            INSTANCE = new BannerFactory();
        }
        return INSTANCE;
    }

    private boolean isPluginIncluded(String type) {
        boolean result = false;
        // Any Throwable, such as a missing class, no public no-arg constructor or a failed cast,
        // counts as not included. The probe instance is discarded.
        try {
            Class<?> aClass = mClassLoader.loadClass(type);
            if (aClass != null) {
                Constructor<?> constructor = aClass.getConstructor();
                constructor.setAccessible(true);
                BaseBannerPlatform bannerPlatform = (BaseBannerPlatform) constructor.newInstance();
                if (bannerPlatform.isSDKIncluded() && bannerPlatform.isSupported()) {
                    result = true;
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }

    private void removePlatform(String platform) {
        platformReflectMap.remove(platform);
    }

    public String getAdsList() {
        // Fixed at construction; it is not updated when obtainAdPlugin later removes a platform.
        return adPluginList;
    }


    /**
     * 获取对应广告平台插件的实例
     *
     * @param platform 广告平台提供商
     * @param appKey   APPKEY
     * @param secret   APPSECRET
     * @param unitId   广告位ID
     * @return Ad Plugin Instance
     */
    @SuppressWarnings("deprecation")
    public BaseBannerPlatform obtainAdPlugin(String platform, String appKey, String secret, String unitId, int adsVersion) {

        // Versions above 1 select a suffixed key: GDT with version 2 looks up GDT_V2, while
        // version 1 or 0 uses GDT as is. A key that is not registered, such as Toutiao_V3, returns
        // null without removing anything.
        if (adsVersion > 1) {
            platform = platform + "_V" + adsVersion;
        }
        String clsName = platformReflectMap.get(platform);
        if (clsName == null || TextUtils.isEmpty(clsName)) {
            return null;
        }

        try {
            Class<?> aClass = mClassLoader.loadClass(clsName);
            if (aClass != null) {
                // A new instance is created on every call, and init runs only after both SDK
                // checks pass.
                Object instance = aClass.newInstance();
                if (instance instanceof BaseBannerPlatform) {
                    BaseBannerPlatform bannerPlatform = (BaseBannerPlatform) instance;
                    if (bannerPlatform.isSDKIncluded() && bannerPlatform.isSupported()) {
                        bannerPlatform.init(appKey, secret, unitId);
                        return bannerPlatform;
                    }
                } else {
                    LogUtil.w(TAG, "Cannot convert type BaseBannerPlatform or SDK include error");
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e.getClass().getSimpleName());
        }
        // Reached on any failure: an exception, a class that is not a BaseBannerPlatform, or a
        // failed check. The key is removed so the platform is not tried again.
        removePlatform(platform);
        return null;
    }

}
