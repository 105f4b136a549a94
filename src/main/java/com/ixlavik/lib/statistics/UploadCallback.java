/*
 * Reacts to the end of an upload. On success it queues a clear of the whole stored event string,
 * not only this batch. On failure it logs and queues this batch for local saving.
 */
package com.ixlavik.lib.statistics;

import com.ixlavik.lib.utils.LogUtil;

final class UploadCallback
        implements HttpClientHelper.ResponseCallback
{
    final StatisticsStore owner;
    final String events;

    UploadCallback(StatisticsStore paramCountStore, String paramString)
    {
        this.owner = paramCountStore;
        this.events = paramString;
    }

    public final void onResult(boolean paramBoolean) {
        if (paramBoolean) {
            this.owner.clearEvents();
        } else {
            LogUtil.e(this.owner.TAG,"uploadData fail");
            this.owner.saveInBackground(this.events);
        }
    }
}
