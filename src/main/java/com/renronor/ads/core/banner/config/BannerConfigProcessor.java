/*
 * Turns the stored banner configuration for one block into sets of BannerPlatformBean, either for
 * the prior strategy or for the normal strategy. The BannerConfigContainer is fetched lazily from
 * AdConfigManager under type 7 and cached. getConfigs joins each block config with the third-party
 * app info that has the same name, and takes the interval from the global config.
 * needRefreshConfig decides whether the global config is missing or timed out, and
 * refreshBannerConfig then re-syncs it, checking the network first. Skipped entries and network
 * failures are reported as banner events.
 */
package com.renronor.ads.core.banner.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renronor.ads.adutil.network.ReportHelper;
import com.renronor.ads.adutil.parser.GlobalConfig;
import com.renronor.ads.adutil.parser.ThirdPartyAppInfo;
import com.renronor.ads.adutil.parser.ThirdPartyBlockInfo;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.RequestCallback;
import com.renronor.ads.core.banner.bean.BannerPlatformBean;
import com.renronor.ads.core.banner.strategy.StrategyType;
import com.renronor.ads.core.config.AdConfigManager;
import com.renronor.ads.core.config.ConfigProcessor;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BannerConfigProcessor {

    private BannerConfigContainer mConfigContainer;

    private static final String TAG = "MobgiAds_BannerConfigProcessor";

    /**
     * Receives the result of refreshBannerConfig. onError also fires with code 0 when the network
     * check fails, before any request is made.
     */
    public interface RefreshCallback {
        void onComplete();

        void onError(int errorCode, String errorInfo);
    }

    /**
     * The container is cached after the first successful lookup. If the lookup or the cast fails,
     * the field stays null, so the next call tries again.
     */
    private BannerConfigContainer getConfigContainer() {
        if (mConfigContainer == null) {
            try {
                mConfigContainer = (BannerConfigContainer) AdConfigManager.getInstance()
                        .getConfigProcessor(7, null);
            } catch (Exception e) {
                mConfigContainer = null;
                e.printStackTrace();
            }
        }
        return mConfigContainer;
    }

    /**
     * Builds one bean for each block config that has matching app info and a valid rate. An
     * unknown block id gives an empty set. A block whose config list is null also gives an empty
     * set.
     */
    private Set<BannerPlatformBean> getNormalConfig(String blockId, ConfigProcessor configProcessor) {
        Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap = configProcessor.getThirdPartyAppInfo();
        Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfoMap = configProcessor.getThirdPartyBlockInfos();
        GlobalConfig globalConfig = configProcessor.getGlobalConfig();
        Set<BannerPlatformBean> bannerPlatformBeanSet = new HashSet<>();

        ThirdPartyBlockInfo thirdPartyBlockInfo = thirdPartyBlockInfoMap.get(blockId);
        if (thirdPartyBlockInfo != null) {
            List<ThirdPartyBlockInfo.BlockConfig> blockConfigs = thirdPartyBlockInfo.getConfigs();
            if (blockConfigs == null) {
                LogUtil.d(TAG, "getNormalConfig():blockConfigs is null");
                return bannerPlatformBeanSet;
            }

            LogUtil.d(TAG, "getNormalConfig() --> config is empty : " + blockConfigs.isEmpty());
            for (ThirdPartyBlockInfo.BlockConfig blockConfig : blockConfigs) {

                final String name = blockConfig.getThirdPartyName();

                // A block config whose third-party name has no app info entry is skipped, because
                // it has no key or secret to build a bean with.
                final ThirdPartyAppInfo appInfo = thirdPartyAppInfoMap == null ? null : thirdPartyAppInfoMap.get(name);
                if (appInfo == null) {
                    LogUtil.w(TAG, "getNormalConfig():app info is null [name=" + name + "]");
                    continue;
                }
                final String appSecret = appInfo.getThirdPartyAppsecret();
                final String appKey = appInfo.getThirdPartyAppkey();
                final String thirdBlockId = blockConfig.getThirdBlockId();
                final double rate = blockConfig.getRate();
                final int showNumber = blockConfig.getShowNumber();
                final int interval = globalConfig.getInterval();

                // Only rates in (0, 1] are accepted. A rate of 1.0 passes, while 0 or 1.5 is
                // skipped and reported as event 1705 for the block.
                if (rate <= 0 || rate > 1) {
                    LogUtil.w(TAG, "Config isn't pass rate judge : [rate=" + rate + ", name=" + name+"]");
                    reportEvent("1705", blockId);
                    continue;
                }

                BannerPlatformBean platformBean = new BannerPlatformBean().setType(StrategyType.Normal)
                        .setThirdName(name)
                        .setThirdAppKey(appKey)
                        .setThirdAppSecret(appSecret)
                        .setThirdBlockId(thirdBlockId)
                        .setShowLimit(showNumber)
                        .setInterval(interval)
                        .setTimeoutLoading(blockConfig.getLimitTime())
                        .setAdsVersion(blockConfig.getAdsVersion());
                platformBean.setProbability(rate);

                bannerPlatformBeanSet.add(platformBean);
            }
        }
        return bannerPlatformBeanSet;
    }

    /**
     * Works like getNormalConfig, but reads the prior list and does no rate check. The entry's
     * index becomes the bean's priority instead of a probability.
     */
    private Set<BannerPlatformBean> getPriorConfig(String blockId, ConfigProcessor configProcessor) {
        Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap = configProcessor.getThirdPartyAppInfo();
        Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfoMap = configProcessor.getThirdPartyBlockInfos();
        GlobalConfig globalConfig = configProcessor.getGlobalConfig();
        Set<BannerPlatformBean> bannerPlatformBeanSet = new HashSet<>();

        ThirdPartyBlockInfo thirdPartyBlockInfo = thirdPartyBlockInfoMap.get(blockId);
        if (thirdPartyBlockInfo != null) {
            List<ThirdPartyBlockInfo.PriorBlockConfig> priorBlockConfigs = thirdPartyBlockInfo.getPrioritConfig();
            if (priorBlockConfigs == null) {
                LogUtil.d(TAG, "getPriorConfig():blockConfigs is null");
                return bannerPlatformBeanSet;
            }

            LogUtil.d(TAG, "getPriorConfig() --> config is empty : " + priorBlockConfigs.isEmpty());
            for (ThirdPartyBlockInfo.PriorBlockConfig priorBlockConfig : priorBlockConfigs) {

                final String name = priorBlockConfig.getThirdPartyName();

                final ThirdPartyAppInfo appInfo = thirdPartyAppInfoMap == null ? null : thirdPartyAppInfoMap.get(name);
                if (appInfo == null) {
                    LogUtil.w(TAG, "getPriorConfig():app info is null [name=" + name + "]");
                    continue;
                }
                final String appKey = appInfo.getThirdPartyAppkey();
                final String appSecret = appInfo.getThirdPartyAppsecret();
                final String thirdBlockId = priorBlockConfig.getThirdPartyBlockId();
                final int showNumber = priorBlockConfig.getShowNumber();
                final int index = priorBlockConfig.getIndex();
                final int interval = globalConfig.getInterval();

                BannerPlatformBean platformBean = new BannerPlatformBean().setType(StrategyType.Prior)
                        .setThirdName(name)
                        .setThirdAppKey(appKey)
                        .setThirdAppSecret(appSecret)
                        .setThirdBlockId(thirdBlockId)
                        .setShowLimit(showNumber)
                        .setInterval(interval)
                        .setTimeoutLoading(priorBlockConfig.getLimitTime())
                        .setAdsVersion(priorBlockConfig.getAdsVersion());
                platformBean.setPriority(index);

                bannerPlatformBeanSet.add(platformBean);
            }
        }
        return bannerPlatformBeanSet;
    }

    /**
     * Returns false without reporting when no application context has been set yet. It reports
     * event 1703 only when the connectivity check itself fails.
     */
    private boolean isNetworkNormal() {
        if (ClientProperties.sApplicationContext == null) {
            LogUtil.e(TAG, "ClientProperties.sApplicationContext is null!!");
            return false;
        }
        boolean connected = ContextUtil.isNetworkConnected(ClientProperties.sApplicationContext);
        if (!connected) {
            LogUtil.w(TAG, "Network connection failed");
            reportEvent("1703", "");
            return false;
        }
        return true;
    }

    /**
     * An empty or null block id leaves the block field unset on the report, which is how
     * isNetworkNormal reports without a block.
     */
    private void reportEvent(String eventType, @Nullable String blockId) {
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType(eventType);
        if (!TextUtils.isEmpty(blockId)) {
            builder.setBlockId(blockId);
        }
        ReportHelper.getInstance().reportBanner(builder);
    }

    /**
     * Never returns null. A missing container or an unhandled strategy type gives an empty set.
     */
    public Set<BannerPlatformBean> getConfigs(String blockId, StrategyType type) {
        final BannerConfigContainer configContainer = getConfigContainer();
        if (configContainer == null) {
            LogUtil.e(TAG, "The config processor is null");
            return new HashSet<>();
        }
        switch (type) {
            case Prior:
                return getPriorConfig(blockId, configContainer);
            case Normal:
                return getNormalConfig(blockId, configContainer);
            default:
                return new HashSet<>();
        }
    }

    /**
     * Reads the cached field directly and does not go through getConfigContainer, so getConfigs or
     * needRefreshConfig must already have loaded the container.
     */
    public boolean isOverLimit(String blockId) {
        boolean isPass = mConfigContainer.impressionLimitNew(blockId);
        return !isPass;
    }

    /**
     * A missing container or a missing global config counts as needing a refresh, the same as a
     * timed-out config.
     */
    public boolean needRefreshConfig() {
        final BannerConfigContainer configContainer = getConfigContainer();
        if (configContainer == null)
            return true;
        final GlobalConfig globalConfig = configContainer.getGlobalConfig();
        return globalConfig == null || globalConfig.isTimeout();
    }

    public void refreshBannerConfig(String blockId, @NonNull final RefreshCallback callback) {
        if (!isNetworkNormal()) {
            callback.onError(0, "Network unavailable");
            return;
        }

        // Type 7 is the same type that getConfigContainer requests, so a successful sync refreshes
        // the data that later getConfigs calls read. Both outcomes are forwarded to the caller's
        // callback.
        AdConfigManager.getInstance().syncAggregationConfig(7, blockId, new RequestCallback() {
            @Override
            public void onComplete(Object... objects) {
                callback.onComplete();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.w(TAG, "Failed to load banner AD configuration. [errorCode=" +
                        errorCode + ", errorMsg=" + errorMsg+"]");
                callback.onError(errorCode, errorMsg);
            }
        });
    }

}
