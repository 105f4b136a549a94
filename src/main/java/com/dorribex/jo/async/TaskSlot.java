/*
 * Mutable holder pairing a status, which starts at -1, with an object and a tag.
 */
package com.dorribex.jo.async;

public final class TaskSlot {
    public int status = -1;
    public Object payload;
    public String tag;
}
