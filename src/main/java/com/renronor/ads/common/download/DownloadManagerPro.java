/*
 * Thin wrapper around the system DownloadManager. Enqueue, remove and query pass straight through,
 * helpers read one column of a single download by id, and an observer can be attached to the
 * download provider URI.
 */
package com.renronor.ads.common.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

public class DownloadManagerPro {

    private static final String TAG = "MobgiAds_DownloadManagerPro";

    private DownloadManager mDownloadManager;
    private DownloadChangeObserver mDownloadChangeObserver;
    private Context mContext;

    /**
     * Content URI of the download provider, observed for download changes
     */
    private final static Uri CONTENT_URI = Uri
            .parse("content://downloads/my_downloads");



    public DownloadManagerPro(Context context) {
        // The application context is kept so the wrapper never holds on to an activity.
        this.mContext = context.getApplicationContext();
        mDownloadManager = (DownloadManager) this.mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one.
        mDownloadChangeObserver = new DownloadChangeObserver(new Handler());

    }

    public long enqueue(DownloadManager.Request request) {
        return mDownloadManager.enqueue(request);
    }


    public int remove(long... ids) {
        return mDownloadManager.remove(ids);
    }

    public Cursor query(DownloadManager.Query query) {
        return mDownloadManager.query(query);
    }

    /**
     * Watches the URI and its descendants; pair each call with unregisterContentObserver, or the
     * resolver keeps a reference to the observer.
     */
    public void registerContentObserver() {
        mContext.getContentResolver().registerContentObserver(CONTENT_URI, true, mDownloadChangeObserver);
    }

    public void unregisterContentObserver() {
        mContext.getContentResolver().unregisterContentObserver(mDownloadChangeObserver);
    }

    public String getLocalUri(long id) {
        return getString(id, DownloadManager.COLUMN_LOCAL_URI);
    }

    public String getDownloadUri(long id) {
        return getString(id, DownloadManager.COLUMN_URI);
    }

    public String getDescById(long id) {
        return getString(id, DownloadManager.COLUMN_DESCRIPTION);
    }

    /**
     * Returns one of DownloadManager's STATUS values, or -1 when no download has this id.
     */
    public int getStatusById(long id){
        return getInt(id, DownloadManager.COLUMN_STATUS);
    }

    /**
     * Queries by id, reads only the first row and closes the cursor in finally even if reading
     * throws; the -1 default is kept when the cursor is null or empty.
     */
    private int getInt(long id, String columnName) {
        int result = -1;

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex(columnName));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }


    /**
     * Same flow as getInt, returning null when no row matches the id.
     */
    private String getString(long id, String columnName) {
        String result = null;

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(columnName));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
