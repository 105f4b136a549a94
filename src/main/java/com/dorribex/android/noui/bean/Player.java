/*
 * Holds one player's profile: identity and contact fields, gender, counts of followers, friends,
 * games and achievements, points, coins, level, creation time as a long, and flags for password,
 * new-comer and friend status.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

public final class Player extends Placeholder {
    public String id;
    public String nickname;
    public int gender;
    public String avatar_url;
    public String email;
    public String last_game;
    public int total_followers;
    public int total_friends;
    public int total_games;
    public int total_achivements;
    public String nick_name;
    public long created;
    public String message;
    public String phone;
    public boolean has_password;
    public String bind_type;
    public int is_auth;
    public int points;
    public int coins;
    public int level;

    public boolean is_new_comer;
    public boolean is_friend;
}
