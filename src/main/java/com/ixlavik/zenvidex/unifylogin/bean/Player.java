/*
 * Holds one player's in-game profile: id, nickname, avatar, login time and method, channel, phone,
 * WeChat ids, real name and a list of bind types. Identity is decided by player_id alone through
 * equals. toString prints every field except bind_type.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

import java.util.List;

/**
 * 游戏玩家信息
 *
 */
public class Player {

    /**
     * 游戏内 ID
     */
    public String player_id;
    /**
     * 游戏内昵称
     */
    public String nickname;
    /**
     * 头像地址
     */
    public String image;

    /**
     * 登录时间戳
     */
    public String login_time;
    /**
     * 登录方式
     */
    public String login_type;
    /**
     * 游戏内是否 New Comer，空字符串''表示不是new comer，注册时则是渠道id
     */
    public String is_new_comer;
    /**
     * 注册渠道 ID
     */
    public String channel_id;
    /**
     * 绑定的手机号
     */
    public String phone;
    /**
     * 微信UnionID
     */
    public String unionid;
    /**
     * 微信OpenID
     */
    public String wx_openid;
    /**
     * 实名认证真实姓名
     */
    public String real_name;
    public List<String> bind_type;

    @Override
    public String toString() {
        return "Player{" +
                "player_id='" + player_id + '\'' +
                ", nickname='" + nickname + '\'' +
                ", image='" + image + '\'' +
                ", login_time='" + login_time + '\'' +
                ", login_type='" + login_type + '\'' +
                ", is_new_comer='" + is_new_comer + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", phone='" + phone + '\'' +
                ", unionid='" + unionid + '\'' +
                ", wx_openid='" + wx_openid + '\'' +
                ", real_name='" + real_name + '\'' +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // plain Player.
        if (o == null || getClass() != o.getClass()) return false;

        Player player = (Player) o;
        // Ids match when both are the same reference, which covers both being null, or when a
        // non-null id passes String.equals. For example, "42" and "42" match, while null and "42"
        // do not.
        return (this.player_id == player.player_id)
                || (this.player_id != null && this.player_id.equals(player.player_id));

    }

    public List<String> getBind_type() {
        return bind_type;
    }

    public void setBind_type(List<String> bind_type) {
        this.bind_type = bind_type;
    }
}
