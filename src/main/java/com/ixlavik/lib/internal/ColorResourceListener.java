/*
 * Fills a shared map with colour resources during SAX parsing. start stores the element's name
 * attribute in the shared entry, and end parses the element text into a colour int stored under
 * that name, so each element's start must run before its end.
 */
package com.ixlavik.lib.internal;

import android.graphics.Color;
import android.sax.TextElementListener;

import java.util.HashMap;

import org.xml.sax.Attributes;

final class ColorResourceListener implements android.sax.TextElementListener {

    final ResourceManager manager;
    final HashMap target;
    final ResourceManager.ResourceEntry entry;

    ColorResourceListener(ResourceManager resourceManager, HashMap target, ResourceManager.ResourceEntry entry) {
        this.manager = resourceManager;
        this.target = target;
        this.entry = entry;
    }

    @Override
    public final void end(String text) {
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, and that
        // exception propagates out of the parse.
        target.put(entry.name, Color.parseColor(text));
    }

    @Override
    public final void start(Attributes attributes) {
        entry.name = attributes.getValue("name");
    }
}
