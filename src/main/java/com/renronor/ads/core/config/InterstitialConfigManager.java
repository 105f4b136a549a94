/*
 * Holds the parsed interstitial configuration for ConfigProcessor callers and answers per-block
 * questions about it. The setters do three things: they turn parsed lists into maps keyed by block
 * id or third-party name, they normalise and persist the global config, and they register
 * show-limit records through ShowLimitHelper. impressionLimit and judgeBlockIsAllow read
 * appBlockInfoMap together with ShowLimitHelper records or each block's rate. Each map is built
 * only from the first non-empty list it receives, so later lists leave it as it is.
 */
package com.renronor.ads.core.config;

import android.text.TextUtils;
import android.util.Log;

import com.renronor.ads.adutil.parser.AdData;
import com.renronor.ads.adutil.parser.AppBlockInfo;
import com.renronor.ads.adutil.parser.ShowLimit;
import com.renronor.ads.adutil.parser.ThirdPartyAppInfo;
import com.renronor.ads.adutil.parser.ThirdPartyBlockInfo;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.PrefUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.helper.ShowLimitHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class InterstitialConfigManager extends ConfigProcessor {
    private static final String TAG = "MobgiAds_InterstitialConfigManager";

    /**
     * Interstitial global control parameters
     */
    private com.renronor.ads.adutil.parser.GlobalConfig globalConfig;
    /**
     * Interstitial appBlock info
     */
    private Map<String, AppBlockInfo> appBlockInfoMap;
    /**
     * AdxApiInfo
     */
    private AdData adData;
    /**
     * Only the first non-null value given to setServerInfo is kept.
     */
    private com.renronor.ads.adutil.parser.ServerInfo mServerInfo;
    /**
     * Third party configuration mapping
     */
    private Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap;
    /**
     * Third party ID configuration map
     */
    private Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfoMap;
    /**
     * Ready platforms, keyed by block id.
     */
    private  Map<String, String> platformMap = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * A rate of exactly 1.0 is always true; otherwise the rate becomes a whole percent and is
     * compared with a uniform draw in 0..99. Example: rate 0.3 gives rateNum 30, so 30 of the 100
     * possible draws return true; rate 0 never does, and a rate of 1.01 or more gives rateNum
     * above 100 and always does.
     */
    private static boolean random(double rate) {
        if (rate == 1.0) {
            //必定产生
            return true;
        } else if (rate <= 0 && rate > 1.0) {
            //必定不会产生
            return false;
        } else {
            // The cast truncates, so 0.255 becomes 25 rather than 26, and a negative rate gives a
            // count that no draw can be below.
            int rateNum = (int) (rate * 100);
            LogUtil.d(TAG, "block rate ==> " + rateNum);
            // A new Random is created on every call.
            Random random = new Random();
            int rand = random.nextInt(100);
            LogUtil.d(TAG, "block random ==> " + rand);

            return rand < rateNum;
        }
    }

    /**
     * Drops the cached ad data; only a later setAdData call with a non-null value brings it back.
     */
    public void clearAdxCache() {
        if (adData != null) {
            adData = null;
        }
    }

    @Override
    public AdData getAdData() {
        return adData;
    }

    @Override
    public Map<String, AppBlockInfo> getAppBlockInfo() {
        return appBlockInfoMap;
    }

    @Override
    public com.renronor.ads.adutil.parser.GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * Returns the empty string for an unknown block id; a key mapped to null returns null.
     */
    public String getReadyPlatforms(String blockId) {
        String platforms = "";
        if(platformMap.containsKey(blockId))
        {
            platforms =  platformMap.get(blockId);
        }
        return platforms;
    }

    @Override
    public com.renronor.ads.adutil.parser.ServerInfo getServerInfo() {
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
     * True while the block may still be shown: either its limit is "0", meaning no cap, or its
     * recorded impressions are below the numeric limit. Example: limit "5" with 4 impressions
     * gives true, and with 5 gives false. An empty id, no ShowLimit record, no block map or an
     * unknown block all give false.
     */
    public boolean impressionLimit(String oBlockID) {
        if (TextUtils.isEmpty(oBlockID)) {
            return false;
        }

        ShowLimit sl = ShowLimitHelper.getShowLimit(oBlockID);
        LogUtil.d(TAG, "showLimit-->" + sl);
        if (null == sl || appBlockInfoMap == null || appBlockInfoMap.isEmpty()) {
            Log.w("tag_mobgi", "The block ID(" + oBlockID + ") does not match or not exist.");
            return false;
        }
        AppBlockInfo blockInfo = appBlockInfoMap.get(oBlockID);
        try {
            if (null != blockInfo) {
                LogUtil.i(TAG, "impression: " + sl.getImpression() + " showLimit：" + blockInfo.getShowLimit());
                if ("0".equals(blockInfo.getShowLimit())) {
                    return true;
                } else if (sl.getImpression() < Integer.valueOf(blockInfo.getShowLimit())){
                    return true;
                }
            } else {
                Log.w("tag_mobgi", "The block ID(" + oBlockID + ") does not match or not exist.");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A block passes only if it is configured with a non-empty our-block id and wins the draw on
     * its rate, so the same id can pass on one call and fail on the next.
     */
    public boolean judgeBlockIsAllow(String blockId) {
        if (!TextUtils.isEmpty(blockId) && null != appBlockInfoMap && !appBlockInfoMap.isEmpty()) {
            AppBlockInfo appBlockInfo = appBlockInfoMap.get(blockId);
            if (appBlockInfo != null && !TextUtils.isEmpty(appBlockInfo.getOurBlockId())) {
                if (random(appBlockInfo.getRate())) {
                    return true;
                } else {
                    LogUtil.w(TAG, "The position[" + blockId + "] is not hit in probability check.");
                }
            }
        }
        return false;
    }

    @Override
    public void setAdData(AdData adxApiInfo) {
        // Null is ignored, so only clearAdxCache can drop a cached value.
        if (null == adxApiInfo) {
            return;
        }
        this.adData= adxApiInfo;
    }

    @Override
    public void setAppBlockInfos(List<AppBlockInfo> appBlocks) {
        // appBlocks must not be null. The map is built only by the first call that finds it null;
        // entries with an empty id are skipped, and a later duplicate id replaces an earlier one.
        if (appBlocks.isEmpty()) {
            return;
        }

        if (appBlockInfoMap == null) {
            appBlockInfoMap = new HashMap<>();
            for (AppBlockInfo appBlockInfo : appBlocks) {
                if (!TextUtils.isEmpty(appBlockInfo.getOurBlockId())) {
                    appBlockInfoMap.put(appBlockInfo.getOurBlockId(), appBlockInfo);
                }
            }
            LogUtil.d(TAG, "AppBlockInfoMap-->" + appBlockInfoMap.toString());
        }
    }

    @Override
    public void setGlobalConfig(com.renronor.ads.adutil.parser.GlobalConfig globalConfig) {
        if (null == globalConfig) {
            return;
        }

        // The config is changed in place; the app key always comes from ClientProperties.sAppKey,
        // whatever the server sent.
        globalConfig.setAppkey(ClientProperties.sAppKey);
        int supportNetworkType = globalConfig.getSupportNetworkType();
        // Only 0 and 1 are kept; any other value, such as 2 or -1, becomes 1.
        if (supportNetworkType < 0 || supportNetworkType > 1) {
            globalConfig.setSupportNetworkType(1);
        }

        // Floor of 1800000 ms, thirty minutes: a life cycle of 600000 is raised to 1800000.
        if (globalConfig.getLifeCycle() < 1800000L) {
            globalConfig.setLifeCycle(1800000L);
        }
        globalConfig.setTimeStamp(System.currentTimeMillis());
        // Persisted after normalising, so the stored copy carries the clamped values and the new
        // time stamp.
        PrefUtil.putString("interstitial_global_config",
                globalConfig.encode(null).toString());
        LogUtil.d(TAG, "new globalConfig-->" + globalConfig.toString());
        this.globalConfig = globalConfig;
    }

    @Override
    public void setServerInfo(com.renronor.ads.adutil.parser.ServerInfo serverInfo) {
        // Later calls cannot replace a stored server info.
        if (null != serverInfo && null == mServerInfo) {
            mServerInfo = serverInfo;
        }
    }

    @Override
    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> thirdPartyAppInfos) {
        // thirdPartyAppInfos must not be null; the same first-call-only rule as setAppBlockInfos
        // applies, keyed by third-party name.
        if (thirdPartyAppInfos.isEmpty()) {
            return;
        }

        if (thirdPartyAppInfoMap == null) {
            thirdPartyAppInfoMap = new HashMap<>();
            for (ThirdPartyAppInfo thirdPartyAppInfo : thirdPartyAppInfos) {
                if (!TextUtils.isEmpty(thirdPartyAppInfo.getThirdPartyName())) {
                    thirdPartyAppInfoMap.put(thirdPartyAppInfo.getThirdPartyName(), thirdPartyAppInfo);
                }
            }
            LogUtil.d(TAG, "ThirdInfoMap-->" + thirdPartyAppInfoMap.toString());
        }
    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> thirdPartyBlockInfos) {
        // thirdPartyBlockInfos must not be null; the map and all show-limit syncing happen only on
        // the first call that finds the map null.
        if (thirdPartyBlockInfos.isEmpty()) {
            return;
        }

        if (thirdPartyBlockInfoMap == null) {
            thirdPartyBlockInfoMap = new HashMap<>();
            // The show-limit sync for the block id runs for every entry, including ones left out
            // of the map because their block id is empty.
            for (ThirdPartyBlockInfo thirdPartyBlockInfo : thirdPartyBlockInfos) {
                if (!TextUtils.isEmpty(thirdPartyBlockInfo.getBlockId())) {
                    thirdPartyBlockInfoMap.put(thirdPartyBlockInfo.getBlockId(), thirdPartyBlockInfo);
                }
                //新增的插屏广告位置列表需加入曝光表
                ShowLimitHelper.syncShowLimit(thirdPartyBlockInfo.getBlockId());
                //优先级列表的曝光表也一同加入
                List<ThirdPartyBlockInfo.PriorBlockConfig> priorBlockConfigs = thirdPartyBlockInfo.getPrioritConfig();
                if (null != priorBlockConfigs && !priorBlockConfigs.isEmpty()){
                    for (ThirdPartyBlockInfo.PriorBlockConfig priorBlockConfig : priorBlockConfigs){
                        if (null == priorBlockConfig){
                            continue;
                        }
                        // Example: a prior config for third party Foo syncs the key
                        // interstitialFoopriorit, while a block config for Foo syncs
                        // interstitialFoo, so the two lists get separate records.
                        ShowLimitHelper.syncShowLimit("interstitial" + priorBlockConfig.getThirdPartyName() + "priorit");
                    }
                }
                //blockconfig 的曝光表也一同加入
                List<ThirdPartyBlockInfo.BlockConfig> blockConfigs = thirdPartyBlockInfo.getConfigs();
                if (null != blockConfigs && !blockConfigs.isEmpty()){
                    for (ThirdPartyBlockInfo.BlockConfig blockConfig : blockConfigs){
                        if (null == blockConfig){
                            continue;
                        }
                        ShowLimitHelper.syncShowLimit("interstitial" + blockConfig.getThirdPartyName());
                    }
                }
            }
            LogUtil.d(TAG, "third blockInfoMap-->" + thirdPartyBlockInfoMap.toString());
        }
    }
}
