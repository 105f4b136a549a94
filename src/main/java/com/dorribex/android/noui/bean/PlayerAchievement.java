/*
 * Links a player to an achievement with a float percentage and created and updated dates.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

import java.util.Date;

public class PlayerAchievement extends Placeholder {
    public float percentage;
    public Date updated;
    public Date created;
    public Player player;
    public Achievement achievement;
}
