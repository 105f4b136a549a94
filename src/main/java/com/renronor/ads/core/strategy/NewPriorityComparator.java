package com.renronor.ads.core.strategy;

import com.renronor.ads.core.bean.AggregationConfigParser;

import java.util.Comparator;

/**
 * 分权配置按index升序
 */
public class NewPriorityComparator implements Comparator<AggregationConfigParser.BlockConfig> {

    @Override
    public int compare(AggregationConfigParser.BlockConfig lhs, AggregationConfigParser.BlockConfig rhs) {
        return lhs.index - rhs.index;
    }
}
