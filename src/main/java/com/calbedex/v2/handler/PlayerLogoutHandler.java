package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RequestVo;

/**
 * 玩家登出参数
 */
public class PlayerLogoutHandler {
    private static RequestVo value;

    public static void setValue(RequestVo vo) {
        value = vo;
    }

    static RequestVo getValue() {
        return value;
    }
}
