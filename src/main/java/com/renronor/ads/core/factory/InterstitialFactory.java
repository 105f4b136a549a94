/*
 * Creates and caches interstitial ad platform adapters, loading adapter classes by name through
 * reflection so only adapters present in the build are used. getInstance runs the private
 * constructor once. The constructor builds a name-to-class-name table and drops every entry whose
 * class cannot be loaded or reports its SDK missing or unsupported, and getPlatformList returns
 * the remaining names as one comma-joined string. obtainAdPlugin looks up that filtered table,
 * initialises a new adapter and caches it under an instance key. onPause, onResume and onDestroy
 * forward lifecycle calls to every cached adapter that implements the matching interface.
 */
package com.renronor.ads.core.factory;

import android.text.TextUtils;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.platform.core.IPlatform;
import com.renronor.ads.platform.core.IUIDestroy;
import com.renronor.ads.platform.core.IUIDisplay;
import com.renronor.ads.platform.core.PlatformGroupName;
import com.renronor.ads.platform.core.Utils;
import com.renronor.ads.platform.interstitial.BaseInsertPlatform;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * 插屏工厂类
 */
public class InterstitialFactory {

    private static final String TAG = "MobgiAds_" + InterstitialFactory.class.getSimpleName();
    private static InterstitialFactory INSTANCE;
    private ClassLoader mClassLoader;
    /**
     * Initialised adapters keyed by the instance name built in obtainAdPlugin; this class adds
     * entries but never removes them.
     */
    private HashMap<String, BaseInsertPlatform> adPlatformMap = new HashMap<>();
    // 只允许创建一个实例的平台
    private HashSet<String> singletonPatternPlatformSet = new HashSet<>();
    /**
     * Platform name to adapter class name. After construction it holds only entries that passed
     * isPluginIncluded, and obtainAdPlugin loads classes only from this table.
     */
    private HashMap<String, String> platformFacadeMap;
    /**
     * Comma-joined surviving keys, fixed at construction; empty when no adapter passed.
     */
    private final String adPlatformNameList;

    private InterstitialFactory() {
        // 只允许创建一个实例
        singletonPatternPlatformSet.add("Mobgi");
        // Entries are compared with the platform part of the configured name, and a match makes
        // obtainAdPlugin share one adapter across all aggregation ids.
        singletonPatternPlatformSet.add("Mobgi_YS");
        singletonPatternPlatformSet.add("Adview");
        singletonPatternPlatformSet.add("Oneway");
        singletonPatternPlatformSet.add("Uniplay");
        singletonPatternPlatformSet.add("Unity");
        singletonPatternPlatformSet.add("Unity-CY");
        singletonPatternPlatformSet.add("Adcolony");
        singletonPatternPlatformSet.add("Applovin");
        platformFacadeMap = new HashMap<>();
        platformFacadeMap.put("Mobgi", "com.renronor.ads.platform.interstitial.MobgiInterstitial");
        platformFacadeMap.put("Mobgi_YS", "com.renronor.ads.platform.interstitial.Mobgi_YSInterstitial");
        platformFacadeMap.put("GDT", "com.renronor.ads.platform.interstitial.GDTInterstitial");
        platformFacadeMap.put("GDT_V2", "com.renronor.ads.platform.interstitial.GDT2Interstitial");
        platformFacadeMap.put("GDT_YS", "com.renronor.ads.platform.interstitial.GDT_YSInterstitial");
        platformFacadeMap.put("Toutiao", "com.renronor.ads.platform.interstitial.ToutiaoInterstitial");
        platformFacadeMap.put("Toutiao_V2", "com.renronor.ads.platform.interstitial.Toutiao2Interstitial");
        platformFacadeMap.put("Toutiao_YS", "com.renronor.ads.platform.interstitial.Toutiao_YSInterstitial");
        platformFacadeMap.put("Toutiao-CY", "com.renronor.ads.platform.interstitial.ToutiaoVideoInterstitial");
        platformFacadeMap.put("Uniplay", "com.renronor.ads.platform.interstitial.UniplayInterstitial");
        platformFacadeMap.put("Mobvista", "com.renronor.ads.platform.interstitial.MintegralInterstitial");
        platformFacadeMap.put("Mobvista-CY", "com.renronor.ads.platform.interstitial.MintegralVideoInterstitial");
        platformFacadeMap.put("Aliyun-common", "com.renronor.ads.platform.interstitial.CommonAliyunInterstitial");
        platformFacadeMap.put("Adview", "com.renronor.ads.platform.interstitial.AdViewInterstitial");
        platformFacadeMap.put("Oneway", "com.renronor.ads.platform.interstitial.OnewayVideoInterstitial");
        platformFacadeMap.put("Baidu", "com.renronor.ads.platform.interstitial.BaiduInterstitial");
        platformFacadeMap.put("AdMob", "com.renronor.ads.platform.interstitial.AdMobInterstitial");
        platformFacadeMap.put("Applovin", "com.renronor.ads.platform.interstitial.AppLovinInterstitial");
        platformFacadeMap.put("Adcolony", "com.renronor.ads.platform.interstitial.AdColonyInterstitial");
        platformFacadeMap.put("Inmobi", "com.renronor.ads.platform.interstitial.InMobiInterstitial");
        platformFacadeMap.put("Inmobi-CY", "com.renronor.ads.platform.interstitial.InMobiVideoInterstitial");
        platformFacadeMap.put("Facebook", "com.renronor.ads.platform.interstitial.FacebookInterstitial");
        platformFacadeMap.put("Unity", "com.renronor.ads.platform.interstitial.UnityInterstitial");
        platformFacadeMap.put("Unity-CY", "com.renronor.ads.platform.interstitial.UnityVideoInterstitial");
        platformFacadeMap.put("Aliyun", "com.renronor.ads.platform.interstitial.AliyunInterstitial");
        platformFacadeMap.put("LenovoAd", "com.renronor.ads.platform.interstitial.LenovoInterstitial");
        platformFacadeMap.put("Meizu", "com.renronor.ads.platform.interstitial.ShenQiInterstitial");
        platformFacadeMap.put("Oppo", "com.renronor.ads.platform.interstitial.OppoInterstitial");
        platformFacadeMap.put("Vivo", "com.renronor.ads.platform.interstitial.VivoInterstitial");
        platformFacadeMap.put("Vivo_YS", "com.renronor.ads.platform.interstitial.Vivo_YSInterstitial");
        platformFacadeMap.put("Xiaomi", "com.renronor.ads.platform.interstitial.MiInterstitial");
        // Must be set before the loop below, because isPluginIncluded loads every class through
        // it.
        mClassLoader = getClass().getClassLoader();
        // Names are appended in HashMap iteration order, not in the order of the put calls above.
        StringBuilder names = new StringBuilder();
        // 用迭代器的方式一边遍历，一边删除不满足条件的key
        for (Iterator<Map.Entry<String, String>> it = platformFacadeMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            String key = item.getKey();
            // isPluginIncluded only reads the map, so calling it mid-iteration is allowed. Removal
            // goes through the iterator because removing through the map itself would throw
            // ConcurrentModificationException.
            if (isPluginIncluded(key)) {
                names.append(key).append(",");
            } else {
                it.remove();
            }
        }
        // With keys A and B kept, the builder holds "A,B," (length 4) and setLength(3) leaves
        // "A,B"; with nothing kept the length is 0 and the list stays empty.
        int len = names.length();
        if (len > 0) {
            // 删掉最后的","
            names.setLength(len - 1);
        }
        adPlatformNameList = names.toString();
    }

    /**
     * The second null check inside the class lock means threads racing past the first check build
     * only one factory, so the reflection scan runs once.
     */
    public static InterstitialFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (InterstitialFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InterstitialFactory();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Builds a throwaway adapter through its public no-argument constructor only to ask whether
     * its SDK is present and supported. Any Throwable, including linkage errors from a missing
     * SDK, yields false, as do unknown names and objects that are not IPlatform.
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

    public String getPlatformList() {
        return adPlatformNameList;
    }

    /**
     * Returns a cached or newly initialised adapter. Returns null when the name is empty, unknown
     * or filtered out, when the adapter fails its checks, or when one of the caught reflection
     * exceptions occurs.
     */
    public BaseInsertPlatform obtainAdPlugin(String adPlatformName, String appKey, String appId, String aggregationId, int adsVersion) {
        if (!TextUtils.isEmpty(adPlatformName)) {
            PlatformGroupName platformNameGroup = new PlatformGroupName(adPlatformName);
            String platformName = platformNameGroup.getPlatformName();
            int adBlockType = platformNameGroup.getLevel();
            String instanceName = Utils.generateUniquePlatformKey(adPlatformName, aggregationId);
            // 如果平台是单实例的
            if (singletonPatternPlatformSet.contains(platformName)) {
                LogUtil.d(TAG, "该平台不能创建多实例：" + adPlatformName);
                // For single-instance platforms the key collapses to the bare platform name. Every
                // aggregation id then receives the adapter made by the first call, initialised
                // with that call's appKey, appId and level.
                instanceName = platformName;
            }
            // The cache is checked before the version suffix is added, so an adapter cached under
            // this key is returned whatever adsVersion later calls pass.
            BaseInsertPlatform adPlatform = adPlatformMap.get(instanceName);
            if (adPlatform != null) {
                return adPlatform;
            }
            // Versions 0 and 1 use the plain name. For example, name P with adsVersion 2 becomes
            // P_V2, which must be a key in the filtered table or the method returns null.
            if (adsVersion > 1) {
                // 平台存在多个版本时，使用带版本号的名称
                platformName = platformName + "_V" + adsVersion;
            }
            String className = platformFacadeMap.get(platformName);
            if (className != null && !TextUtils.isEmpty(className)) {
                try {
                    Class<?> obj = mClassLoader.loadClass(className);
                    if (obj != null) {
                        // This is a fresh instance, so its SDK and support checks run again here
                        // rather than relying on the constructor's result.
                        Object result = obj.newInstance();
                        if (result instanceof BaseInsertPlatform) {
                            BaseInsertPlatform platform = (BaseInsertPlatform) result;
                            if (platform.isSDKIncluded() && platform.isSupported()) {
                                platform.init(appKey, appId, aggregationId, adBlockType);
                                // Only successfully initialised adapters are cached, so a failed
                                // attempt starts over on the next call.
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

    /**
     * One try wraps the whole loop, so an exception from one adapter skips the remaining ones.
     * Adapters stay cached after this call.
     */
    public void onDestroy() {
        try {
            for (BaseInsertPlatform platform : adPlatformMap.values()) {
                if (platform instanceof IUIDestroy) {
                    ((IUIDestroy) platform).onDestroy();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same single-try loop as onDestroy, limited to adapters implementing IUIDisplay.
     */
    public void onPause() {
        try {
            for (BaseInsertPlatform platform : adPlatformMap.values()) {
                if (platform instanceof IUIDisplay) {
                    ((IUIDisplay) platform).onPause();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        try {
            for (BaseInsertPlatform platform : adPlatformMap.values()) {
                if (platform instanceof IUIDisplay) {
                    ((IUIDisplay) platform).onResume();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
