/*
 * Holds a channel's boolean switches for install, login, other toasts, coin payment and the game
 * tab, plus three fixed string key constants.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

/**
 * 开关
 *
 */
public final class Channel {
    public static final String IS_FROME_GC = "is_from_gc";
    public static final String IS_FIRST_LAUNCH = "is_game_first_launch";
    public static final String GAME_CENTER_CHANNEL_ID = "gc_channel_id";
    /**
     * 显示安装
     */
    public boolean show_install;
    /**
     * 显示登录
     */
    public boolean show_login;

    /**
     * 显示其它
     */
    public boolean show_other_toast;

    public boolean enable_coin_payment;

    public boolean show_game_tab;

}
