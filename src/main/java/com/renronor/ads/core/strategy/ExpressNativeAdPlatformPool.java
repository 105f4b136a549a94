/*
 * Builds, from the config container, a table from each ad block id to the unique ids of the
 * express native platforms usable for it, and serves that block's platform objects on demand. The
 * constructor walks each block's prior list before its generic list. A generic entry whose unique
 * id is already in mAllAdPlatforms only has setPriorGenericConfigEnable called on the stored
 * platform; no new plugin is obtained for it. Entries whose plugin is missing or whose SDK is not
 * included are recorded per block in mIncludeFailedPlatforms. Platform objects are shared across
 * blocks by unique id.
 */
package com.renronor.ads.core.strategy;

import com.renronor.ads.common.utils.StringUtil;
import com.renronor.ads.core.config.AppBlockConfig;
import com.renronor.ads.core.config.ConfigContainer;
import com.renronor.ads.core.config.SupplierBlockInfo;
import com.renronor.ads.core.factory.ExpressNativeAdFactory;
import com.renronor.ads.platform.nativead.AbstractExpressNativePlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpressNativeAdPlatformPool {
    /**
     * Block id to the unique ids of its usable platforms; every configured block gets an entry,
     * even an empty one.
     */
    private Map<String, Set<String>> blockPlatformTable = new HashMap<>(4);
    // 所有支持的平台对象，key 为平台身份标识，value 为平台对于 SDK 中的广告对象。此对象仅包含在本地集成的 SDK 的平台对象
    private Map<String, AbstractExpressNativePlatform> mAllAdPlatforms = new HashMap<>(4);
    /**
     * Block id to the ids of entries that could not be used. Prior entries record the platform id,
     * and a prior entry with no plugin adds nothing. Generic entries record the unique id.
     */
    private Map<String, Set<String>> mIncludeFailedPlatforms = new HashMap<>();

    ExpressNativeAdPlatformPool(ConfigContainer container) {
        // 所有广告位
        for (AppBlockConfig blockConfig : container.getAllBlockConfigs()) {
            Set<String> platformIds = new HashSet<>();
            // The set is stored before it is filled, so the adds below land in the map entry
            // directly.
            blockPlatformTable.put(blockConfig.getBlockId(), platformIds);
            // prior
            List<SupplierBlockInfo> priorBlockList = blockConfig.getPriorBlockList();
            if (priorBlockList != null && priorBlockList.size() > 0) {
                for (SupplierBlockInfo supplierBlockInfo : priorBlockList) {
                    AbstractExpressNativePlatform platform = ExpressNativeAdFactory.getInstance().obtainAdPlugin(supplierBlockInfo);
                    // An entry counts only when the factory returns a plugin and that plugin
                    // reports its SDK as included.
                    if (platform != null && platform.isSDKIncluded()) {
                        mAllAdPlatforms.put(supplierBlockInfo.getUniqueId(), platform);
                        platformIds.add(supplierBlockInfo.getUniqueId());
                    } else {
                        Set<String> set = mIncludeFailedPlatforms.get(blockConfig.getBlockId());
                        if (set == null) {
                            set = new HashSet<>();
                            mIncludeFailedPlatforms.put(blockConfig.getBlockId(), set);
                        }
                        if (platform != null) {
                            set.add(platform.getPlatformId());
                        }
                    }
                }
            }
            // generic
            List<SupplierBlockInfo> genericBlockList = blockConfig.getGenericBlockList();
            if (genericBlockList != null && genericBlockList.size() > 0) {
                for (SupplierBlockInfo supplierBlockInfo : genericBlockList) {
                    // mAllAdPlatforms is shared by all blocks, so an id registered by an earlier
                    // block, or by this block's prior list, takes this branch.
                    if (mAllAdPlatforms.containsKey(supplierBlockInfo.getUniqueId())
                            && mAllAdPlatforms.get(supplierBlockInfo.getUniqueId()) != null) {
                        mAllAdPlatforms.get(supplierBlockInfo.getUniqueId()).setPriorGenericConfigEnable();
                    } else {
                        AbstractExpressNativePlatform platform = ExpressNativeAdFactory.getInstance().obtainAdPlugin(supplierBlockInfo);
                        if (platform != null && platform.isSDKIncluded()) {
                            mAllAdPlatforms.put(supplierBlockInfo.getUniqueId(), platform);
                            platformIds.add(supplierBlockInfo.getUniqueId());
                        } else {
                            Set<String> set = mIncludeFailedPlatforms.get(blockConfig.getBlockId());
                            if (set == null) {
                                set = new HashSet<>();
                                mIncludeFailedPlatforms.put(blockConfig.getBlockId(), set);
                            }
                            set.add(supplierBlockInfo.getUniqueId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new list for a block with usable platforms. For an empty block id, an unknown
     * block, or a block with no usable platform, it returns the immutable empty list instead.
     * Order follows HashSet iteration, which need not match the config order.
     */
    public List<AbstractExpressNativePlatform> getPlatformList(String blockId) {
        List<AbstractExpressNativePlatform> platformList;
        if (!StringUtil.isEmpty(blockId)) {
            Set<String> identifiers = blockPlatformTable.get(blockId);
            if (identifiers != null && identifiers.size() > 0) {
                platformList = new ArrayList<>();
                for (String identifier : identifiers) {
                    // Ids enter the table only alongside a non-null put into mAllAdPlatforms, so
                    // no added element is null.
                    platformList.add(mAllAdPlatforms.get(identifier));
                }
                return platformList;
            }
        }

        return Collections.emptyList();
    }
}
