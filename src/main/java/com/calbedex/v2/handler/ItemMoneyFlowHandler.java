package com.calbedex.v2.handler;

import com.calbedex.v2.vo.ItemMoneyVo;

/**
 * 道具购买流水参数
 */
public class ItemMoneyFlowHandler {
    private static ItemMoneyVo value;

    public static void setValue(ItemMoneyVo vo) {
        value = vo;
    }

    static ItemMoneyVo getValue() {
        return value;
    }
}
