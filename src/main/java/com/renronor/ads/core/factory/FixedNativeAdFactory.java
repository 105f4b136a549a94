/*
 * Maps fixed native ad platform names to implementation class names and creates instances by
 * reflection from a SupplierBlockInfo. The constructor keeps only platforms whose class can be
 * loaded, without instantiating them, and joins their names into the comma-separated list returned
 * by getPlatformList. obtainAdPlugin derives the lookup key from the supplier name and ads version
 * and passes the SupplierBlockInfo to the class's one-argument constructor through ReflectHelper.
 */
package com.renronor.ads.core.factory;

import com.renronor.ads.core.config.SupplierBlockInfo;
import com.renronor.ads.core.helper.ReflectHelper;
import com.renronor.ads.platform.nativead.AbstractFixedNativePlatform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * fixed Native 广告插件工厂
 *
 */
public class FixedNativeAdFactory {
    private static FixedNativeAdFactory INSTANCE = null;
    private final String adPlatformNameList;
    private ClassLoader mClassLoader;
    private HashMap<String, AbstractFixedNativePlatform> mPlatformMap = new HashMap<>();
    /**
     * GDT and GDT_V2 share one class, so GDT with ads version 2 resolves to the same
     * implementation.
     */
    private HashMap<String, String> platformFacadeMap = new HashMap<>();

    private FixedNativeAdFactory() {
        platformFacadeMap.put("GDT", "com.renronor.ads.platform.nativead.FixedGDTNativeAd");
        platformFacadeMap.put("GDT_V2", "com.renronor.ads.platform.nativead.FixedGDTNativeAd");
        platformFacadeMap.put("Toutiao", "com.renronor.ads.platform.nativead.FixedToutiaoNativeAd");
        platformFacadeMap.put("Baidu", "com.renronor.ads.platform.nativead.FixedBaiduNativeAd");

        mClassLoader = this.getClass().getClassLoader();

        StringBuilder listBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = platformFacadeMap.entrySet().iterator();
        while (iter.hasNext()) {
            String platform = iter.next().getKey();
            // A platform stays only if its class loads; any Throwable from loading, including a
            // missing class, removes it.
            if (!isPluginIncluded(platform)) {
                iter.remove();
            } else {
                listBuilder.append(platform);
                listBuilder.append(",");
            }
        }
        // Trims the trailing comma; the list is empty when no class loads.
        int endPos = listBuilder.length();
        if (endPos > 0) {
            listBuilder.setLength(--endPos);
        }
        adPlatformNameList = listBuilder.toString();
    }


    public static FixedNativeAdFactory getInstance() {
        // The null check is repeated inside the lock so that two threads arriving together create
        // only one factory.
        if (INSTANCE == null) {
            synchronized (FixedNativeAdFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FixedNativeAdFactory();
                }
            }
        }
        return INSTANCE;
    }

    private boolean isPluginIncluded(String platform) {
        boolean result = false;
        if (platformFacadeMap.containsKey(platform)) {
            try {
                Class<?> aClass = mClassLoader.loadClass(platformFacadeMap.get(platform));
                if (aClass != null) {
                    result = true;
                }
            } catch (Throwable e) {
            }
        }

        return result;
    }

    public String getPlatformList() {
        return adPlatformNameList;
    }

    public AbstractFixedNativePlatform obtainAdPlugin(SupplierBlockInfo supplierBlockInfo) {
        if (supplierBlockInfo != null) {
            String realSupplierName = supplierBlockInfo.getRealSupplierName();
            int adsVersion = supplierBlockInfo.getAdsVersion();
            // GDT with version 2 becomes GDT_V2, while versions of 1 or less keep the plain name.
            if (adsVersion > 1) {
                realSupplierName = realSupplierName + "_V" + adsVersion;
            }

            // An unknown key and a null SupplierBlockInfo both give null; the result is cast to
            // AbstractFixedNativePlatform.
            if (platformFacadeMap.containsKey(realSupplierName)) {
                return (AbstractFixedNativePlatform) ReflectHelper.getInstance(platformFacadeMap.get(realSupplierName),
                        new Class[]{SupplierBlockInfo.class}, new Object[]{supplierBlockInfo});
            }

        }
        return null;
    }

    public void release() {
        // Clears only mPlatformMap; the registered class names and the singleton itself are kept.
        mPlatformMap.clear();
    }
}
