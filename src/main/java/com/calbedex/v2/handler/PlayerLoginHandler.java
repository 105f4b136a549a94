package com.calbedex.v2.handler;

import com.calbedex.v2.model.UserParamBean;
import com.calbedex.v2.vo.RequestVo;

/**
 * 玩家登录参数，登录后的用户属性供其它事件和在线时长心跳使用
 */
public class PlayerLoginHandler {
    private static RequestVo value;

    public static void setValue(RequestVo vo) {
        value = vo;
        UserParamBean user = InitParamHandler.getUserParamBean();
        user.setvUsersid(vo.vUsersid);
        user.setvPlatformUserId(vo.vPlatformUserId);
        if (vo.vGameUsersid != null) {
            user.setvGameUsersid(vo.vGameUsersid);
        }
        user.setRoleId(vo.roleId);
        user.setPlayerFriendsNum(vo.PlayerFriendsNum);
        user.setUserProperty(vo.userProperty);
        user.setOnlineTime(System.currentTimeMillis());
    }

    static RequestVo getValue() {
        return value;
    }
}
