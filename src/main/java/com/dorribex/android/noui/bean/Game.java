/*
 * Holds a game's id, name, player count, description, icon, release date as a long, bundle id and
 * abbreviated name.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

public class Game extends Placeholder {
    public String id;
    public String name;
    public int player_count;
    public String description;
    public String icon_url;
    public long release_date;
    public String bundle_id;
    public String abbreviated_name;
}
