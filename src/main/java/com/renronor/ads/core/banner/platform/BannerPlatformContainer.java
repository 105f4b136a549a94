/*
 * Owns the banner platform objects for each of our blocks and enforces per-platform daily show
 * limits. createPlatforms builds platforms from config or reuses existing ones, records each one's
 * show limit, and unlinks platforms that the new config no longer lists for the block. Platforms
 * are shared by id across blocks, and bind/unbind reserve a platform for one block at a time. Show
 * counts, and the day stamp they belong to, live in PrefUtil under keys derived from the platform
 * id. isNoOverLimit resets the count when the stored stamp differs from today's.
 */
package com.renronor.ads.core.banner.platform;

import android.text.TextUtils;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.PrefUtil;
import com.renronor.ads.core.banner.bean.BannerExtraParams;
import com.renronor.ads.core.banner.bean.BannerPlatformBean;
import com.renronor.ads.core.factory.BannerFactory;
import com.renronor.ads.platform.banner.BaseBannerPlatform;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BannerPlatformContainer
{
    private static final String TAG = "MobgiAds_BannerPlatformContainer";
    /**
     * Links blocks to platforms and looks platforms up by id; the same platform object can be
     * linked under several blocks.
     */
    private BlockPlatformMap<BaseBannerPlatform> mBlockPlatformMap = new BlockPlatformMap<BaseBannerPlatform>();
    /**
     * Show limit per platform id, taken from the most recent config; 0 means unlimited, and a
     * missing entry makes the limit check fail.
     */
    private Map<String, Integer> mPlatformIdToShowLimit = new HashMap<String, Integer>();

    private String generateCountKey(String str)
    {
        return str + "ShowCount";
    }

    /**
     * Nulls become empty strings, so a config with a missing key or block id still yields an id
     * from BaseBannerPlatform.generateId.
     */
    private String generateId(String appKey, String thirdBlockId)
    {
        if (appKey == null) appKey = "";
        if (thirdBlockId == null) thirdBlockId = "";
        return BaseBannerPlatform.generateId(appKey, thirdBlockId);
    }

    private String generateTimeKey(String str)
    {
        return str + "TimeKey";
    }

    // month * 100 + day of month
    private int getTimeStamp()
    {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 5 March gives 2*100+5 = 205; stamps repeat every year,
        // and only equality with the stored stamp is tested.
        return ((calendar.get(2) * 100) + calendar.get(5));
    }

    private boolean isNextDay(String str)
    {
        // Any mismatch counts as a new day; when nothing has been stored yet, the default 0 never
        // equals a real stamp (at least 1), so the result is true.
        return (getTimeStamp() != PrefUtil.getInt(generateTimeKey(str), 0));
    }

    private boolean isNoOverLimit(String key)
    {
        boolean NoOverLimit = false;
        Integer num = this.mPlatformIdToShowLimit.get(key);
        if (num == null)
        {
            LogUtil.e("MobgiAds_BannerPlatformContainer", "No showLimit config [id=" + key + "]");
        }
        else
        {
            // A zero limit passes at once, without reading or resetting the stored count.
            if (num == 0) return true;
            if (isNextDay(key))
            {
                // Only the count is cleared here; the time key is rewritten by increaseShowCount
                // when a show is counted.
                PrefUtil.putInt(generateCountKey(key), 0);
            }

            // Example with limit 3: a stored count of 2 passes, while a count of 3 fails and is
            // logged.
            NoOverLimit = PrefUtil.getInt(generateCountKey(key), 0) < num;
            if (!NoOverLimit)
            {
                LogUtil.i("MobgiAds_BannerPlatformContainer", "Platform showLimit no pass [id=" + key + "]");
            }
        }
        return NoOverLimit;
    }

    public void bind(String blockId, String pid)
    {
        BaseBannerPlatform platform = this.mBlockPlatformMap.getPlatformById(pid);
        // Binding needs all three: the platform exists, it is linked to this block, and it is
        // currently free; otherwise the call is only logged.
        if (platform != null && this.mBlockPlatformMap.getPlatformIdsCopy(blockId).contains(pid) && platform.isNoBind())
        {
            platform.bind(blockId);
            return;
        }
        LogUtil.w("MobgiAds_BannerPlatformContainer", "Can't bind " + pid);
    }

    public boolean containBlock(String str)
    {
        return this.mBlockPlatformMap.containBlock(str);
    }

    public void createPlatforms(String ourBlockId, Set<BannerPlatformBean> configs)
    {
        if (TextUtils.isEmpty(ourBlockId) || configs == null)
        {
            return;
        }
        if (configs.isEmpty())
        {
            LogUtil.i("MobgiAds_BannerPlatformContainer", "There is no configuration information that can be used to create platforms");
            return;
        }
        // A single params object is reused for every platform newly created in this pass, with its
        // interval overwritten from each config entry.
        BannerExtraParams bannerExtraParams = new BannerExtraParams();
        // Starts as every platform id linked to the block; ids found in the config are removed in
        // the loop, and whatever remains is unlinked afterwards.
        Set<String> set = this.mBlockPlatformMap.getPlatformIdsCopy(ourBlockId);
        for (BannerPlatformBean bannerPlatformBean : configs)
        {
            String thirdName = bannerPlatformBean.getThirdName();
            String thirdAppKey = bannerPlatformBean.getThirdAppKey();
            String thirdAppSecret = bannerPlatformBean.getThirdAppSecret();
            String thirdBlockId = bannerPlatformBean.getThirdBlockId();
            int adsVersion = bannerPlatformBean.getAdsVersion();
            String generateId = generateId(thirdAppKey, thirdBlockId);
            // A platform with the same key/block-id pair is reused, keeping its existing extra
            // params; only unknown ids go through the factory.
            BaseBannerPlatform platform = this.mBlockPlatformMap.getPlatformById(generateId);
            if (platform == null)
            {
                platform = BannerFactory.get().obtainAdPlugin(thirdName, thirdAppKey, thirdAppSecret, thirdBlockId, adsVersion);
                if (platform == null)
                {
                    LogUtil.w("MobgiAds_BannerPlatformContainer", "Can't create platform " + thirdName);
                    // A platform the factory can't build is skipped, so its id stays out of the
                    // link map and the limit map.
                    continue;
                } else
                {
                    bannerExtraParams.setInterval(bannerPlatformBean.getInterval());
                    platform.setExtraParams(bannerExtraParams);
                }
            }
            set.remove(platform.getId());
            // The limit is refreshed for reused platforms too, so the last config processed for a
            // platform id sets its limit for all blocks.
            this.mPlatformIdToShowLimit.put(platform.getId(), bannerPlatformBean.getShowLimit());
            this.mBlockPlatformMap.putPlatform(ourBlockId, platform);
        }
        Iterator<String> it = set.iterator();
        while (it.hasNext())
        {
            this.mBlockPlatformMap.removeRelationship(ourBlockId, (String)it.next());
        }
    }

    public Set<BaseBannerPlatform> getNoBindPlatforms(String str)
    {
        Set<BaseBannerPlatform> platforms = getPlatforms(str);
        HashSet hashSet = new HashSet();
        for (BaseBannerPlatform baseBannerPlatform : platforms)
        {
            // A platform qualifies if it is free, or if it is already bound to this same block and
            // still under its show limit; a platform bound to another block is skipped.
            if (baseBannerPlatform.isNoBind() || (baseBannerPlatform.isBindByBlock(str) && isNoOverLimit(baseBannerPlatform.getId())))
            {
                hashSet.add(baseBannerPlatform);
            } else {
                LogUtil.d("MobgiAds_BannerPlatformContainer", baseBannerPlatform.getId() + " had already been bind");
            }
        }
        return hashSet;
    }

    public BaseBannerPlatform getPlatform(String str)
    {
        return this.mBlockPlatformMap.getPlatformById(str);
    }

    public String getPlatformClassName(String str)
    {
        BaseBannerPlatform platform = (BaseBannerPlatform)this.mBlockPlatformMap.getPlatformById(str);
        return platform == null ? "" : platform.getClass().getSimpleName();
    }

    public Set<BaseBannerPlatform> getPlatforms(String str)
    {
        return this.mBlockPlatformMap.getPlatforms(str);
    }

    public Set<BaseBannerPlatform> getReadyPlatforms(String str)
    {
        Set<BaseBannerPlatform> platforms = getPlatforms(str);
        HashSet hashSet = new HashSet();
        for (BaseBannerPlatform baseBannerPlatform : platforms)
        {
            // Ready means bound to this block, at status 11 (the code the listener receiver treats
            // as load success), and still under the show limit.
            if (baseBannerPlatform.isBindByBlock(str) && baseBannerPlatform.getStatus() == 11 && isNoOverLimit(baseBannerPlatform.getId())) {
                hashSet.add(baseBannerPlatform);
            }
        }
        return hashSet;
    }

    public void increaseShowCount(String pid)
    {
        Integer num = this.mPlatformIdToShowLimit.get(pid);
        // Platforms that are unlimited (0) or unconfigured are never counted. Example: a count of
        // 2 stored yesterday is reset to 0 by an earlier isNoOverLimit check; this call then
        // stores today's stamp and a count of 1.
        if (num != null && num != 0)
        {
            PrefUtil.putInt(generateTimeKey(pid), getTimeStamp());
            int i = PrefUtil.getInt(generateCountKey(pid), 0);
            PrefUtil.putInt(generateCountKey(pid), i + 1);
        }
    }

    public void unbind(String str)
    {
        // Unbinding goes by platform id alone; no block is passed to the platform.
        BaseBannerPlatform platform = this.mBlockPlatformMap.getPlatformById(str);
        if (platform != null)
        {
            platform.unbind();
        }
        else
        {
            LogUtil.w("MobgiAds_BannerPlatformContainer", "platform is null");
        }
    }
}
