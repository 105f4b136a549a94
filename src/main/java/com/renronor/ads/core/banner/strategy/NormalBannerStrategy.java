/*
 * Picks a banner platform at random, weighted by the probabilities taken from Normal-type configs.
 * refreshConfig stores each probability under the platform id, and choose puts every platform that
 * has a stored positive weight into a RandomCollection and draws one, so the weights need not sum
 * to 1. Platforms with no stored weight, or a weight of zero or less, are logged and left out, and
 * null is returned when none remain.
 */
package com.renronor.ads.core.banner.strategy;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.banner.bean.BannerPlatformBean;
import com.renronor.ads.platform.banner.BaseBannerPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * 选择策略
 */
class NormalBannerStrategy implements BannerChooseStrategy.Strategy {
    private static final String TAG = "Nimbo_NormalBannerStrategy";

    // [key: id generated from app key and block id] [value: probability of the platform in choosing]
    private Map<String, Double> mPlatformIdToProbability = new HashMap<>();

    @Override
    public BaseBannerPlatform choose(Set<BaseBannerPlatform> set) {
        final RandomCollection<BaseBannerPlatform> collection = new RandomCollection<>();
        for (final BaseBannerPlatform platform : set) {
            final Double prob = mPlatformIdToProbability.get(platform.getId());
            if (prob != null && prob > 0) {
                collection.add(platform, prob);
            } else {
                LogUtil.w(TAG, "Error prob : " + platform.getId() + ", " + prob);
            }
        }
        return collection.next();
    }

    @Override
    public StrategyType getType() {
        return StrategyType.Normal;
    }

    @Override
    public void refreshConfig(Set<BannerPlatformBean> configs) {
        for (final BannerPlatformBean config : configs) {
            if (config.getType() != StrategyType.Normal) {
                LogUtil.w(TAG, "Config's type is not Normal");
                continue;
            }
            final String appKey = config.getThirdAppKey();
            final String blockId = config.getThirdBlockId();
            // A probability of -1 stores nothing, so any earlier entry for that id stays; entries
            // already stored are only ever replaced, not removed.
            if (config.getProbability() != -1) {
                mPlatformIdToProbability.put(getId(appKey, blockId), config.getProbability());
            }
        }
    }

    private String getId(String appKey, String blockId) {
        return BaseBannerPlatform.generateId(appKey, blockId);
    }

    /**
     * Each key is a running total of weights, so each element owns the range from the previous key
     * up to its own key.
     */
    public class RandomCollection<E> {
        private final NavigableMap<Double, E> map = new TreeMap<>();
        private final Random random;
        private double total = 0;

        private RandomCollection() {
            this(new Random());
        }

        private RandomCollection(Random random) {
            this.random = random;
        }

        RandomCollection<E> add(E result, double weight) {
            // Skipping weights of zero or less keeps each key above the previous one, since
            // reusing the same total would replace the element stored there.
            if (weight <= 0) return this;
            total += weight;
            map.put(total, result);
            return this;
        }

        E next() {
            double value = random.nextDouble() * total;
            if (!map.isEmpty()) {
                // With A at weight 1 and B at weight 3, the keys are 1 and 4 and the total is 4,
                // so a draw of 2.7 maps to the first key above it, 4, which is B; A wins a quarter
                // of the draws, and because the draw is always below the total, a higher key
                // exists.
                return map.higherEntry(value).getValue();
            } else {
                return null;
            }
        }
    }
}
