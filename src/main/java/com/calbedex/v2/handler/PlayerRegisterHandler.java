package com.calbedex.v2.handler;

import com.calbedex.v2.model.UserParamBean;
import com.calbedex.v2.vo.RequestVo;

/**
 * 玩家注册参数，注册的用户即当前用户
 */
public class PlayerRegisterHandler {
    private static RequestVo value;

    public static void setValue(RequestVo vo) {
        value = vo;
        UserParamBean user = InitParamHandler.getUserParamBean();
        user.setvUsersid(vo.vUsersid);
        if (vo.vGameUsersid != null) {
            user.setvGameUsersid(vo.vGameUsersid);
        }
    }

    static RequestVo getValue() {
        return value;
    }
}
