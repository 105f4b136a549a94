/*
 * Holds a player group's type id and type name.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

public class PlayerGroup extends Placeholder {
    public String type_id;
    public String type_name;
}
