package com.calbedex.v2.handler;

import com.calbedex.v2.vo.SnsVo;

/**
 * sns 消息流水参数
 */
public class SnsFlowHandler {
    private static SnsVo value;

    public static void setValue(SnsVo vo) {
        value = vo;
    }

    static SnsVo getValue() {
        return value;
    }
}
