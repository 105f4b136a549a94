/*
 * Holds a leaderboard's id, title, icon, formatter string, default flag, integer order and
 * identifier.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

public class Leaderboard extends Placeholder {
    public String id;
    public String title;
    public String icon_url;
    public String formatter;
    public boolean is_default;
    public int order;
    public String identifier;
}
