package com.renronor.ads.core.banner.strategy;

/**
 * 策略枚举类型
 */
public enum StrategyType {
    Prior,         // prior strategy: choose by priority

    Normal,      // probability strategy: if platform don't have config then it has 0% in choosing process

    // -------- The following are invalid strategies ----------
    Error,             // issues occur
}
