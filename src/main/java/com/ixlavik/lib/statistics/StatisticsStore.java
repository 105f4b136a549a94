/*
 * Collects statistics events as newline-separated lines and POSTs them to a configured count URL,
 * keeping unsent lines in shared preferences. addEvent joins the pending lines and hands them to
 * an UploadTask on a single-thread executor. upload either posts the lines, after which
 * UploadCallback clears or saves the store, or saves them directly when there is no network.
 * uploadLocalEvents reads the saved lines back and re-sends them in groups of nine.
 */
package com.ixlavik.lib.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.utils.DensityUtils;
import com.ixlavik.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StatisticsStore {
    /**
     * Built on the first getInstance call; later calls return it and ignore their context.
     */
    private static StatisticsStore instance = null;
    /**
     * Created lazily; its single worker runs queued save, clear and upload tasks one at a time, in
     * the order they were submitted.
     */
    private static ExecutorService executor = null;

    String TAG = "CountStore";

    /**
     * Static and shared with SaveEventTask, which adds batches here when no preferences exist.
     */
    static List<String> pendingEvents = new ArrayList<String>();
    private String PREFS_NAME = "countstore";
    String EVENT_KEY = "statistics_event";

    /**
     * Stays null when the store was built with a null context; every reader checks for this.
     */
    SharedPreferences prefs = null;

    private Context context = null;

    private String defaultUrl = "http://sdklog.example/";

    public static StatisticsStore getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsStore(context);
        }
        return instance;
    }

    private StatisticsStore(Context context) {
        if (context != null) {
            LogUtil.i(TAG,"context is not empty");
            this.context = context;
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }else{
            LogUtil.e(TAG,"context is empty");
        }
    }

    /**
     * Synchronized so that appending, joining and clearing the pending list form one step for
     * callers of this method.
     */
    public final synchronized void addEvent(final String event) {
        LogUtil.i(TAG,"add ="+event);
        pendingEvents.add(event+"\n");
        StringBuilder sb = new StringBuilder();
        for (String eve : pendingEvents) {
            sb.append(eve);
        }
        LogUtil.i(TAG, "sb =" + sb.toString());


        // For example, with pending entry "a\n" and event "b", the batch is "a\nb\n".
        final String submitEvent = sb.toString();
        Thread task = new Thread(new UploadTask(this, submitEvent));
        ((executor == null) ? (executor = Executors.newSingleThreadExecutor()) : executor).execute(task);

        // Cleared right after submission, so these lines now exist only in the queued task.
        pendingEvents.clear();

    }

    private void uploadInBackground(final String submitEvents) {
        Thread task = new Thread(new UploadTask(this, submitEvents));
        submitTask(task);
    }

    private static void submitTask(Thread task) {
        ((executor == null) ? (executor = Executors.newSingleThreadExecutor()) : executor).execute(task);
    }

    public final void uploadLocalEvents() {

        String localEvent = "";

        if (prefs == null)
            localEvent = "";

        else
            localEvent = prefs.getString(EVENT_KEY, "");

        LogUtil.i(TAG,"local eventlength "+localEvent.length());
        //local event, uploaded in batches of nine lines
        if (!TextUtils.isEmpty(localEvent)) {
            String[] localEvents = localEvent.split("\n");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < localEvents.length; i++) {
                String eve = localEvents[i];
                sb.append(eve).append("\n");
                if ((i + 1) % 9 == 0) {
                    upload(sb.toString());
                    sb.delete(0, sb.length());
                }
            }
            upload(sb.toString());
        }
    }

    public final void upload(final String event) {

		String countUrl = IxlavikCache.get().getConfig("count_url");
		LogUtil.i(TAG,"countUrl == " + countUrl);
        LogUtil.i(TAG, " upload Event == " + event);
        if(TextUtils.isEmpty(countUrl)) {
            countUrl = defaultUrl;
            LogUtil.i(TAG," use default count url == "+countUrl);
        }

		if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(countUrl)) {
            // The network check needs a context; without one the POST is attempted anyway.
            if (context != null && !DensityUtils.isNetworkAvailable(context)) {
                //no network
                saveInBackground(event);
            } else {
                HttpClientHelper.requestAsync(countUrl, "POST", event,
                        new UploadCallback(this, event));
            }
		}
	}

    public final void clearEvents() {
        Thread task = new Thread(new ClearEventTask(this));
        submitTask(task);
    }

    private void clearEventsInBackground() {
        Thread task = new Thread(new ClearEventTask(this));
        submitTask(task);
    }

    private String getLocalEvents() {
        if (prefs == null)
            return "";
        else
            return prefs.getString(EVENT_KEY, "");
    }

    /**
     * Plain concatenation, so newEvent must already end in a newline to keep lines separate.
     */
    String appendToLocal(String newEvent) {

        String localEvent = getLocalEvents();
        localEvent = localEvent + newEvent;
        return localEvent;
    }

    public final void saveInBackground(final String event) {
        Thread task = new Thread(new SaveEventTask(this, event));
        submitTask(task);
    }

    /**
     * A HashSet drops repeats but keeps no order, so saved lines may come back reordered; each
     * kept line, even an empty one, gets a trailing newline.
     */
    String removeDuplicateLines(String localEvent) {

        Set<String> set = new HashSet<String>();
        String[] localEvents = localEvent.split("\n");
        for (String eve : localEvents) {
            LogUtil.i(TAG,"event  item  == " + eve );
            set.add(eve);
        }

        LogUtil.i(TAG,"event  == " + set );
        StringBuilder sb = new StringBuilder();
        for (String eve : set) {
            sb.append(eve + "\n");
        }
        return sb.toString();
    }
}
