/*
 * Holds channel switches for toasts, game tab, login, install and coin payment as public booleans.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

/**
 * 渠道属性
 */
public final class Channel extends Placeholder {
    /**
     * Static string keys, usable without a Channel instance.
     */
    public static final String IS_FIRST_LAUNCH = "is_game_first_launch";
    public static final String IS_FROME_GC = "is_from_gc";
    public static final String GAME_CENTER_CHANNEL_ID = "gc_channel_id";
    public boolean show_other_toast;
    public boolean show_game_tab;
    public boolean show_login;
    public boolean show_install;
    public boolean enable_coin_payment;
}
