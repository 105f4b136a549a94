/*
 * Runnable that passes its captured event text to the store's upload, so addEvent can make that
 * call on the executor thread.
 */
package com.ixlavik.lib.statistics;

final class UploadTask implements Runnable {
    final StatisticsStore owner;
    final String events;

    UploadTask(StatisticsStore paramCountStore, String paramString)
    {
        this.owner = paramCountStore;
        this.events = paramString;
    }

    public final void run() {
        owner.upload( this.events);
    }
}
