/*
 * Bundles what a unified login returns: token key and secret, account, game, current player,
 * security, channel and payment group. The helpers read the player with fallbacks. Image and
 * nickname default to an empty string, and getLoginType turns the player's login_type text into a
 * LoginType int code. Two results are equal only through their players, so equality follows
 * player_id.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

import android.text.TextUtils;
import android.util.Log;

/**
 * 统一登录结果
 *
 */
public class UnifyLoginResult {

    public String token_key;

    /**
     * 账户信息与登录信息
     */
    public Account account;
    /**
     * 游戏信息
     */
    public Game game;

    /**
     * 当前玩家信息
     */
    public Player player;
    /**
     * 安全
     */
    public Security security;

    /**
     * 渠道信息
     */
    public Channel channel;

    /**
     * 计费组
     */
    public String paymentGroup;

    /**
     * 保存ak, sk
     */
    public String tokenSecret;

    /**
     * Returns "" rather than null when there is no player or the image is null or empty, so
     * callers need only an isEmpty test. getNickName below follows the same rule.
     */
    public String getImage() {
        if (player != null && !TextUtils.isEmpty(player.image)) {
            return player.image;
        }
        return "";
    }

    public String getNickName() {
        if (player != null && !TextUtils.isEmpty(player.nickname)) {
            return player.nickname;
        }
        return "";
    }

    /**
     * Leaves out player, token_key and tokenSecret.
     */
    @Override
    public String toString() {
        return "UnifyLoginResult{" +
                "account=" + account +
                ", game=" + game +
                ", security=" + security +
                ", channel=" + channel +
                ", paymentGroup='" + paymentGroup + '\'' +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UnifyLoginResult result = (UnifyLoginResult) o;
        // Both players must be present. A result with no player equals only itself, through the
        // reference check above.
        if (result.player != null && player != null) {
            return result.player.equals(player);
        }
        return false;
    }

    public int getLoginType() {
        // With no player, the channel-token code 6 is returned.
        if (player == null) {
            return LoginType.HChannelToken.getValue();
        } else {
            LoginType type;
            String login_type = player.login_type;
            // Names are matched first because LoginType.valueOf throws on a null or unknown name.
            // Anything unlisted, including the text HChannelToken itself, ends as HChannelToken.
            // For example, "Hqq" gives 4 and an unrecognized channel string gives 6.
            if (LoginType.Hdevice.name().equals(login_type) ||
                    LoginType.Hphone.name().equals(login_type) ||
                    LoginType.Hcode.name().equals(login_type) ||
                    LoginType.Huser.name().equals(login_type) ||
                    LoginType.Hqq.name().equals(login_type) ||
                    LoginType.Hwx.name().equals(login_type) ||
                    LoginType.JIGUANG.name().equals(login_type)) {
                type = LoginType.valueOf(login_type);
            } else {
                type = LoginType.HChannelToken;
            }
            // Logs the raw text and the chosen code on every call.
            Log.i("UnifyLoginResult", " getLoginType login_type: " + login_type + "  getValue: " + type.getValue());
            return type.getValue();
        }
    }
}
