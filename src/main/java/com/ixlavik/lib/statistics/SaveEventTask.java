/*
 * Merges a batch of event lines into the stored event string and drops duplicate lines before
 * writing it back. Without preferences the batch goes to the shared pending list instead, so the
 * next addEvent call sends it ahead of its own event.
 */
package com.ixlavik.lib.statistics;

import com.ixlavik.lib.utils.LogUtil;

final class SaveEventTask implements Runnable {
    final StatisticsStore owner;
    final String events;

    SaveEventTask(StatisticsStore paramCountStore, String paramString) {
        this.owner = paramCountStore;
        this.events = paramString;
    }

    public final void run() {
        LogUtil.i(owner.TAG, "event  == " + this.events);
        if (owner.prefs != null) {
            String localEvent = owner.appendToLocal(this.events);
            localEvent = owner.removeDuplicateLines(localEvent);
            owner.prefs.edit().putString(owner.EVENT_KEY,localEvent ).commit();

        } else
            StatisticsStore.pendingEvents.add(events);
    }


}
