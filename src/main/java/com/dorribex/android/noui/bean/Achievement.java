/*
 * Holds one achievement's id, title, earned and pre-earned descriptions, icon, hidden flag,
 * points, creation date, identifier and its game.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

import java.util.Date;

public final class Achievement extends Placeholder {
    public String id;
    public String title;
    public String earned_desc;
    public String pre_earned_desc;
    public String icon_url;
    public boolean is_hidden;
    public int points;
    public Date created;
    public String identifier;
    public Game game;
}
