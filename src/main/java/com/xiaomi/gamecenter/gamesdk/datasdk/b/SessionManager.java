/*
 * Stores and reads one session id string in the SessionConfig shared preferences through static
 * methods backed by a lazily created singleton. Each access uses the instance's preferences or
 * editor when set, and otherwise opens the file from ActivityTracker's Application, which needs
 * init first.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.b;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    public static final String PREFS_NAME = "SessionConfig";
    public static final String KEY_SESSION_ID = "SessionId";

    private static SessionManager instance = null;

    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;

    public static SessionManager getInstance() {
        return SessionManager.InstanceHolder.INSTANCE;
    }

    public static void saveSessionId(String sessionId) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(KEY_SESSION_ID, sessionId);
        // commit writes to disk synchronously on the calling thread before it returns.
        editor.commit();
    }

    public static String getSessionId() {
        SharedPreferences preferences = getPreferences();
        // Returns an empty string when no id has been saved.
        return preferences.getString(KEY_SESSION_ID, "");
    }

    private static SharedPreferences getPreferences() {
        SharedPreferences preferences = getInstance().preferences;
        return preferences == null ? ActivityTracker.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : preferences;
    }

    private static SharedPreferences.Editor getEditor() {
        SharedPreferences.Editor editor = getInstance().editor;
        return editor == null ? getPreferences().edit() : editor;
    }

    /**
     * 类级别的内部类，也就是静态的成员式内部类
     */
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, and class loading makes this happen once
         * without locking.
         */
        private static SessionManager INSTANCE = new SessionManager();
    }

}
