/*
 * Erases every stored event by overwriting the event key with an empty string; when the store has
 * no preferences it only logs.
 */
package com.ixlavik.lib.statistics;

import com.ixlavik.lib.utils.LogUtil;

final class ClearEventTask implements Runnable {
    final StatisticsStore owner;

    ClearEventTask(StatisticsStore paramCountStore) {
        this.owner = paramCountStore;
    }

    public final void run() {
        LogUtil.i(this.owner.TAG, "clear event");
        if (this.owner.prefs != null)
            this.owner.prefs.edit().putString(this.owner.EVENT_KEY, "").commit();
    }
}
