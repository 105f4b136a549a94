/*
 * Holds a task type's name with double progress and proportion values.
 */
package com.dorribex.android.noui.bean;

import com.sdk.lib.internal.Placeholder;

public class TasktypeInfo extends Placeholder {
    public String tasktypeName;
    public double progress;
    public double proportion;
}
