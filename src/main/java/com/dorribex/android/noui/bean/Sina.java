/*
 * Holds a linked profile's id, name, avatar and an expiry flag.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

public class Sina extends Placeholder {
    public String id;
    public String name;
    public boolean expired;
    public String avatar;
}
