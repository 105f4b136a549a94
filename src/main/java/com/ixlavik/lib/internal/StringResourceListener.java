/*
 * Fills a shared map with string resources during SAX parsing. start stores the element's name
 * attribute in the shared entry, and end stores the element text under that name, so each
 * element's start must run before its end.
 */
package com.ixlavik.lib.internal;

import android.sax.TextElementListener;

import java.util.HashMap;

import org.xml.sax.Attributes;

final class StringResourceListener implements android.sax.TextElementListener {

    final ResourceManager manager;
    final HashMap target;
    final ResourceManager.ResourceEntry entry;

    StringResourceListener(ResourceManager resourceManager, HashMap target, ResourceManager.ResourceEntry entry) {
        this.manager = resourceManager;
        this.target = target;
        this.entry = entry;
    }

    @Override
    public final void end(String text) {
        // Each literal two-character sequence backslash followed by n becomes a real newline; for
        // example, the text a\nb is stored as two lines, "a" and "b".
        target.put(entry.name, text.replace("\\n", "\n"));
    }

    @Override
    public final void start(Attributes attributes) {
        entry.name = attributes.getValue("name");
    }
}
