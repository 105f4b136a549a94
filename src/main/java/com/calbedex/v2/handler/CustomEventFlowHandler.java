package com.calbedex.v2.handler;

import com.calbedex.v2.vo.CustomEventVo;

/**
 * 自定义事件流水参数
 */
public class CustomEventFlowHandler {
    private static CustomEventVo value;

    public static void setValue(CustomEventVo vo) {
        value = vo;
    }

    static CustomEventVo getValue() {
        return value;
    }
}
