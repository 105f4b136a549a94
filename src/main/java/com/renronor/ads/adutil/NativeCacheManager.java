/*
 * Caches one native ad per key and platform name in a process-wide synchronized map, storing each
 * under the two strings joined together. Reads return a clone of the stored entry instead of the
 * entry itself. Writes either convert a NativeAdBean through exchange or store a NativeAdBeanPro
 * as given, and replace any entry that has the same joined key.
 */
package com.renronor.ads.adutil;

import android.text.TextUtils;

import com.renronor.ads.adutil.parser.NativeAdBean;
import com.renronor.ads.adutil.parser.NativeAdBeanPro;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NativeCacheManager {

    private Map<String, NativeAdBeanPro> mCacheMap;
    private static NativeCacheManager INSTANCE;

    private NativeCacheManager() {
        mCacheMap = Collections.synchronizedMap(new HashMap<String, NativeAdBeanPro>());
    }

    /**
     * The lock on the whole method makes sure racing first calls create only one instance.
     */
    public synchronized static NativeCacheManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NativeCacheManager();
        }
        return INSTANCE;
    }

    /**
     * Returns null for an empty key or platform name, a missing entry, or a failed clone. For key
     * space1 and platform P it looks up space1P.
     */
    public NativeAdBeanPro getNativeCache(String key, String platformName) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(platformName)) {
            return null;
        }

        key = key + platformName;
        NativeAdBeanPro bean = null;
        try {
            if (mCacheMap != null && !mCacheMap.isEmpty() && mCacheMap.containsKey(key)) {
                return mCacheMap.get(key).clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * Gives this package the live map, not a copy.
     */
    Map<String, NativeAdBeanPro> getNativeCache() {
        return mCacheMap;
    }

    /**
     * A null bean is ignored, and the platform name part of the key is taken from the bean itself.
     */
    public synchronized void putNativeBean(String key, NativeAdBean bean) {
        if (null != bean) {
            NativeAdBeanPro nativeAdBeanPro = new NativeAdBeanPro();
            nativeAdBeanPro.exchange(bean);
            mCacheMap.put(key + bean.platformName, nativeAdBeanPro);
        }
    }

    public synchronized void putNativeBeanPro(String key, NativeAdBeanPro nativeAdBeanPro) {
        if (null != nativeAdBeanPro) {
            mCacheMap.put(key + nativeAdBeanPro.platformName, nativeAdBeanPro);
        }
    }
}
