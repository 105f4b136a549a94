package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RoundVo;

/**
 * 单局结束流水参数
 */
public class RoundFlowHandler {
    private static RoundVo value;

    public static void setValue(RoundVo vo) {
        value = vo;
    }

    static RoundVo getValue() {
        return value;
    }
}
