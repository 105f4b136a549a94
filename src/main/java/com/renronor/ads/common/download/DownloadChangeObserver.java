/*
 * Content observer bound to a handler; it keeps the default ContentObserver change handling.
 */
package com.renronor.ads.common.download;

import android.database.ContentObserver;
import android.os.Handler;

public class DownloadChangeObserver extends ContentObserver {

    public DownloadChangeObserver(Handler handler) {
        super(handler);
    }

}
