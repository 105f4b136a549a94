/*
 * Keeps a many-to-many link between block ids and platforms, storing each platform once by its id.
 * putPlatform registers a platform and links it to a block, and the getters return new sets, so
 * editing a result leaves the maps unchanged. removePlatform unlinks the id from every block and
 * maps it to null, which getPlatforms skips.
 */
package com.renronor.ads.core.banner.platform;

import android.support.annotation.NonNull;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.platform.core.IPlatform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BlockPlatformMap<Platform extends IPlatform>
{
    private static final String TAG = "MobgiAds_BlockPlatformMap";
    /**
     * Maps a block id to the platform ids linked to it; a block whose ids are all removed keeps
     * its empty set, so containBlock still reports it.
     */
    private Map<String, Set<String>> ourBlockToPlatformId = new HashMap();
    private Map<String, Platform> platIdToPlatform = new HashMap();

    public boolean containBlock(String str)
    {
        return ourBlockToPlatformId.keySet().contains(str);
    }

    public Set<String> getAllOurBlockIds()
    {
        return new HashSet(ourBlockToPlatformId.keySet());
    }

    public Set<Platform> getAllPlatforms()
    {
        return new HashSet(platIdToPlatform.values());
    }

    public Platform getPlatformById(String pid)
    {
        return platIdToPlatform.get(pid);
    }

    public Set<String> getPlatformIdsCopy(String blockId)
    {
        Set<String> hashSet = new HashSet();
        if (ourBlockToPlatformId.get(blockId) != null)
        {
            hashSet.addAll(ourBlockToPlatformId.get(blockId));
        }
        return hashSet;
    }

    public Set<Platform> getPlatforms(@NonNull String blockId)
    {
        Set<Platform> hashSet = new HashSet();
        Set<String> set = ourBlockToPlatformId.get(blockId);
        if (ourBlockToPlatformId.get(blockId) == null)
        {
            return hashSet;
        }
        // Ids whose platform entry is null after removePlatform are left out, so the result can be
        // smaller than the id set.
        for (String pId : set)
        {
            if (platIdToPlatform.get(pId) != null)
            {
                hashSet.add(platIdToPlatform.get(pId));
            }
        }
        return hashSet;
    }

    public void putPlatform(String blockId, @NonNull Platform plat)
    {
        // The first platform stored under an id is kept; a later one with the same id is only
        // logged, yet the block is still linked to that id. Because removal leaves null, a removed
        // id can be registered again here.
        if (platIdToPlatform.get(plat.getId()) == null)
        {
            platIdToPlatform.put(plat.getId(), plat);
        }
        else
        {
            LogUtil.d(TAG, plat.getId() + " was been created");
        }
        if (ourBlockToPlatformId.get(blockId) == null)
        {
            ourBlockToPlatformId.put(blockId, new HashSet());
        }
        ourBlockToPlatformId.get(blockId).add(plat.getId());
    }

    public void removePlatform(Platform p)
    {
        for (String ouId : ourBlockToPlatformId.keySet())
        {
            removeRelationship(ouId, p.getId());
        }
        if (platIdToPlatform.get(p.getId()) != null)
        {
            platIdToPlatform.put(p.getId(), null);
        }
    }

    public void removeRelationship(String blockId, String pId)
    {
        Set<String> set = ourBlockToPlatformId.get(blockId);
        if (set != null)
        {
            set.remove(pId);
        }
    }
}
