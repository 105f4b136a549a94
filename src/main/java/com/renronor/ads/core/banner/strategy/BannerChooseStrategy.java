/*
 * Picks one banner platform out of a set, using a strategy that the factory builds from a type.
 * Each strategy is first fed platform configs through refreshConfig, which fills its own lookup
 * keyed by the id made from a third-party app key and block id. choose then reads that lookup to
 * make the pick.
 */
package com.renronor.ads.core.banner.strategy;

import android.support.annotation.NonNull;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.core.banner.bean.BannerPlatformBean;
import com.renronor.ads.platform.banner.BaseBannerPlatform;

import java.util.Set;

public class BannerChooseStrategy {
    public interface Strategy {
        BaseBannerPlatform choose(Set<BaseBannerPlatform> platforms);

        StrategyType getType();

        void refreshConfig(Set<BannerPlatformBean> configs);
    }

    private static final String TAG = "Nimbo_BannerChooseStrategy";

    public static class Factory {
        /**
         * Any type other than Normal or Prior gets a strategy that logs an error and returns null,
         * and a null type throws NullPointerException at the switch.
         */
        public static Strategy crateStrategy(@NonNull StrategyType type) {
            switch (type) {
                case Normal:
                    return new NormalBannerStrategy();
                case Prior:
                    return new PriorBannerStrategy();
                default:
                    return new EmptyStrategy();
            }
        }
    }

    private static class EmptyStrategy implements Strategy {

        @Override
        public BaseBannerPlatform choose(Set<BaseBannerPlatform> platforms) {
            LogUtil.e(TAG, "Wrong Strategy");
            return null;
        }

        @Override
        public StrategyType getType() {
            return StrategyType.Error;
        }

        @Override
        public void refreshConfig(Set<BannerPlatformBean> configs) {
            LogUtil.e(TAG, "Wrong Strategy");
        }
    }
}
