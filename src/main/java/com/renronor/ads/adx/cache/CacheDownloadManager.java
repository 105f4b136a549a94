/*
 * Deduplicates concurrent file downloads by URL. The first call for a URL either reports an
 * already existing file at once or starts a range download through HttpHelper. Later calls for the
 * same URL, made while it is in flight, are parked as waiting listeners. When the download
 * completes or fails, the URL leaves mUrlSet, the first caller's listener is told first, and then
 * each waiting listener gets the same outcome. Only the first caller receives start and progress
 * events.
 */
package com.renronor.ads.adx.cache;

import android.text.TextUtils;

import com.renronor.ads.adutil.network.DownloadListener;
import com.renronor.ads.adutil.network.HttpHelper;
import com.renronor.ads.common.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheDownloadManager {

    private static CacheDownloadManager INSTANCE = null;
    private static final String TAG = "MobgiAds_CacheDownloadManager";
    /**
     * URLs whose download is running. An entry is added before the file-existence check and
     * removed on completion, on failure, or at once when the file already exists.
     */
    private Set<String> mUrlSet = new HashSet<>();
    /**
     * Callers that asked for a URL already in mUrlSet, queued in call order. Access is guarded by
     * this map's own monitor, and each queue is drained once per download outcome.
     */
    private final Map<String, List<DownloadListener>> mWaitingListeners = new HashMap<>();

    private CacheDownloadManager() {

    }

    public static CacheDownloadManager getInstance() {

        if (INSTANCE == null) {
            synchronized (CacheDownloadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CacheDownloadManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Removes the queue for the URL under the lock and returns it, so each waiting listener is
     * notified once. When nobody was waiting it returns an empty list, so callers can loop without
     * a null check.
     */
    private List<DownloadListener> takeWaitingListeners(String url) {
        synchronized (mWaitingListeners) {
            List<DownloadListener> waiting = mWaitingListeners.remove(url);
            return waiting != null ? waiting : new ArrayList<DownloadListener>();
        }
    }


    /**
     * 图片下载
     * 视频下载
     *
     * @param url
     * @param path
     */

    public void download(String url, String path, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onDownloadFailed("Failed to download file, url is empty.");
            }
            return;
        }
        // The destination file is only looked at for a URL that is not yet in flight. A repeated
        // URL is queued without checking the disk.
        File file = new File(path);


        if (!mUrlSet.contains(url)) {
            LogUtil.d(TAG, "url set contain url-->" + url);

            mUrlSet.add(url);
            if (file.exists()) {
                LogUtil.d(TAG, "file has been exist");
                // The URL is taken out again at once, so a later call with the same URL repeats
                // the existence check instead of being queued behind nothing.
                mUrlSet.remove(url);
                if (listener != null) {
                    listener.onDownloadCompleted();
                }

            } else {
                LogUtil.d(TAG, "url set contain url start download-->" + url);
                HttpHelper.getInstance().rangeDownload(url, path, new DownloadListener() {
                    @Override
                    public void onDownloadProcess(double process, long total) {

                        if (listener != null) {
                            listener.onDownloadProcess(process, total);
                        }

                    }

                    @Override
                    public void onDownloadCompleted() {

                        if (mUrlSet != null) {
                            mUrlSet.remove(url);
                        }

                        // The queue is taken after the URL has left mUrlSet, so a caller arriving
                        // from now on starts its own request rather than joining a list that is
                        // being drained.
                        List<DownloadListener> waiting = takeWaitingListeners(url);
                        if (listener != null) {
                            listener.onDownloadCompleted();
                        }
                        for (DownloadListener l : waiting) {
                            l.onDownloadCompleted();
                        }

                    }

                    @Override
                    public void onDownloadFailed(String error) {

                        if (mUrlSet != null) {
                            LogUtil.d(TAG, "remove url-->" + url);

                            mUrlSet.remove(url);
                        }

                        List<DownloadListener> waiting = takeWaitingListeners(url);
                        if (listener != null) {
                            listener.onDownloadFailed(error);
                        }
                        for (DownloadListener l : waiting) {
                            l.onDownloadFailed(error);
                        }
                    }

                    @Override
                    public void onDownloadStarted() {

                        if (listener != null) {
                            listener.onDownloadStarted();
                        }

                    }
                });
            }


        } else {
            LogUtil.d(TAG, "url set has url-->" + url);
            // A null listener for an in-flight URL is simply dropped, and no second request is
            // made.
            if (listener != null) {
                synchronized (mWaitingListeners) {
                    List<DownloadListener> waiting = mWaitingListeners.get(url);
                    if (waiting == null) {
                        waiting = new ArrayList<>();
                        mWaitingListeners.put(url, waiting);
                    }
                    waiting.add(listener);
                }
            }

        }



    }


}
