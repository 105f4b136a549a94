/*
 * Wraps one ACache instance behind a lazily created singleton and offers string and Serializable
 * storage plus daily impression counters. Each method checks the client first, so if
 * ClientProperties.sApplicationContext was null when the singleton was built, writes are dropped
 * and reads return fallbacks for the rest of the process. Impression counts are saved with a save
 * time that runs up to the next local midnight.
 */
package com.renronor.ads.core.cache;

import android.text.TextUtils;

import com.renronor.ads.core.ClientProperties;

import java.io.Serializable;
import java.util.Calendar;

public class CacheManager
{
    /**
     * Block counters use this prefix plus blockId; platform counters append the supplier directly
     * after the blockId.
     */
    private static final String KEY_PREFIX_IMPRESSIONS	= "__ad_impressions_";
    private static long MAX_CACHE_SIZE = 5 * 1024 * 1024;
    private static int MAX_CACHE_COUNT = 100;   // 最大缓存数量
    private ACache mACacheClient;
    private static CacheManager INSTANCE;

    private CacheManager()
    {
        // The context is read only once, here; if it is still null the client stays null for good,
        // since INSTANCE is never rebuilt.
        if (ClientProperties.sApplicationContext != null)
        {
            mACacheClient = ACache.get(
                    ClientProperties.sApplicationContext,
                    MAX_CACHE_SIZE,
                    MAX_CACHE_COUNT
            );
        }
    }

    public static CacheManager get()
    {
        // Double-checked creation: the outer check avoids the lock once the instance exists, and
        // the inner one stops two threads that both passed the outer check from building two
        // instances.
        if (INSTANCE == null)
        {
            synchronized (CacheManager.class)
            {
                if (INSTANCE == null)
                    INSTANCE = new CacheManager();
            }
        }
        return INSTANCE;
    }

    /**
     * 计划到下一个凌晨00::00::00的秒值
     *
     * @return  秒值
     */
    private int getSecondsNextEarlyMorning()
    {
        // Uses the default time zone. Example: called at 23:30:00.000 local time, the next
        // 00:00:00.000 is 1,800,000 ms away, giving 1800 seconds.
        Calendar c = Calendar.getInstance();

        // 增加一天，置凌晨00:00:00
        c.add(Calendar.DAY_OF_YEAR, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);

        return (int) ((c.getTimeInMillis() - System.currentTimeMillis()) / 1000);
    }

    public void put(String key, String value)
    {
        if (mACacheClient != null)
        {
            mACacheClient.put(key, value);
        }
    }

    public void put(String key, String value, int saveTime)
    {
        if (mACacheClient != null)
        {
            mACacheClient.put(key, value, saveTime);
        }
    }

    public void put(String key, Serializable value)
    {
        if (mACacheClient != null)
        {
            mACacheClient.put(key, value);
        }
    }

    public void put(String key, Serializable value, int saveTime)
    {
        if (mACacheClient != null)
        {
            mACacheClient.put(key, value, saveTime);
        }
    }

    public String getString(String key)
    {
        // With no client, callers get "" rather than null, unlike get() below, which returns null.
        if (mACacheClient != null)
            return mACacheClient.getAsString(key);
        return "";
    }

    public <T extends Serializable> T get(String key)
    {

        // Unchecked cast: a stored object of another type fails with ClassCastException where the
        // caller assigns the result, not here.
        if (mACacheClient != null)
            return (T) mACacheClient.getAsObject(key);

        return null;
    }

    /**
     * 删除数据缓存
     *
     * @param key       缓存key
     * @return          true，移除成功
     */
    public boolean remove(String key)
    {
        // Without a client there is nothing to remove, so the call reports success.
        if (mACacheClient != null)
            return mACacheClient.remove(key);

        return true;
    }

    public void savePlatformShowNum(String blockId, String supplier, int num)
    {
        if (TextUtils.isEmpty(blockId) || TextUtils.isEmpty(supplier))
            return;

        if (mACacheClient == null)
            return;

        mACacheClient.put(
                KEY_PREFIX_IMPRESSIONS + blockId + supplier,
                num,
                getSecondsNextEarlyMorning()
        );
    }

    public int getPlatformShowNum(String blockId, String supplier)
    {
        if (TextUtils.isEmpty(blockId) || TextUtils.isEmpty(supplier))
            return 0;

        if (mACacheClient == null)
            return 0;

        Object emptyInfo = mACacheClient.getAsObject(KEY_PREFIX_IMPRESSIONS + blockId + supplier);
        // A missing entry reads as 0; a stored value is unboxed to int, which expects the Integer
        // written by savePlatformShowNum.
        return emptyInfo != null ? (int) emptyInfo : 0;
    }

    public void saveBlockShowNum(String blockId, int num)
    {
        if (TextUtils.isEmpty(blockId))
            return;

        if (mACacheClient == null)
            return;

        mACacheClient.put(
                KEY_PREFIX_IMPRESSIONS + blockId,
                num,
                getSecondsNextEarlyMorning()
        );
    }

    public int getBlockShowNum(String blockId)
    {
        if (TextUtils.isEmpty(blockId))
            return 0;

        if (mACacheClient == null)
            return 0;

        // Same lookup as the platform counter but keyed by blockId alone; 0 when absent or when
        // blockId is empty.
        Object emptyInfo = mACacheClient.getAsObject(KEY_PREFIX_IMPRESSIONS + blockId);

        return emptyInfo != null ? (int) emptyInfo : 0;
    }
}
