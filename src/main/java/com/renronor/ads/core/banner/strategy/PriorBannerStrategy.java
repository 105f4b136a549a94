/*
 * Picks the banner platform with the highest priority, taken from Prior-type configs.
 * refreshConfig stores each priority under the platform id, and choose scans the set once, keeping
 * a platform only when its stored priority beats the best so far. Platforms with no stored
 * priority are passed over, and null is returned if none qualify.
 */
package com.renronor.ads.core.banner.strategy;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.banner.bean.BannerPlatformBean;
import com.renronor.ads.platform.banner.BaseBannerPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 优先级策略
 */
class PriorBannerStrategy implements BannerChooseStrategy.Strategy {
    private static final String TAG = "Nimbo_PriorBannerStrategy";

    // [key: id generated from app key and block id] [value: priority of the platform in choosing]
    private Map<String, Integer> platformIdToPrior = new HashMap<>();

    @Override
    public BaseBannerPlatform choose(Set<BaseBannerPlatform> set) {
        BaseBannerPlatform result = null;

        // Starting at -1 means only priorities of 0 or more can win, and on ties the first
        // platform met in the set's iteration order wins, because the test is strictly greater.
        int priorCandidate = -1;

        for (final BaseBannerPlatform platform : set) {
            final Integer priority = platformIdToPrior.get(platform.getId());
            if (priority != null && priority > priorCandidate) {
                priorCandidate = priority;
                result = platform;
            }
        }

        return result;
    }

    @Override
    public StrategyType getType() {
        return StrategyType.Prior;
    }

    @Override
    public void refreshConfig(Set<BannerPlatformBean> configs) {
        for (final BannerPlatformBean config : configs) {
            if (config.getType() != StrategyType.Prior) {
                LogUtil.w(TAG, "Config's type is not Prior");
                continue;
            }

            final String appKey = config.getThirdAppKey();
            final String blockId = config.getThirdBlockId();
            // -1 means no priority, so nothing is stored and any earlier value for this id stays.
            if (config.getPriority() != -1) {
                platformIdToPrior.put(getId(appKey, blockId), config.getPriority());
            }
        }
    }

    private String getId(String appKey, String blockId) {
        return BaseBannerPlatform.generateId(appKey, blockId);
    }

}
