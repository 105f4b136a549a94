/*
 * Lists in-game task kinds, with a nested enum for transfer tasks.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

public enum Tasktype {
    bindphone, wechatInfo, setPasswd, readName;//游戏内任务，当前首页绑定手机号和微信信息

    public enum TaskTransferType {
        getPlayerInfo;//快速登录
    }
}
