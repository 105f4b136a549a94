/*
 * Keeps pending report tasks in the SQLite table report_data_table through ReportDBHelper,
 * encrypting url, request head and request params with CryptUtils on write and decrypting them on
 * read. Each database method takes the shared lock, opens the database, works inside a
 * transaction, then ends the transaction, closes the database and releases the lock in finally.
 * Methods named Syn run on the caller's thread, while the asyn methods and onDbUpgrade post a
 * Runnable to a handler on one worker thread, so initialize must run before any of them. Queries
 * hand out at most 10 rows per call through QueryResult, sending the count before the rows, and
 * deletes and updates report back through DeleteResult and UpdateResult.
 */
package com.calbedex.v2.odr.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.v2.odr.bean.ReportTask;
import com.calbedex.v2.odr.utils.CryptUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance owns the helper, the lock and the worker handler, so callers on any thread and the
 * posted Runnables all reach the table through the same lock.
 */
public class ServiceDB {
    /**
     * Shared by the caller-thread methods and the Runnables on db_operate_thread, so only one
     * open, transaction and close sequence touches the database at a time.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Stays null until initialize runs, and every database method dereferences it.
     */
    ReportDBHelper dbHelper;
    /**
     * Bound to the looper of db_operate_thread, so posted Runnables run one at a time in the order
     * they were posted.
     */
    private Handler dbOperateHandler;
    private static final String TAG = "SkynetReport_ServiceDB";

    /**
     * Supplies the key text for every CryptUtils built here; rows written with one key text can
     * only be decrypted with the same text.
     */
    private String getCryptText() {
        StringBuffer sb = new StringBuffer();
        sb.append("CRYPT_KEY_PLACEHOLDER");
        return sb.toString();
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void initialize(Context context) {
        try {
            // Held while both fields are assigned, so a thread that later takes the lock sees the
            // helper and the handler set together.
            lock.lock();
            dbHelper = new ReportDBHelper(context);
            HandlerThread dbOperateThread
                    = new HandlerThread("db_operate_thread");
            // The thread must be started before getLooper is called, because
            // HandlerThread.getLooper returns null for a thread that is not alive.
            dbOperateThread.start();
            dbOperateHandler
                    = new Handler(dbOperateThread.getLooper());

        } catch (Exception e) {
            // The exception is only printed, so the fields may stay null and later calls would
            // fail on them.
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public void notifyDdUpdate() {

    }

    /**
     * 插入数据，同步方法
     *
     * @param reportTobj
     */
    public void insertSyn(final ReportTask reportTobj) {
        // Inserts on the caller's thread, storing report_count as the task already holds it, and
        // writes the new row id back into the task.
        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = dbHelper.getWritableDatabase();
            if (null != db && db.isOpen()) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                String paramPlainTxt = reportTobj.getRequestParams();
                // Empty or null params are left out of ContentValues, so the column takes whatever
                // default the table gives it; the head below follows the same rule.
                if (!TextUtils.isEmpty(paramPlainTxt)) {
                    CryptUtils cryptUtils = new CryptUtils(getCryptText());
                    values.put("http_request_params", cryptUtils.encrypt(paramPlainTxt));
                }
                String h = reportTobj.getRequestHead();
                if (!TextUtils.isEmpty(h)) {
                    values.put("http_request_head", new CryptUtils(getCryptText()).encrypt(h));
                }

                values.put("method", reportTobj.getMethod());
                String urlText = reportTobj.getUrl();
                CryptUtils cryptUtils = new CryptUtils(getCryptText());
                values.put("url", cryptUtils.encrypt(urlText));
                // Unlike asynInsert, the count is not incremented here.
                values.put("report_count", reportTobj.reportCount);


                // insert returns the new row id, or -1 if the row could not be written.
                long row = db.insert("report_data_table", null, values);
                // The long id goes through String into Integer, so -1 becomes recordId -1; an id
                // above Integer.MAX_VALUE makes Integer.valueOf throw, the transaction is never
                // marked successful and the insert rolls back.
                reportTobj.setRecordId(Integer.valueOf(String.valueOf(row)));
                // Reached only if every step above succeeded; without it endTransaction rolls the
                // insert back.
                db.setTransactionSuccessful();
            }
        } catch (Throwable ex) {
            // Throwable is caught, so failures are only logged and the caller learns of them only
            // through a recordId that was never set.
            Log.e(TAG, "Method:insertSyn Error:" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (null != db) {
                // endTransaction must come before close so the transaction is committed or rolled
                // back on an open connection.
                db.endTransaction();
                db.close();
            }
            lock.unlock();
        }
    }

    /**
     * 同步查询记录，同一时刻查询最大的条数为10条
     *
     * @param queryResult
     */
    public void synQueryReportRecord(QueryResult queryResult) {
        // Walks at most the first 10 rows in the order the unordered query returns them,
        // delivering each as a decrypted ReportTask through the callback on the caller's thread.
        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = dbHelper.getReadableDatabase();
            int queryCount = 0;
            // Stays true when the table is empty; in that case neither callback is called.
            boolean queryFinished = true;
            if (null != db && db.isOpen()) {
                db.beginTransaction();
                Cursor cursor = db.query("report_data_table", null, null, null, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        queryCount = cursor.getCount();
                        // Example: 25 rows gives queryCount 10 and queryFinished false; 4 rows
                        // gives 4 and true; exactly 10 rows gives 10 and false even though nothing
                        // is left after this batch.
                        if (queryCount > 10) {
                            queryCount = 10;
                        }

                        if (queryCount < 10) {
                            queryFinished = true;
                        } else {
                            queryFinished = false;
                        }
                        // 先告知条数：上报回调在别的线程，可能在查询结束前就回来
                        if (null != queryResult) {
                            queryResult.onQueryFinish(queryFinished, queryCount);
                        }

                        for (int i = 0; i < queryCount; i++) {
                            String requestHead = cursor.getString(cursor.getColumnIndex("http_request_head"));
                            String httpRequestParams =
                                    cursor.getString(cursor.getColumnIndex("http_request_params"));
                            String method = cursor.getString(cursor.getColumnIndex("method"));
                            String url = cursor.getString(cursor.getColumnIndex("url"));
                            // The row id is copied into the task so callers can delete or update
                            // this exact row later.
                            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                            ReportTask reportTobj = new ReportTask();
                            reportTobj.setMethod(method);
                            // Decrypts with the same key text that the insert methods used to
                            // encrypt.
                            reportTobj.setUrl(new CryptUtils(getCryptText()).decrypt(url));
                            reportTobj.setRequestParams(new CryptUtils(getCryptText()).decrypt(httpRequestParams));
                            reportTobj.setRequestHead(new CryptUtils(getCryptText()).decrypt(requestHead));
                            reportTobj.setReportCount(cursor.getInt(cursor.getColumnIndex("report_count")));
                            reportTobj.setRecordId(_id);
                            // The cursor moves on before the callback, so the task handed out is
                            // already fully built from the current row.
                            cursor.moveToNext();
                            if (null != queryResult) {
                                // Called while the lock is held and the database is open, so other
                                // threads and posted tasks wait until the whole batch has been
                                // delivered.
                                queryResult.onQueryResult(reportTobj);
                            }
                        }

                        // Only reached when at least one row was read.
                        db.setTransactionSuccessful();
                    }

                    // Closed on both paths, whether or not a first row existed.
                    cursor.close();
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "Method:insertSyn Error:" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (null != db) {
                db.endTransaction();
                db.close();
            }
            lock.unlock();
        }
    }

    /**
     * 异步查询记录，同一时刻查询
     * 最多10条
     *
     * @param queryResult
     */
    public void asynQueryReportRecord(QueryResult queryResult) {
        // Same 10-row batching as synQueryReportRecord, but it runs on db_operate_thread, so both
        // callbacks run on that thread and this method returns before any row is read.
        final QueryResult resultCb = queryResult;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;
                int queryCount = 0;
                boolean queryFinished = true;
                try {
                    lock.lock();
                    db = dbHelper.getReadableDatabase();
                    if (null != db && db.isOpen()) {
                        db.beginTransaction();
                        Cursor cursor = db.query("report_data_table", null, null, null, null, null, null);
                        if (null != cursor) {
                            if (cursor.moveToFirst()) {
                                queryCount = cursor.getCount();
                                if (queryCount > 10) {
                                    queryCount = 10;
                                }

                                if (queryCount < 10) {
                                    queryFinished = true;
                                } else {
                                    queryFinished = false;
                                }
                                // 先告知条数：上报回调在别的线程，可能在查询结束前就回来
                                if (null != resultCb) {
                                    resultCb.onQueryFinish(queryFinished, queryCount);
                                }

                                for (int i = 0; i < queryCount; i++) {
                                    String requestHead = cursor.getString(cursor.getColumnIndex("http_request_head"));
                                    String httpRequestParams =
                                            cursor.getString(cursor.getColumnIndex("http_request_params"));
                                    String method = cursor.getString(cursor.getColumnIndex("method"));
                                    String url = cursor.getString(cursor.getColumnIndex("url"));
                                    int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                                    ReportTask reportTobj = new ReportTask();
                                    reportTobj.setMethod(method);
                                    reportTobj.setUrl(new CryptUtils(getCryptText()).decrypt(url));
                                    reportTobj.setRequestParams(new CryptUtils(getCryptText()).decrypt(httpRequestParams));
                                    reportTobj.setRequestHead(new CryptUtils(getCryptText()).decrypt(requestHead));
                                    reportTobj.setReportCount(cursor.getInt(cursor.getColumnIndex("report_count")));
                                    reportTobj.setRecordId(_id);
                                    cursor.moveToNext();
                                    if (null != resultCb) {
                                        resultCb.onQueryResult(reportTobj);
                                    }
                                }
                            }

                            cursor.close();
                            // Unlike the synchronous query, this is marked successful even when
                            // the table is empty.
                            db.setTransactionSuccessful();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != db) {
                        db.endTransaction();
                        db.close();
                    }
                    lock.unlock();
                }
            }
        };

        // Needs initialize to have run; with a null handler this throws NullPointerException on
        // the caller's thread.
        dbOperateHandler.post(runnable);
    }

    /**
     * 异步插入
     *
     * @param reportTobj
     */
    public void asynInsert(ReportTask reportTobj) {
        // Stores a copy of the task on the worker thread and ignores the new row id, so the task's
        // recordId is not set by this call.
        final ReportTask reportObj = reportTobj;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;

                try {
                    lock.lock();
                    db = dbHelper.getWritableDatabase();
                    if (null != db) {
                        if (db.isOpen()) {
                            db.beginTransaction();
                            ContentValues values = new ContentValues();
                            String paramPlainTxt = reportObj.getRequestParams();
                            if (!TextUtils.isEmpty(paramPlainTxt)) {
                                //加密
                                CryptUtils cryptUtils = new CryptUtils(getCryptText());
                                values.put("http_request_params", cryptUtils.encrypt(paramPlainTxt));

                            }

                            String h = reportObj.getRequestHead();
                            if (!TextUtils.isEmpty(h)) {
                                values.put("http_request_head", new CryptUtils(getCryptText()).encrypt(h));
                            }
                            values.put("method", reportObj.getMethod());
                            String urlText = reportObj.getUrl();
                            CryptUtils cryptUtils = new CryptUtils(getCryptText());
                            values.put("url", cryptUtils.encrypt(urlText));
                            // Mutates the caller's object on the worker thread after this method
                            // has returned; example: a task with reportCount 0 is stored with 1
                            // and keeps 1 in memory.
                            reportObj.reportCount += 1;
                            values.put("report_count", reportObj.reportCount);
                            // The returned row id is discarded.
                            db.insert("report_data_table", null, values);
                            db.setTransactionSuccessful();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (null != db) {
                        db.endTransaction();
                        db.close();
                    }
                    lock.unlock();
                }
            }
        };

        dbOperateHandler.post(runnable);
    }

    /**
     * 同步删除一条上报记录
     *
     * @param report
     * @param cb
     */
    public void SynDeleteReportRecord(final ReportTask report, DeleteResult cb) {
        // Deletes the row whose _id equals the task's recordId, then tells the callback, all on
        // the caller's thread.
        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = dbHelper.getReadableDatabase();
            if (null != db && db.isOpen()) {
                db.beginTransaction();
                int rowId = report.getRecordId();
                // The id comes from an int, so the built statement holds only digits or a leading
                // minus sign.
                String sql = "delete from report_data_table where _id='" + rowId + "'";
                db.execSQL(sql);
                Log.d(TAG, "SynDeleteReportRecord:" + sql);
                db.setTransactionSuccessful();
            }

            if (null != cb) {
                // Called even when the database was not open and nothing was deleted, and before
                // endTransaction in finally, so the delete is not yet committed when the callback
                // runs; if it throws, the transaction is already marked successful and still
                // commits.
                cb.onDeleteFinished(report);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != db) {
                db.endTransaction();
                db.close();
            }

            lock.unlock();
        }
    }

    /**
     * 删除一条上报记录
     *
     * @param report
     * @param cb
     */
    public void asynDeleteReportRecord(final ReportTask report, DeleteResult cb) {
        // Same delete and callback order as SynDeleteReportRecord, but run on db_operate_thread,
        // so the callback runs there too.
        final DeleteResult deleteCb = cb;
        final ReportTask reportObj = report;
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                SQLiteDatabase db = null;
                try {
                    lock.lock();
                    db = dbHelper.getReadableDatabase();
                    if (null != db && db.isOpen()) {
                        db.beginTransaction();
                        int rowId = reportObj.getRecordId();
                        String sql = "delete from report_data_table where _id='" + rowId + "'";
                        db.execSQL(sql);
                        db.setTransactionSuccessful();
                        Log.d(TAG, "asynDeleteReportRecord:" + sql);
                    }

                    if (null != deleteCb) {
                        deleteCb.onDeleteFinished(reportObj);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (null != db) {
                        db.endTransaction();
                        db.close();
                    }

                    lock.unlock();
                }
            }
        };

        dbOperateHandler.post(runnable);
    }

    /**
     * 更新上报次数
     *
     * @param report
     * @param cb
     */
    public void asynUpdateReportRecord(final ReportTask report, UpdateResult cb) {
        // Raises the stored attempt count of one row by one and then calls the callback on
        // db_operate_thread.
        final UpdateResult updateCb = cb;
        final ReportTask reportObj = report;
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                SQLiteDatabase db = null;
                try {
                    lock.lock();
                    db = dbHelper.getReadableDatabase();
                    if (null != db && db.isOpen()) {
                        db.beginTransaction();
                        ContentValues cv = new ContentValues();
                        // Example: a task holding reportCount 2 becomes 3 in memory and in the
                        // row; the database value is replaced, not incremented, so the task's own
                        // count is what gets stored.
                        reportObj.reportCount += 1;
                        cv.put("report_count", reportObj.reportCount);
                        // The id is bound as an argument; if no row has that id, nothing changes
                        // and the callback is still called.
                        db.update("report_data_table", cv, "_id=?", new String[]{reportObj.recordId + ""});
                        db.setTransactionSuccessful();
                    }

                    if (null != updateCb) {
                        updateCb.onUpdated(reportObj);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (null != db) {
                        db.endTransaction();
                        db.close();
                    }

                    lock.unlock();
                }
            }
        };

        dbOperateHandler.post(runnable);
    }

    /**
     * Same encrypted insert as asynInsert but it stores reportCount unchanged, so the in-memory
     * count is not touched.
     */
    public void asynInsertDbOnDisconnect(ReportTask reportTobj) {
        final ReportTask reportObj = reportTobj;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;

                try {
                    lock.lock();
                    db = dbHelper.getWritableDatabase();
                    if (null != db) {
                        if (db.isOpen()) {
                            db.beginTransaction();
                            ContentValues values = new ContentValues();
                            String paramPlainTxt = reportObj.getRequestParams();
                            if (!TextUtils.isEmpty(paramPlainTxt)) {
                                //加密
                                CryptUtils cryptUtils = new CryptUtils(getCryptText());
                                values.put("http_request_params", cryptUtils.encrypt(paramPlainTxt));

                            }

                            String h = reportObj.getRequestHead();
                            if (!TextUtils.isEmpty(h)) {
                                values.put("http_request_head", new CryptUtils(getCryptText()).encrypt(h));
                            }
                            values.put("method", reportObj.getMethod());
                            String urlText = reportObj.getUrl();
                            CryptUtils cryptUtils = new CryptUtils(getCryptText());
                            values.put("url", cryptUtils.encrypt(urlText));
                            values.put("report_count", reportObj.reportCount);
                            // The new row id is discarded, so the task keeps whatever recordId it
                            // had.
                            db.insert("report_data_table", null, values);
                            db.setTransactionSuccessful();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (null != db) {
                        db.endTransaction();
                        db.close();
                    }
                    lock.unlock();
                }
            }
        };

        dbOperateHandler.post(runnable);
    }

    /**
     * 删除一条上报记录
     *
     * @param recordId
     */
    public int deleteReportRecord(int recordId) {
        // Deletes one row by id on the caller's thread without a callback and returns 0 on every
        // path, so the result says nothing about whether a row was removed.
        SQLiteDatabase db = null;

        try {
            lock.lock();
            db = dbHelper.getReadableDatabase();
            if (null != db && db.isOpen()) {
                db.beginTransaction();
                String sql = "delete from report_data_table where _id='" + recordId + "'";
                db.execSQL(sql);
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != db) {
                db.endTransaction();
                db.close();
            }

            lock.unlock();
        }


        return 0;
    }

    /**
     * 停止线程
     */
    @SuppressLint("NewApi")
    public void stop() {
        // Does not take the lock or close the helper; it only ends the worker thread's looper.
        if (null != dbOperateHandler) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely lets messages already due run before the looper stops, while quit on
                // older platforms drops every pending message; after either, posts to the handler
                // return false and their Runnables never run.
                dbOperateHandler.getLooper().quitSafely();
            } else {
                dbOperateHandler.getLooper().quit();
            }
        }
    }

    /**
     * 数据库升级，将表中原有数据迁移到重建后的表中
     */
    public void onDbUpgrade() {
        // Reads every row, with no 10-row limit, into memory, drops and recreates the table
        // through the helper, then inserts the rows again, all inside one transaction on the
        // worker thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;
                try {
                    lock.lock();
                    db = dbHelper.getReadableDatabase();
                    List<ReportTask> reportTasks = new ArrayList<ReportTask>();
                    if (null != db && db.isOpen()) {
                        db.beginTransaction();
                        Cursor cursor = db.query("report_data_table", null, null, null, null, null, null);
                        if (null != cursor) {
                            if (cursor.moveToFirst()) {
                                int queryCount = cursor.getCount();
                                for (int i = 0; i < queryCount; i++) {
                                    ReportTask task = null;
                                    String requestHead = cursor.getString(cursor.getColumnIndex("http_request_head"));
                                    String httpRequestParams =
                                            cursor.getString(cursor.getColumnIndex("http_request_params"));
                                    String method = cursor.getString(cursor.getColumnIndex("method"));
                                    // Values are kept exactly as stored, still encrypted, and
                                    // written back as they are, so no decrypt or encrypt step is
                                    // needed.
                                    String url = cursor.getString(cursor.getColumnIndex("url"));
                                    // _id is not copied, so the rows get new ids and any recordId
                                    // held from before this call may no longer match its row.
                                    task = new ReportTask();
                                    task.setReportCount(cursor.getInt(cursor.getColumnIndex("report_count")));
                                    task.setMethod(method);
                                    task.setUrl(url);
                                    task.setRequestParams(httpRequestParams);
                                    task.setRequestHead(requestHead);
                                    reportTasks.add(task);
                                    cursor.moveToNext();
                                }
                            }

                            cursor.close();
                        }

                        // Because the drop runs inside the open transaction, an exception before
                        // setTransactionSuccessful rolls back the drop and the old rows remain.
                        dbHelper.dropTable(db);
                        dbHelper.onCreate(db);

                        if (!reportTasks.isEmpty()) {
                            int cnt = reportTasks.size();
                            if (null != db && db.isOpen()) {
                                for (int i = 0; i < cnt; i++) {
                                    try {
                                        ReportTask task = reportTasks.get(i);
                                        ContentValues values = new ContentValues();
                                        values.put("report_count", task.getReportCount());

                                        String paramPlainTxt = task.getRequestParams();
                                        // Empty strings are treated as absent and left for the
                                        // column default, the same rule the insert methods use.
                                        if (!TextUtils.isEmpty(paramPlainTxt)) {
                                            values.put("http_request_params", paramPlainTxt);

                                        }

                                        String h = task.getRequestHead();
                                        if (!TextUtils.isEmpty(h)) {
                                            values.put("http_request_head", h);
                                        }

                                        values.put("method", task.getMethod());
                                        values.put("url", task.getUrl());
                                        db.insert("report_data_table", null, values);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }

                        db.setTransactionSuccessful();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != db) {
                        db.endTransaction();
                        db.close();
                    }
                    lock.unlock();
                }
            }
        };

        dbOperateHandler.post(runnable);
    }

    /**
     * onQueryFinish is called once per batch before any row, with whether fewer than 10 rows were
     * found and how many will follow; onQueryResult is then called once per row, on the thread
     * that ran the query.
     */
    public interface QueryResult {
        void onQueryResult(ReportTask report);

        void onQueryFinish(boolean queryFinished, int queryCount);
    }

    /**
     * Receives the task after its in-memory reportCount has been raised and written.
     */
    public interface UpdateResult {
        void onUpdated(ReportTask report);
    }

    /**
     * Receives the same task that was passed for deletion, while the lock is still held.
     */
    public interface DeleteResult {
        void onDeleteFinished(ReportTask report);
    }

}
