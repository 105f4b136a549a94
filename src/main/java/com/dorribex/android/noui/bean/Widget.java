/*
 * Holds hidden and enabled flags, a level, a size, a long time value and a text string. The fields
 * and every getter and setter are private, so only code inside Widget can read or change them, and
 * other classes see none of this state.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

public class Widget extends Placeholder {
    private boolean hidden;
    private boolean enabled;
    private int level;
    private int size;
    private long time;
    private String text;

    private String getText() {
        return text;
    }

    private void setText(String text) {
        this.text = text;
    }

    private long getTime() {
        return time;
    }

    private void setTime(long time) {
        this.time = time;
    }

    private int getSize() {
        return size;
    }

    private void setSize(int size) {
        this.size = size;
    }

    private int getLevel() {
        return level;
    }

    private void setLevel(int level) {
        this.level = level;
    }

    private boolean isEnabled() {
        return enabled;
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean isHidden() {
        return hidden;
    }

    private void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
