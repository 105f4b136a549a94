package com.calbedex.v2.handler;

import com.calbedex.v2.vo.MoneyVo;

/**
 * 货币流水参数
 */
public class MoneyFlowHandler {
    private static MoneyVo value;

    public static void setValue(MoneyVo vo) {
        value = vo;
    }

    static MoneyVo getValue() {
        return value;
    }
}
