package com.calbedex.v2.handler;

import com.calbedex.v2.vo.ItemVo;

/**
 * 道具流水参数
 */
public class ItemFlowHandler {
    private static ItemVo value;

    public static void setValue(ItemVo vo) {
        value = vo;
    }

    static ItemVo getValue() {
        return value;
    }
}
