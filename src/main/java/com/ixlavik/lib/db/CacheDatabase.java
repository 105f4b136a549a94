package com.ixlavik.lib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 支付SDK的本地数据库 (已付记录、已购商品、待创建订单)
 */
public final class CacheDatabase {

    private final SQLiteDatabase database;

    public CacheDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public synchronized void execSQL(String sql, Object[] args) {
        database.execSQL(sql, args == null ? new Object[0] : args);
    }

    public synchronized Cursor rawQuery(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    public Cursor query(String sql, String[] args) {
        return rawQuery(sql, args);
    }

    public synchronized long insert(String table, ContentValues values) {
        return database.insert(table, null, values);
    }

    public synchronized long delete(String table, String where, String[] args) {
        return database.delete(table, where, args);
    }
}
