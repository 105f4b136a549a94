/*
 * Holds one game's identity, display text, icon, release time, bundle id, player count, and
 * product key and secret as public fields. It has no logic beyond toString.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

/**
 * 游戏信息
 *
 */
public class Game {
    /**
     * 游戏 ID
     */
    public String id;
    /**
     * 游戏名称
     */
    public String name;
    /**
     * 游戏中文简称
     */
    public String abbreviated_name;
    /**
     * 游戏描述
     */
    public String description;
    /**
     * 游戏图标 URL
     */
    public String icon_url;
    /**
     * 游戏发行时间
     */
    public long release_date;
    /**
     * BundleID
     */
    public String bundle_id;
    /**
     * 注册用户数
     */
    public int player_count;
    /**
     * 游戏 Key
     */
    public String product_key;
    /**
     * 游戏密钥
     */
    public String product_secret;
    /**
     * Builds a one-line text of the fields. product_key and product_secret are left out, and id is
     * printed under the label account_id, which matters when searching output.
     */
    @Override
    public String toString() {
        return "Game{" +
                "account_id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", abbreviated_name='" + abbreviated_name + '\'' +
                ", description='" + description + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", release_date=" + release_date +
                ", bundle_id='" + bundle_id + '\'' +
                ", player_count=" + player_count +
                '}';
    }
}
