package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RoleVo;

/**
 * 角色流水参数
 */
public class RoleFlowHandler {
    private static RoleVo value;

    public static void setValue(RoleVo vo) {
        value = vo;
    }

    static RoleVo getValue() {
        return value;
    }
}
