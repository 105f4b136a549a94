/*
 * Keeps one shared registry of video ad adapters and creates them by reflection from a table that
 * maps platform names to class names. The constructor trims that table down to classes that load,
 * can be built with a public no-argument constructor, implement IPlatform and report both
 * SDK-included and supported. The surviving keys, joined by commas, form the platform list.
 * obtainAdPlugin turns a requested name into a class from the trimmed table, then initializes the
 * new adapter and caches it in adPlatformMap. The back, destroy, pause and resume methods forward
 * to each cached adapter that implements the matching interface.
 */
package com.renronor.ads.core.factory;

import android.text.TextUtils;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.platform.core.IBackPressed;
import com.renronor.ads.platform.core.IPlatform;
import com.renronor.ads.platform.core.IUIDestroy;
import com.renronor.ads.platform.core.IUIDisplay;
import com.renronor.ads.platform.core.PlatformGroupName;
import com.renronor.ads.platform.core.Utils;
import com.renronor.ads.platform.video.BaseVideoPlatform;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * 插件的适配工厂，主要作用：隔离主工程对插件的依赖；缓存已创建的插件实例。
 */
public class VideoFactory {

    private static final String TAG = "MobgiAds_" + VideoFactory.class.getSimpleName();
    /**
     * Entries are added only by obtainAdPlugin, and only after checkEnv passes. The key is the id
     * from Utils.generateUniquePlatformId, or the bare sdkVName for platforms in
     * singletonPatternPlatformSet.
     */
    private Map<String, BaseVideoPlatform> adPlatformMap = new HashMap<>(); // key:对应的广告ID
    /**
     * obtainAdPlugin checks membership against the raw sdkVName, not the name parsed by
     * PlatformGroupName.
     */
    private HashSet<String> singletonPatternPlatformSet = new HashSet<>(); // 该集合中的平台只创建单实例
    /**
     * After the constructor runs, this holds only entries whose class passed isPluginIncluded.
     */
    private HashMap<String, String> platformFacadeMap = new HashMap<>(); // key:平台名称, value:门面类名
    private static VideoFactory INSTANCE = null;
    /**
     * Keys are joined by commas, so surviving keys "A" and "B" give "A,B". The order follows
     * HashMap iteration, not the put order above. With no survivors it is an empty string.
     */
    private final String adPlatformNameList;
    private ClassLoader mClassLoader;

    private VideoFactory() {
        singletonPatternPlatformSet.add("Mobgi");

        singletonPatternPlatformSet.add("Mobgi_YS");
        singletonPatternPlatformSet.add("Oneway");
        singletonPatternPlatformSet.add("Uniplay");
        singletonPatternPlatformSet.add("Sigmob");
        singletonPatternPlatformSet.add("Unity");
        singletonPatternPlatformSet.add("Adcolony");
        singletonPatternPlatformSet.add("Applovin");

        platformFacadeMap.put("Mobgi", "com.renronor.ads.platform.video.MobgiVideo");
        platformFacadeMap.put("Mobgi_YS", "com.renronor.ads.platform.videonative.Mobgi_YSVideo");
        platformFacadeMap.put("GDT_YS", "com.renronor.ads.platform.videonative.GDT_YSVideo");
        platformFacadeMap.put("GDT", "com.renronor.ads.platform.video.GDTVideo");
        platformFacadeMap.put("Adview", "com.renronor.ads.platform.video.AdviewVideo");
        platformFacadeMap.put("Mobvista", "com.renronor.ads.platform.video.MintegralVideo");
        platformFacadeMap.put("Oneway", "com.renronor.ads.platform.video.OnewayVideo");
        platformFacadeMap.put("Toutiao", "com.renronor.ads.platform.video.ToutiaoVideo");
        platformFacadeMap.put("Uniplay", "com.renronor.ads.platform.video.UniplayVideo");
        platformFacadeMap.put("Baidu", "com.renronor.ads.platform.video.BaiduVideo");
        platformFacadeMap.put("Aliyun-common", "com.renronor.ads.platform.video.CommonAliyunVideo");
        platformFacadeMap.put("Sigmob", "com.renronor.ads.platform.video.SigMobVideo");
        platformFacadeMap.put("Txshiwan", "com.renronor.ads.platform.video.TxCloudTrial");

        platformFacadeMap.put("Adcolony", "com.renronor.ads.platform.video.AdColonyVideo");
        platformFacadeMap.put("AdMob", "com.renronor.ads.platform.video.AdMobVideo");
        platformFacadeMap.put("Applovin", "com.renronor.ads.platform.video.AppLovinVideo");
        platformFacadeMap.put("Facebook", "com.renronor.ads.platform.video.FacebookVideo");
        platformFacadeMap.put("Inmobi", "com.renronor.ads.platform.video.InMobiVideo");
        platformFacadeMap.put("Unity", "com.renronor.ads.platform.video.UnityVideo");
        platformFacadeMap.put("Vungle", "com.renronor.ads.platform.video.VungleVideo");

        platformFacadeMap.put("Aliyun", "com.renronor.ads.platform.video.AliyunVideo");
        platformFacadeMap.put("LenovoAd", "com.renronor.ads.platform.video.LenovoAdVideo");
        platformFacadeMap.put("Meizu", "com.renronor.ads.platform.video.ShenQiVideo");
        platformFacadeMap.put("Oppo", "com.renronor.ads.platform.video.OppoVideo");
        platformFacadeMap.put("Vivo", "com.renronor.ads.platform.video.VivoVideoAdAdapter");
        platformFacadeMap.put("Xiaomi", "com.renronor.ads.platform.video.MiVideo");

        // This must be set before the loop below. isPluginIncluded dereferences the loader, and a
        // NullPointerException there would be swallowed, removing every entry.
        mClassLoader = getClass().getClassLoader();

        StringBuilder sb = new StringBuilder();
        // An explicit iterator is used so entries can be removed while traversing. Calling
        // platformFacadeMap.remove inside a for-each would throw ConcurrentModificationException.
        for (Iterator<Map.Entry<String, String>> it = platformFacadeMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            if (!isPluginIncluded(item.getKey())) { // 没有包含该插件
                it.remove();
                continue;
            }
            sb.append(item.getKey()).append(",");
        }

        // This drops the trailing comma: "A,B," has length 4, and setLength(3) leaves "A,B".
        // Length 0 means nothing survived, so there is nothing to trim.
        int splitIndex = sb.length();
        if (splitIndex > 0) {
            sb.setLength(splitIndex - 1);
        }
        adPlatformNameList = sb.toString();
    }

    /**
     * The unsynchronized check is the fast path once built. The second check inside the lock stops
     * two racing first callers from both running the constructor.
     */
    public static VideoFactory getInstance() {
        if (INSTANCE == null) {
            synchronized (VideoFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VideoFactory();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 检测是否是真实的门面类
     */
    private boolean isPluginIncluded(String platformName) {
        // The plugin is probed by instantiating its class and asking it directly. Any Throwable,
        // such as a missing class, no public constructor or a link error from an absent SDK,
        // counts as not included, as does a name absent from the table.
        if (platformFacadeMap.containsKey(platformName)) {
            try {
                String facadeClass = platformFacadeMap.get(platformName);
                final Class<?> clazz = mClassLoader.loadClass(facadeClass);
                if (clazz != null) {
                    Constructor<?> ctor = clazz.getConstructor();
                    ctor.setAccessible(true);
                    Object obj = ctor.newInstance();
                    if (obj instanceof IPlatform) {
                        IPlatform plugin = (IPlatform) obj;
                        if (plugin.isSDKIncluded() && plugin.isSupported()) {
                            return true;
                        }
                    }
                }
            } catch (Throwable e) {
                // ignore this exception
            }
        }
        return false;
    }

    /**
     * The value is computed once in the constructor and never changes afterwards.
     */
    public String getPlatformList() {
        return adPlatformNameList;
    }

    /**
     * 获取广告平台单例对象
     *
     * @param sdkVName SDK名称，如Baidu、GDT、ADMOB……
     * @param appId    平台appId
     * @param posId    广告位置ID
     * @param version  平台版本，大于1时使用带版本后缀的门面类
     */
    public BaseVideoPlatform obtainAdPlugin(String sdkVName, String appId, String mbgAppId, String posId, int version) {
        // A null or empty name skips everything and returns null.
        if (!TextUtils.isEmpty(sdkVName)) {
            PlatformGroupName groupName = new PlatformGroupName(sdkVName);
            int level = groupName.getLevel();
            String mPlatformName = groupName.getPlatformName();
            // For example, platform name "X" with version 2 is looked up as key "X_V2".
            if (version > 1) {
                mPlatformName = mPlatformName + "_V" + version;
            }
            String uniqueId = Utils.generateUniquePlatformId(sdkVName, appId, posId);
            // Single-instance platforms share one cache slot whatever the appId and posId. A later
            // call with other ids therefore gets the first adapter, with its original init values.
            if (singletonPatternPlatformSet.contains(sdkVName)) { // 若需要单实例，则uniqueId使用平台名称
                LogUtil.d(TAG, "该平台不能创建多实例：" + sdkVName);
                uniqueId = sdkVName;
            }

            BaseVideoPlatform abstractPlugin = adPlatformMap.get(uniqueId);

            // A cached adapter is returned without calling init again.
            if (abstractPlugin != null) {
                return abstractPlugin;
            }

            // 按照门面类获取对应的插件，校验其是否存在并且满足条件
            if (platformFacadeMap.containsKey(mPlatformName)) {
                String facadeClass = platformFacadeMap.get(mPlatformName);
                try {
                    final Class<?> clazz = mClassLoader.loadClass(facadeClass);
                    if (clazz != null) {
                        // newInstance needs an accessible no-argument constructor. The reflection
                        // failures caught below make the method return null.
                        Object instance = clazz.newInstance();
                        if (instance instanceof BaseVideoPlatform) {
                            abstractPlugin = (BaseVideoPlatform) instance;
                            if (abstractPlugin.isSDKIncluded() && abstractPlugin.isSupported()) {
                                // 默认初始化
                                abstractPlugin.init(appId, mbgAppId, posId, level);
                                // An adapter that fails checkEnv is still returned after init but
                                // is not cached. The next call therefore builds and initializes a
                                // fresh instance.
                                if (abstractPlugin.checkEnv()) {
                                    adPlatformMap.put(uniqueId, abstractPlugin);
                                } else {
                                    LogUtil.w(TAG, "The third-party platform " + sdkVName + " exist, but the requirement check failed.");
                                    adPlatformMap.remove(uniqueId);
                                }
                                return abstractPlugin;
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
     * Only the first back-capable adapter whose name starts with the checked prefix decides the
     * result, in HashMap order. The method returns false when none matches or when anything
     * throws.
     */
    public boolean onBackPressed() {
        try {
            Collection<BaseVideoPlatform> videoAdapters = adPlatformMap.values();
            for (BaseVideoPlatform adapter : videoAdapters) {
                if (adapter instanceof IBackPressed) {
                    if (!TextUtils.isEmpty(adapter.getPlatformName()) && adapter.getPlatformName().startsWith("Vivo")) {
                        return ((IBackPressed) adapter).onBackPressed();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A Throwable from one adapter ends the loop, so adapters later in iteration order are not
     * notified.
     */
    public void onDestroy() {
        try {
            Collection<BaseVideoPlatform> videoAdapters = adPlatformMap.values();
            for (BaseVideoPlatform adapter : videoAdapters) {
                if (adapter instanceof IUIDestroy) {
                    ((IUIDestroy) adapter).onDestroy();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * As in onDestroy, an exception from one adapter stops the remaining adapters from being
     * paused.
     */
    public void onPause() {
        try {
            Collection<BaseVideoPlatform> videoAdapters = adPlatformMap.values();
            for (BaseVideoPlatform adapter : videoAdapters) {
                if (adapter instanceof IUIDisplay) {
                    ((IUIDisplay) adapter).onPause();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapters are resumed in HashMap order, and the first exception stops the loop.
     */
    public void onResume() {
        try {
            Collection<BaseVideoPlatform> videoAdapters = adPlatformMap.values();
            for (BaseVideoPlatform adapter : videoAdapters) {
                if (adapter instanceof IUIDisplay) {
                    ((IUIDisplay) adapter).onResume();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
