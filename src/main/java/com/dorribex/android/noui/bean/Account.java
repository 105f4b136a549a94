/*
 * Groups an account's linked profiles, security settings, payment group, player, channel and game
 * in public fields.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

public class Account extends Placeholder {
    public Sina sina;
    public Tencent tencent;
    public Renren renren;
    public Security security;
    public String paymentGroup;
    public Player player;
    public Channel channel;
    public Game game;

}
