/*
 * Holds the native ad configuration passed in through the ConfigProcessor setters, and answers two
 * questions for a block: does its show cap still leave room, and does a random draw against its
 * rate let the request through. The block, third-party app and third-party block lists are turned
 * into maps keyed by id or name. Each map is built only from the first non-empty list, and later
 * lists are ignored. setThirdPartyBlockInfos also syncs stored show counts for each block and its
 * platform entries through ShowLimitHelper. Both checks read mAppBlockInfoMap, so they return
 * false until setAppBlockInfos has run; a cap hit or a failed draw is reported through
 * ReportHelper.
 */
package com.renronor.ads.core.config;

import android.annotation.SuppressLint;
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
import com.renronor.ads.core.helper.ShowLimitHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 原生配置管理类
 */
public class NativeConfigManager extends ConfigProcessor{
    private static final String TAG = "MobgiAds_NativeConfigManager";

    //serverInfo
    private ServerInfo mServerInfo;
    //我方广告位id
    private String mOurBlockId = "";

    //全局设置
    private GlobalConfig mGlobalConfig;

    //第三方appId和appKey
    private Map<String , ThirdPartyAppInfo> mThirdPartyAppInfoMap;

    //我方应用配置
    private Map<String , AppBlockInfo > mAppBlockInfoMap;

    //第三方广告配置设置
    private Map<String , ThirdPartyBlockInfo> mThirdPartyBlockInfoMap;

    //已上线的平台集合
    private String platformMap = "";

    private AdData mAdData;

    @Override
    public void setAdData(AdData adData) {
        // A null ad data is ignored, so the earlier value stays.
        if (adData == null) return;
        mAdData = adData;
    }

    @Override
    public AdData getAdData() {
        return mAdData;
    }


    /**
     * 设置所有应用
     * @param list
     */
    @Override
    public void setAppBlockInfos(List<AppBlockInfo> list) {
        if (list.isEmpty()) return;
        // Only the first non-empty list fills the map; once mAppBlockInfoMap exists, later lists
        // are dropped without merging.
        if (mAppBlockInfoMap == null) {
            mAppBlockInfoMap = new HashMap<>();
            for (AppBlockInfo info : list) {
                // Entries with an empty id are skipped, and on a duplicate id the later entry
                // replaces the earlier one.
                if (!TextUtils.isEmpty(info.getOurBlockId())) {
                    mAppBlockInfoMap.put(info.getOurBlockId(), info);
                }
            }
            LogUtil.d(TAG, "AppBlockInfoMap-->" + mAppBlockInfoMap.toString());
        }
    }

    @Override
    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> list) {
        if (list.isEmpty()) return;
        // Same first-list-only rule as the block map, keyed by third-party name; a repeated name
        // keeps the last entry.
        if (mThirdPartyAppInfoMap == null) {
            mThirdPartyAppInfoMap = new HashMap<>();
            for (ThirdPartyAppInfo info : list) {
                if (!TextUtils.isEmpty(info.getThirdPartyName())) {
                    mThirdPartyAppInfoMap.put(info.getThirdPartyName(), info);
                }
            }
            LogUtil.d(TAG, "ThirdInfoMap-->" + mThirdPartyAppInfoMap.toString());
        }
    }

    /**
     * 设置全局配置
     * @param globalConfig
     */
    @Override
    public void setGlobalConfig(GlobalConfig globalConfig) {
        if (globalConfig == null) return;

        // The config always carries the client app key, whatever key came with it.
        globalConfig.setAppkey(ClientProperties.sAppKey);
        int supportNetworkType = globalConfig.getSupportNetworkType();
        // Any network type outside 0..1, such as 2 or -1, is reset to 1.
        if (supportNetworkType < 0 || supportNetworkType > 1) {
            globalConfig.setSupportNetworkType(1);
        }
        // A life cycle below 1800000 is raised to it, so 600000 becomes 1800000 while 3600000 is
        // kept.
        if (globalConfig.getLifeCycle() < 1800000L) {
            globalConfig.setLifeCycle(1800000L);
        }
        globalConfig.setTimeStamp(System.currentTimeMillis());

        // Persisted after the adjustments above, so the saved preference holds the corrected
        // values, and the field is only replaced after the write.
        String globalConfigStr = globalConfig.encode(null).toString();
        PrefUtil.putString("native_global_config" , globalConfigStr);
        LogUtil.d(TAG, "new globalConfig-->" + globalConfig.toString());
        mGlobalConfig = globalConfig;
    }

    /**
     * 设置广告位配置
     * @param list
     */
    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> list) {
        if (list.isEmpty()) return;
        // Built only from the first non-empty list, like the other maps.
        if (mThirdPartyBlockInfoMap == null) {
            mThirdPartyBlockInfoMap = new HashMap<>();
            for (ThirdPartyBlockInfo info : list) {
                // Only blocks with a non-empty id go into the map, but the show-count sync below
                // still runs for every entry.
                if (!TextUtils.isEmpty(info.getBlockId())) {
                    mThirdPartyBlockInfoMap.put(info.getBlockId(), info);
                }

                //同步展示数据
                ShowLimitHelper.syncShowLimit(info.getBlockId());

                //先取出分权例表进行同步
                List<ThirdPartyBlockInfo.PriorBlockConfig> prioritConfig = info.getPrioritConfig();
                // Priority entries are synced under "native" + third-party name + "priorit", so a
                // name X gives nativeXpriorit; null entries are skipped.
                if (prioritConfig != null && !prioritConfig.isEmpty()) {
                    for (ThirdPartyBlockInfo.PriorBlockConfig config : prioritConfig) {
                        if (config != null) {
                            //分权id
                            ShowLimitHelper.syncShowLimit("native" + config.getThirdPartyName() + "priorit");
                        }
                    }
                }

                //再取出轮询例表进行同步
                List<ThirdPartyBlockInfo.BlockConfig> configs = info.getConfigs();
                // Polling entries use "native" + third-party name with no suffix, nativeX, which
                // keeps them apart from the priority keys of the same platform.
                if (configs != null && !configs.isEmpty()) {
                    for (ThirdPartyBlockInfo.BlockConfig config : configs) {
                        if (config != null) {
                            //轮询id
                            ShowLimitHelper.syncShowLimit("native" + config.getThirdPartyName());
                        }
                    }
                }
            }

            LogUtil.d(TAG, "third blockInfoMap-->" + mThirdPartyBlockInfoMap.toString());
        }

    }

    /**
     * 设置serverInfo
     * @param serverInfo
     */
    @Override
    public void setServerInfo(ServerInfo serverInfo) {
        // Only the first non-null server info is kept; later ones are ignored.
        if (serverInfo != null && mServerInfo == null) {
            mServerInfo = serverInfo;
        }
    }

    /**
     * 随机生成概率
     * @param rate
     * @return
     */
    private static boolean random(double rate) {
        // The rate is read as a share of 100 draws: 0.3 gives percent 30 and passes when
        // nextInt(100) is 0..29. Truncation drops fractions, so 0.259 acts as 25; rates at or
        // below 0 never pass and rates above 1 always do.
        LogUtil.d(TAG, "广告位设置概率为: "+ rate);
        if (rate == 1) {
            return true;
        }
        if (rate <=0 && rate >1) {
            return false;
        }

        int percent = (int) (  rate *100);
        LogUtil.d(TAG, "设置概率数为: "+ percent);
        int random = new Random().nextInt(100);
        LogUtil.d(TAG, "生成随机数为: "+ random);

        return !(random >= percent) ;
    }

    @Override
    public Map<String , AppBlockInfo> getAppBlockInfo() {
        // Returns the live map, or null until setAppBlockInfos has seen a non-empty list.
        return mAppBlockInfoMap;
    }

    @Override
    public GlobalConfig getGlobalConfig() {
        return mGlobalConfig;
    }

    @Override
    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return mThirdPartyAppInfoMap;
    }

    @Override
    public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return mThirdPartyBlockInfoMap;
    }

    @Override
    public ServerInfo getServerInfo() {
        return mServerInfo;
    }

    public String getOurBlockId() {
        return mOurBlockId;
    }

    public void setOurBlockId(String ourBlockId) {
        this.mOurBlockId = ourBlockId;
    }

    public String getReadyPlatforms() {
        return platformMap;
    }

    /**
     * 判断当前block是否达到展示上限
     * @param blockId
     * @return
     */
    @SuppressLint("LongLogTag")
    public boolean impressionLimit(String blockId) {
        // Returns true while the block may still show; an empty id, an unknown block or a missing
        // show record all give false.
        if (TextUtils.isEmpty(blockId)){
            LogUtil.e(TAG, "blockId is null");
            return false;
        }
        ShowLimit showLimit = ShowLimitHelper.getShowLimit(blockId);
        LogUtil.d(TAG , "showLimit-->" + showLimit);
        // Without a show record or a block map nothing is checked, and false is returned with no
        // report.
        if (showLimit != null&& mAppBlockInfoMap != null && !mAppBlockInfoMap.isEmpty()) {
            AppBlockInfo appBlockInfo = mAppBlockInfoMap.get(blockId);
            if (appBlockInfo != null) {
                try {
                    LogUtil.i(TAG, "impression: " + showLimit.getImpression() + " showLimit：" + appBlockInfo.getShowLimit());
                    // A cap of "0" means no limit.
                    if ("0".equals(appBlockInfo.getShowLimit())) {
                        return true;
                    }
                    // With a cap of "5", 4 impressions pass; at 5 the cap is hit, event 1704 is
                    // reported and false is returned.
                    if (showLimit.getImpression() < Integer.valueOf(appBlockInfo.getShowLimit())) {
                        return true;
                    }else {
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setBlockId(blockId)
                                .setEventType("1704");
                        ReportHelper.getInstance().reportNative(builder);
                    }
                } catch (NumberFormatException e) {
                    // A cap that is not a number ends here, and false is returned with no report.
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 按广告位概率判断是否放行
     * @param blockId
     * @return
     */
    public boolean judgeBlockIsAllow(String blockId) {
        // Only a block found in mAppBlockInfoMap with a non-empty id gets a draw; every other case
        // returns false with no report.
        if (!TextUtils.isEmpty(blockId)) {
            if (mAppBlockInfoMap != null && !mAppBlockInfoMap.isEmpty()) {
                AppBlockInfo appBlockInfo = mAppBlockInfoMap.get(blockId);
                if (appBlockInfo != null && !TextUtils.isEmpty(appBlockInfo.getOurBlockId() ) ) {
                    boolean allow = random(appBlockInfo.getRate());
                    // A failed draw is reported as event 1705 before false is returned.
                    if (!allow) {
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setBlockId(blockId)
                                .setEventType("1705");
                        ReportHelper.getInstance().reportNative(builder);
                    }
                    return allow;
                }
            }
        }
        return false;
    }


}
