package com.calbedex.v2.handler;

import com.calbedex.v2.vo.PlayerExpVo;

/**
 * 角色经验流水参数
 */
public class PlayerExpFlowHandler {
    private static PlayerExpVo value;

    public static void setValue(PlayerExpVo vo) {
        value = vo;
    }

    static PlayerExpVo getValue() {
        return value;
    }
}
