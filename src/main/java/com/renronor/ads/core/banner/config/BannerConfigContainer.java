/*
 * Holds the banner ad configuration that a config-syncing base class feeds in through its setters,
 * and answers impression-limit checks against it. Each list setter turns the incoming list into a
 * map keyed by an id or name, and non-empty input replaces the whole previous map. The block-info
 * setter also has ShowLimitHelper sync a counter for each block and for each third-party entry of
 * that block. impressionLimitNew then compares the counter for a block with that block's
 * configured limit. The global config is normalized, stamped with the current time and persisted
 * before it is kept.
 */
package com.renronor.ads.core.banner.config;

import android.text.TextUtils;

import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.adutil.parser.AppBlockInfo;
import com.renronor.ads.adutil.parser.GlobalConfig;
import com.renronor.ads.adutil.parser.ServerInfo;
import com.renronor.ads.adutil.parser.ShowLimit;
import com.renronor.ads.adutil.parser.ThirdPartyAppInfo;
import com.renronor.ads.adutil.parser.ThirdPartyBlockInfo;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.PrefUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.config.ConfigProcessor;
import com.renronor.ads.core.helper.ShowLimitHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerConfigContainer extends ConfigProcessor {

    private AdData adData;
    private GlobalConfig globalConfig;
    private ServerInfo mServerInfo;
    private Map<String, AppBlockInfo> appBlockInfoMap;
    private Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap;
    private Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfoMap;

    private static final String TAG = "MobgiAds_BannerConfigContainer";

    @Override
    public AdData getAdData() {
        return adData;
    }

    @Override
    public Map<String, AppBlockInfo> getAppBlockInfo() {
        return appBlockInfoMap;
    }

    @Override
    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    @Override
    public ServerInfo getServerInfo() {
        return mServerInfo;
    }

    @Override
    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return thirdPartyAppInfoMap;
    }

    @Override
    public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return thirdPartyBlockInfoMap;
    }

    /**
     * Returns true while the block may still show, and false when it is blocked or cannot be
     * checked. A limit of "0" always passes. For limit "5", an impression count of 3 passes, while
     * a count of 5 reports event 1704 and returns false. A non-numeric or null limit makes
     * Integer.valueOf throw a NumberFormatException, which is caught, so the method returns false
     * without reporting.
     */
    public boolean impressionLimitNew(String ourBlockId) {
        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.e(TAG, "blockId is null");
            return false;
        }
        ShowLimit showLimit = ShowLimitHelper.getShowLimit(ourBlockId);
        LogUtil.d(TAG, "showLimit-->" + showLimit);
        if (showLimit == null || appBlockInfoMap == null || appBlockInfoMap.isEmpty()) {
            return false;
        }

        AppBlockInfo appBlockInfo = appBlockInfoMap.get(ourBlockId);
        if (appBlockInfo == null) {
            return false;
        }
        try {
            LogUtil.i(TAG, "impression: " + showLimit.getImpression() + " showLimit：" + appBlockInfo.getShowLimit());

            String limit = appBlockInfo.getShowLimit();
            if ("0".equals(limit))
                return true;

            if (showLimit.getImpression() < Integer.valueOf(limit))
                return true;

            ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(ourBlockId)
                    .setEventType("1704");
            ReportHelper.getInstance().reportVideo(builder);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setAdData(AdData data) {
        // A null value is ignored, so the previously set AdData stays in place.
        if (data == null)
            return;
        adData = data;
    }

    @Override
    public void setAppBlockInfos(List<AppBlockInfo> list) {
        // An empty list keeps the old map rather than clearing it; a null list would throw here.
        if (list.isEmpty())
            return;

        {
            appBlockInfoMap = new HashMap<>();
            for (AppBlockInfo appBlockInfo : list) {
                // Entries without an id are dropped. When two entries share an id, the later one
                // in the list wins.
                if (!TextUtils.isEmpty(appBlockInfo.getOurBlockId())) {
                    appBlockInfoMap.put(appBlockInfo.getOurBlockId(), appBlockInfo);
                }
            }
        }
    }

    @Override
    public void setGlobalConfig(GlobalConfig gc) {
        if (gc == null)
            return;

        // The app key always comes from ClientProperties, overwriting whatever value the parsed
        // config carried.
        gc.setAppkey(ClientProperties.sAppKey);

        int networkType = gc.getSupportNetworkType();
        // 仅支持 0 和 1，其余取 1
        if (networkType < 0 || networkType > 1) { gc.setSupportNetworkType(1); }
        // 最小的缓存时间在此限制
        if (gc.getLifeCycle() < 1800000L) {
            // A smaller lifecycle such as 600000 is raised to 1800000. Larger values are kept.
            gc.setLifeCycle(1800000L);
        }
        // The timestamp records when this config was accepted, so later age checks are measured
        // from now.
        gc.setTimeStamp(System.currentTimeMillis());

        // The normalized config is persisted before the field is assigned, so the stored copy
        // carries the adjusted values.
        PrefUtil.putString("banner_global_config", gc.encode(null).toString());
        globalConfig = gc;
    }

    @Override
    public void setServerInfo(ServerInfo serverInfo) {
        // Only the first non-null ServerInfo is kept; later calls cannot replace it.
        if (serverInfo != null && mServerInfo == null) {
            mServerInfo = serverInfo;
        }
    }

    @Override
    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> list) {
        if (list.isEmpty())
            return;

        {
            thirdPartyAppInfoMap = new HashMap<>();
            for (ThirdPartyAppInfo thirdPartyAppInfo : list) {
                // Keyed by third-party name, which is the key BannerConfigProcessor uses to look
                // up app keys and secrets for each block config.
                if (!TextUtils.isEmpty(thirdPartyAppInfo.getThirdPartyName())) {
                    thirdPartyAppInfoMap.put(thirdPartyAppInfo.getThirdPartyName(), thirdPartyAppInfo);
                }
            }
        }
    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> list) {
        if (list.isEmpty())
            return;

        {
            thirdPartyBlockInfoMap = new HashMap<>();
            for (ThirdPartyBlockInfo thirdPartyBlockInfo : list) {

                if (!TextUtils.isEmpty(thirdPartyBlockInfo.getBlockId()))
                    thirdPartyBlockInfoMap.put(thirdPartyBlockInfo.getBlockId(), thirdPartyBlockInfo);

                // The counter is synced for every block, including one whose id was empty and
                // therefore left out of the map.
                ShowLimitHelper.syncShowLimit(thirdPartyBlockInfo.getBlockId());

                List<ThirdPartyBlockInfo.PriorBlockConfig> prioritConfig = thirdPartyBlockInfo.getPrioritConfig();
                if (prioritConfig != null && !prioritConfig.isEmpty()) {
                    for (ThirdPartyBlockInfo.PriorBlockConfig priorBlockConfig : prioritConfig) {
                        if (priorBlockConfig == null)
                            continue;

                        // Prior entries use the key "banner" + name + "priorit", so a name X gives
                        // "bannerXpriorit". This keeps them apart from normal entries, which use
                        // "bannerX".
                        ShowLimitHelper.syncShowLimit("banner"
                                + priorBlockConfig.getThirdPartyName() + "priorit");
                    }
                }

                List<ThirdPartyBlockInfo.BlockConfig> blockConfigs = thirdPartyBlockInfo.getConfigs();
                if (blockConfigs == null || blockConfigs.isEmpty())
                    continue;

                for (ThirdPartyBlockInfo.BlockConfig blockConfig : blockConfigs) {

                    if (blockConfig == null)
                        continue;

                    ShowLimitHelper.syncShowLimit("banner" + blockConfig.getThirdPartyName());
                }
            }
        }
    }
}
