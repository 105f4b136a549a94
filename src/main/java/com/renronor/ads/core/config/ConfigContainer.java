/*
 * Turns one parsed aggregation config into per-block ad settings for a single ad type. The
 * constructor runs routineCheck once. It validates the config, wraps the server and global
 * settings, and for each third-party block joins the block's rate and show limit with supplier app
 * keys and secrets. The results go into prior and generic supplier lists. Each block's result is
 * stored in a map keyed by block id, which the getters read. isEffective reports whether
 * validation passed; if it failed, the map stays empty and the server and global configs stay
 * null.
 */
package com.renronor.ads.core.config;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.StringUtil;
import com.renronor.ads.core.bean.AggregationConfigParser;
import com.renronor.ads.core.helper.ShowLimitHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigContainer
{
    /**
     * Includes the ad type so log lines from containers for different ad types can be told apart.
     */
    private final String TAG;
    private AggregationConfigParser.RealConfig mConfig;
    private GlobalConfig mGlobalConfig;
    private Map<String, AppBlockConfig> mAppBlockConfigTable;
    private ServerInfo serverInfo;
    private int adType;

    /**
     * Set only from routineCheck's result in the constructor.
     */
    private boolean effective = false;

    public ConfigContainer(int adType, AggregationConfigParser.RealConfig config)
    {
        TAG = "MobgiAds_ConfigContainer#" + adType;
        this.adType = adType;
        this.mConfig = config;

        // Insertion order follows thirdBlockList, so getAllBlockConfigs returns blocks in config
        // order; a repeated block id keeps its first position but takes the later value.
        mAppBlockConfigTable = new LinkedHashMap<>();

        effective = routineCheck();
    }

    /**
     * Linear search returning the first entry whose ourBlockId matches, or null; callers pass a
     * non-empty blockID, so the equals call cannot hit a null receiver.
     */
    private AggregationConfigParser.AppBlockInfo findBlockInfoByID(String blockID, List<AggregationConfigParser.AppBlockInfo> blockList)
    {
        for (AggregationConfigParser.AppBlockInfo block : blockList)
        {
            if (blockID.equals(block.ourBlockId))
                return block;
        }
        return null;
    }

    /**
     * Entries with an empty app key are passed over, so a later entry with the same name and a key
     * can still match; null means the supplier has no usable credentials.
     */
    private AggregationConfigParser.ThirdPartyAppInfo findSupplierInfoByName(String supplierName, List<AggregationConfigParser.ThirdPartyAppInfo> supplierList)
    {
        for (AggregationConfigParser.ThirdPartyAppInfo supplier : supplierList)
        {
            // 剔除appkey为空的supplier
            if (supplierName.equals(supplier.thirdPartyName) && !StringUtil.isEmpty(supplier.thirdPartyAppkey))
            {
                return supplier;
            }
        }
        return null;
    }

    private boolean routineCheck()
    {
        // Every part must be present and each list non-empty; one missing piece makes the whole
        // container ineffective and nothing is built.
        boolean pass = (mConfig != null && mConfig.serverInfo != null && mConfig.globalConfig != null
                && mConfig.appBlockIdList != null && !mConfig.appBlockIdList.isEmpty()
                && mConfig.thirdBlockList != null && !mConfig.thirdBlockList.isEmpty()
                && mConfig.thirdPartyAppInfo != null && !mConfig.thirdPartyAppInfo.isEmpty());

        if (pass)
        {
            serverInfo = new ServerInfo(mConfig.serverInfo);
            mGlobalConfig = new GlobalConfig(mConfig.globalConfig);

            for (AggregationConfigParser.AppBlockConfig blockInfo : mConfig.thirdBlockList)
            {
                // Blocks lacking an id or a name are dropped and never appear in the table.
                if (StringUtil.isEmpty(blockInfo.blockId) || StringUtil.isEmpty(blockInfo.blockIdName))
                    continue;

                AggregationConfigParser.AppBlockInfo bi = findBlockInfoByID(blockInfo.blockId, mConfig.appBlockIdList);
                // Defaults for a block absent from appBlockIdList: rate 1 and show limit 0.
                float blockRate = 1;
                int showLimit = 0;

                if (bi != null)
                {
                    blockRate = (float) bi.rate;
                    showLimit = bi.showLimitNumber;
                }
                AppBlockConfig appBlockManager = new AppBlockConfig(blockInfo.blockId, blockInfo.blockIdName, blockRate, showLimit);
                // Stored before its supplier lists are filled; the lists are added to this same
                // object below.
                mAppBlockConfigTable.put(blockInfo.blockId, appBlockManager);

                // 同步广告展示次数
                ShowLimitHelper.syncShowLimit(blockInfo.blockId);

                if (blockInfo.prioritConfig != null && blockInfo.prioritConfig.size() > 0)
                {
                    for (AggregationConfigParser.BlockConfig priorBlockInfo : blockInfo.prioritConfig)
                    {
                        // Prior entries need only a supplier name, while generic entries below
                        // also need a non-empty third-party block id.
                        if (StringUtil.isEmpty(priorBlockInfo.thirdPartyName))
                            continue;

                        AggregationConfigParser.ThirdPartyAppInfo tpai = findSupplierInfoByName(priorBlockInfo.thirdPartyName, mConfig.thirdPartyAppInfo);

                        // Suppliers without a non-empty app key are skipped, so a block may end up
                        // with no prior list at all.
                        if (tpai == null)
                            continue;

                        // Prior entries pass the config index in the position where generic
                        // entries pass their rate.
                        SupplierBlockInfo priorSupplierBlock = new SupplierBlockInfo(
                                priorBlockInfo.thirdPartyName, priorBlockInfo.thirdPartyBlockId,
                                priorBlockInfo.showNumber, priorBlockInfo.index, priorBlockInfo.extraInfos);
                        priorSupplierBlock.setAdsVersion(priorBlockInfo.adsVersion);
                        priorSupplierBlock.setAppKey(tpai.thirdPartyAppkey);
                        priorSupplierBlock.setAppSecret(tpai.thirdPartyAppsecret);

                        // Lists are created lazily, so they stay null when no entry is accepted;
                        // the log below and callers must handle null.
                        if (appBlockManager.getPriorBlockList() == null)
                        {
                            appBlockManager.setPriorBlockList(new ArrayList<SupplierBlockInfo>());
                        }
                        appBlockManager.getPriorBlockList().add(priorSupplierBlock);
                        appBlockManager.setPriorBlockList(appBlockManager.getPriorBlockList());
                    }
                }

                if (blockInfo.generalConfigs != null && blockInfo.generalConfigs.size() > 0)
                {
                    for (AggregationConfigParser.BlockConfig genericBlockInfo : blockInfo.generalConfigs)
                    {
                        if (StringUtil.isEmpty(genericBlockInfo.thirdPartyName)
                                || StringUtil.isEmpty(genericBlockInfo.thirdPartyBlockId))
                            continue;

                        AggregationConfigParser.ThirdPartyAppInfo tpai = findSupplierInfoByName(genericBlockInfo.thirdPartyName, mConfig.thirdPartyAppInfo);

                        if (tpai == null)
                            continue;

                        SupplierBlockInfo genericSupplierBlock = new SupplierBlockInfo(
                                genericBlockInfo.thirdPartyName, genericBlockInfo.thirdPartyBlockId,
                                genericBlockInfo.showNumber, (float) genericBlockInfo.rate, genericBlockInfo.extraInfos);
                        genericSupplierBlock.setAdsVersion(genericBlockInfo.adsVersion);
                        genericSupplierBlock.setAppKey(tpai.thirdPartyAppkey);
                        genericSupplierBlock.setAppSecret(tpai.thirdPartyAppsecret);

                        // Same lazy creation as the prior list, leaving the generic list null if
                        // every entry was skipped.
                        if (appBlockManager.getGenericBlockList() == null)
                        {
                            appBlockManager.setGenericBlockList(new ArrayList<SupplierBlockInfo>());
                        }
                        appBlockManager.getGenericBlockList().add(genericSupplierBlock);
                    }

                }

                // A null list is reported as 0, e.g. one accepted prior supplier and none generic
                // logs 1 and 0.
                LogUtil.d(
                        TAG,
                        "Block(" + blockInfo.blockId + ") has prior ad platform "
                                + (appBlockManager.getPriorBlockList() == null
                                ? 0
                                : appBlockManager.getPriorBlockList().size())
                                + ", generic ad platform " + (appBlockManager.getGenericBlockList() == null ? 0 : appBlockManager.getGenericBlockList().size())
                );
            }
        }
        return pass;
    }

    public List<AppBlockConfig> getAllBlockConfigs()
    {
        // Returns a fresh list on each call, so adding or removing entries leaves the table
        // unchanged, though the block objects are shared.
        return new ArrayList<>(mAppBlockConfigTable.values());
    }

    public AppBlockConfig getBlockConfigById(String id)
    {
        // Null for an unknown id, and for every id when validation failed.
        return mAppBlockConfigTable.get(id);
    }

    public GlobalConfig getGlobalConfig()
    {
        return mGlobalConfig;
    }

    public ServerInfo getServerInfo()
    {
        return this.serverInfo;
    }

    public boolean isEffective()
    {
        return effective;
    }
}
