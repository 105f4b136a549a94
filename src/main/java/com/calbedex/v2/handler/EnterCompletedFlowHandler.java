package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RequestVo;

/**
 * 进入游戏流水参数
 */
public class EnterCompletedFlowHandler {
    private static RequestVo value;

    public static void setValue(RequestVo vo) {
        value = vo;
    }

    static RequestVo getValue() {
        return value;
    }
}
