/*
 * Keeps heartbeat session records (session id, duration, report payload) in a local SQLite table
 * through SQLiteOpenHelper. Callers insert one row per report, delete either every row of a
 * session or only its rows up to a given duration, and read back either all rows or only the
 * longest-duration row of each session. Every method opens the writable database and catches every
 * Exception, printing its stack trace. On failure an insert or delete is simply not done, and a
 * read returns whatever rows were collected before the error, often an empty list.
 */
package com.calbedex.v2.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedex.v2.model.OnlineTimeSessionBean;

import java.util.ArrayList;

public class OnlineTimeSqliteUtil extends SQLiteOpenHelper {

    private static String TABLE_NAME = "heartbeat_report_data";
    private static String KEY_SESSION_ID = "session_id";
    private static String KEY_DURATION = "session_duration";
    private static String KEY_REPORT_DATA = "update_data";
    private static String KEY_INDEX = "id";

    private static final String DB_NAME = "heartbeat_report.db";

    /**
     * Because onUpgrade is empty, raising this version would keep the existing table and its rows
     * unchanged.
     */
    private static final int ONLINE_TIME_SQL_VERSION = 1;

    /**
     * Schema: id is an autoincrementing key, so each insert gets a new row, and session_id is not
     * unique, so one session can have many rows.
     */
    public final
    String TABLE_INFO = "create table " + TABLE_NAME + "(" + KEY_INDEX + " integer primary key AUTOINCREMENT, "
            + KEY_SESSION_ID + " text, " + KEY_DURATION + " integer, " + KEY_REPORT_DATA + " text)";


    public OnlineTimeSqliteUtil(Context context) {
        super(context, DB_NAME, null, ONLINE_TIME_SQL_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper runs this only the first time the database file is created.
        sqLiteDatabase.execSQL(TABLE_INFO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Each call adds a new row, even when the same session_id and duration already exist.
     * getLocalValidData later picks the highest-duration rows.
     */
    public void insertData(String session_id, int session_duration, String update_data) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_SESSION_ID, session_id);
            contentValues.put(KEY_DURATION, session_duration);
            contentValues.put(KEY_REPORT_DATA, update_data);
            database.insert(TABLE_NAME, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of the session, whatever its duration.
     */
    public void delete(String session_id) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            database.delete(TABLE_NAME, KEY_SESSION_ID + "=?", new String[]{session_id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the session's rows whose duration is at most the given value. For example, with rows
     * of 30, 60 and 90 and an argument of 60, rows 30 and 60 go and 90 stays. The bound text
     * compares numerically because the column has integer affinity.
     */
    public void delete(String session_id, int session_duration) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            database.delete(TABLE_NAME,
                    KEY_SESSION_ID + "=?" + " and " + KEY_DURATION + "<=?",
                    new String[]{session_id, session_duration + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passing null arguments with a null selection gives a plain unfiltered query over the whole
     * table.
     */
    public ArrayList<OnlineTimeSessionBean.CacheDataBean> getLocalAllData() {
        return getLocalData(null);
    }

    public ArrayList<OnlineTimeSessionBean.CacheDataBean> getLocalData(String[] selectionArgs) {
        ArrayList<OnlineTimeSessionBean.CacheDataBean> sessionIdLists = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor sessionIdCursor;
        try {
            database = getWritableDatabase();
            sessionIdCursor = database.query(TABLE_NAME, null, null, selectionArgs, null, null, null);
            // An empty table skips the loop, and the list stays empty.
            if (!(sessionIdCursor == null || sessionIdCursor.getCount() <= 0)) {
                LogUtil.d("Dsv2Trackstat", "heartbeat.sql.count ==> " + sessionIdCursor.getCount());
                sessionIdCursor.moveToFirst();
                // The cursor is moved to the first row before the loop, and moveToNext is called
                // only from the second position on, so each row is read exactly once, in query
                // order.
                for (int cursorPosition = 0; cursorPosition < sessionIdCursor.getCount(); cursorPosition++) {
                    if (cursorPosition != 0) {
                        sessionIdCursor.moveToNext();
                    }
                    String sessionId = sessionIdCursor.getString(sessionIdCursor.getColumnIndex(KEY_SESSION_ID));
                    String data = sessionIdCursor.getString(sessionIdCursor.getColumnIndex(KEY_REPORT_DATA));
                    int duration = sessionIdCursor.getInt(sessionIdCursor.getColumnIndex(KEY_DURATION));
                    OnlineTimeSessionBean.CacheDataBean cacheDataBean = new OnlineTimeSessionBean.CacheDataBean();
                    cacheDataBean.sessionId = sessionId;
                    cacheDataBean.duration = duration;
                    cacheDataBean.data = data;
                    sessionIdLists.add(cacheDataBean);
                    LogUtil.d("Dsv2Trackstat", "SQL.DATA ==> sessionId:" + sessionId + ", " + " duration:" + duration);
                }
            }
            sessionIdCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is logged after the try block, so it also reports the partial or empty count after
        // an exception.
        LogUtil.d("Dsv2Trackstat", "sql.selectionArgs.count: " + sessionIdLists.size());
        return sessionIdLists;
    }


    /**
     * Returns, for each session, the row or rows whose duration equals that session's maximum. For
     * example, with rows A/30, A/60 and B/10, it returns A/60 and B/10. If two rows of A both had
     * 60, both would be returned.
     */
    public ArrayList<OnlineTimeSessionBean.CacheDataBean> getLocalValidData() {
        ArrayList<OnlineTimeSessionBean.CacheDataBean> sessionIdLists = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor sessionIdCursor;
        try {
            database = getWritableDatabase();

            // The subquery t2 groups by session_id to get maxDuration. The join keeps only the t1
            // rows that match both the session and that maximum.
            sessionIdCursor = database.rawQuery("select t1.* " + "\n" +
                    "from " + TABLE_NAME + " as t1 ," + "\n" +
                    " (select t3.*,max(" + KEY_DURATION + ") as maxDuration" + "\n" +
                    "  from " + TABLE_NAME + " as t3 group by " + KEY_SESSION_ID + ") t2" + "\n" +
                    "where t1." + KEY_SESSION_ID + " = t2." + KEY_SESSION_ID + " and t1." + KEY_DURATION + " = t2.maxDuration", null);

            // A new cursor starts before the first row, so calling moveToNext right away visits
            // every result row, and an empty result runs the loop zero times.
            while (sessionIdCursor.moveToNext()) {
                OnlineTimeSessionBean.CacheDataBean cacheDataBean = new OnlineTimeSessionBean.CacheDataBean();
                cacheDataBean.sessionId = sessionIdCursor.getString(sessionIdCursor.getColumnIndex(KEY_SESSION_ID));
                cacheDataBean.duration = sessionIdCursor.getInt(sessionIdCursor.getColumnIndex(KEY_DURATION));
                cacheDataBean.data = sessionIdCursor.getString(sessionIdCursor.getColumnIndex(KEY_REPORT_DATA));
                sessionIdLists.add(cacheDataBean);
            }
            sessionIdCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessionIdLists;
    }

}
