/*
 * Keeps one background looper thread that saves two values to preferences every 5 seconds: the
 * milliseconds elapsed since ClientProperties.sLandingTime, and the current
 * ClientProperties.sSessionId. execute starts the thread only when none is held. Once the looper
 * is ready, onLooperPrepared builds the Handler and posts the first delayed message, and each
 * handled message writes both values and posts the next one. cancel quits the looper and clears
 * the reference, so a later execute starts a new thread.
 */
package com.renronor.ads.core.tasks;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.PrefUtil;
import com.renronor.ads.core.ClientProperties;

public class SessionHeartbeatTask extends HandlerThread implements Handler.Callback {

    private static final String TAG = "MobgiAds_SessionHeartbeatTask";

    private static SessionHeartbeatTask mSessionTask;

    private Handler sessionHandler;
    private final static int NEXT_ONE = 1;

    private SessionHeartbeatTask() {
        super("SessionHeartbeatTask", Process.THREAD_PRIORITY_BACKGROUND);
        setDaemon(true);
    }

    public static void cancel() {
        if (mSessionTask != null) {
            try {
                // quitSafely exists only from API 18. It still runs messages that are already due,
                // while quit drops them, and both discard the pending delayed heartbeat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mSessionTask.quitSafely();
                } else {
                    mSessionTask.quit();
                }
                mSessionTask = null;
            } catch (Exception e) {
                LogUtil.e(TAG, "Session heartbeat task cancel failed.");
            }
        }
    }

    public static void execute() {
        if (mSessionTask == null) {
            mSessionTask = new SessionHeartbeatTask();
            mSessionTask.start();
        }
    }

    private void sendMessage() {
        Message message = new Message();
        message.what = NEXT_ONE;
        sessionHandler.sendMessageDelayed(message, 5000L);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == NEXT_ONE) {
            // The elapsed time is cast to int, so it wraps once it passes Integer.MAX_VALUE
            // milliseconds, about 24.8 days.
            PrefUtil.putInt("last_event_time", (int) (System.currentTimeMillis() - ClientProperties.sLandingTime));
            PrefUtil.putString("last_session_id", ClientProperties.sSessionId);
            sendMessage();

        }
        return false;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        sessionHandler = new Handler(getLooper(), this);
        sendMessage();
    }
}
