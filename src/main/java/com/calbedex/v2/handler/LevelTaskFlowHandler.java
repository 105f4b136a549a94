package com.calbedex.v2.handler;

import com.calbedex.v2.vo.LevelTaskVo;

/**
 * 关卡任务流水参数
 */
public class LevelTaskFlowHandler {
    private static LevelTaskVo value;

    public static void setValue(LevelTaskVo vo) {
        value = vo;
    }

    static LevelTaskVo getValue() {
        return value;
    }
}
