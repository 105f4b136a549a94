/*
 * Builds, from a config, the set of ad platforms each block may use. For each block it walks the
 * prior list first and then the generic list. Each supplier is turned into a plugin by the factory
 * and kept only if its SDK is included. Plugins are stored once per supplier unique id, and
 * getPlatformList maps a block's set of ids back to those instances. Suppliers that fail are
 * recorded per block in a separate table.
 */
package com.renronor.ads.core.strategy;

import com.renronor.ads.common.utils.StringUtil;
import com.renronor.ads.core.config.AppBlockConfig;
import com.renronor.ads.core.config.ConfigContainer;
import com.renronor.ads.core.config.SupplierBlockInfo;
import com.renronor.ads.core.factory.FixedNativeAdFactory;
import com.renronor.ads.platform.nativead.AbstractFixedNativePlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FixedNativeAdPlatformPool {

    /**
     * Block id to the unique ids of its usable suppliers; a block whose suppliers all fail still
     * gets an empty set.
     */
    private Map<String, Set<String>> blockPlatformTable = new HashMap<>(4);
    /**
     * Unique id to plugin instance, shared across blocks; a prior supplier in a later block with
     * the same id replaces the stored instance.
     */
    private Map<String, AbstractFixedNativePlatform> mAllAdPlatforms = new HashMap<>(4);

    /**
     * Block id to the suppliers that failed; the entry is created only when the first failure for
     * that block occurs.
     */
    private Map<String, Set<String>> mIncludeFailedPlatforms = new HashMap<>();

    FixedNativeAdPlatformPool(ConfigContainer config) {
        for (AppBlockConfig blockCfg : config.getAllBlockConfigs()) {
            // init the platform pool for the block
            Set<String> platformSet = new HashSet<>();
            blockPlatformTable.put(blockCfg.getBlockId(), platformSet);
            List<SupplierBlockInfo> priorCfgList = blockCfg.getPriorBlockList();
            if (priorCfgList != null && priorCfgList.size() > 0) {
                for (SupplierBlockInfo supplier : priorCfgList) {
                    AbstractFixedNativePlatform adPlatform = FixedNativeAdFactory.getInstance().obtainAdPlugin(supplier);
                    // Kept only when the factory returns a plugin and that plugin reports its SDK
                    // as included.
                    if (adPlatform != null && adPlatform.isSDKIncluded()) {
                        mAllAdPlatforms.put(supplier.getUniqueId(), adPlatform);
                        platformSet.add(supplier.getUniqueId());
                    } else {
                        Set<String> currentFailedPlatforms = mIncludeFailedPlatforms.get(blockCfg.getBlockId());
                        if (currentFailedPlatforms == null) {
                            currentFailedPlatforms = new HashSet<>();
                            mIncludeFailedPlatforms.put(blockCfg.getBlockId(), currentFailedPlatforms);
                        }
                        // For a prior supplier, a null plugin adds nothing to the failed set, and
                        // a missing SDK records the plugin's platform id rather than the
                        // supplier's unique id.
                        if (adPlatform != null) {
                            currentFailedPlatforms.add(adPlatform.getPlatformId());
                        }
                    }
                }
            }
            List<SupplierBlockInfo> genCfgList = blockCfg.getGenericBlockList();
            if (genCfgList != null && genCfgList.size() > 0) {
                for (SupplierBlockInfo supplier : genCfgList) {
                    // An id already stored is only flagged and skipped. For example, with prior
                    // [A] and generic [A, B], A comes from the prior list, the generic A just gets
                    // the flag, B is obtained, and the block's set is {A, B}.
                    if (mAllAdPlatforms.containsKey(supplier.getUniqueId())) {
                        mAllAdPlatforms.get(supplier.getUniqueId()).setPriorGenericConfigEnable();
                        continue;
                    }
                    AbstractFixedNativePlatform adPlatform = FixedNativeAdFactory.getInstance().obtainAdPlugin(supplier);
                    if (adPlatform != null && adPlatform.isSDKIncluded()) {
                        mAllAdPlatforms.put(supplier.getUniqueId(), adPlatform);
                        platformSet.add(supplier.getUniqueId());
                    } else {
                        Set<String> currentFailedPlatforms = mIncludeFailedPlatforms.get(blockCfg.getBlockId());
                        if (currentFailedPlatforms == null) {
                            currentFailedPlatforms = new HashSet<>();
                            mIncludeFailedPlatforms.put(blockCfg.getBlockId(), currentFailedPlatforms);
                        }
                        // The generic branch records the supplier's unique id whether or not the
                        // factory returned a plugin.
                        currentFailedPlatforms.add(supplier.getUniqueId());
                    }
                }
            }
        }
    }

    public List<AbstractFixedNativePlatform> getPlatformList(String blockId) {
        // A null or empty block id, an unknown block, or a block with no usable platforms all
        // return the shared immutable empty list.
        if (!StringUtil.isEmpty(blockId)) {
            Set<String> platformSet = blockPlatformTable.get(blockId);
            if (platformSet != null && platformSet.size() > 0) {
                List<AbstractFixedNativePlatform> platformList = new ArrayList<>();
                // The order follows HashSet iteration, not the config's order, so prior suppliers
                // are not guaranteed to come before generic ones.
                for (String platformName : platformSet) {
                    platformList.add(mAllAdPlatforms.get(platformName));
                }
                return platformList;
            }
        }
        return Collections.emptyList();
    }

}
