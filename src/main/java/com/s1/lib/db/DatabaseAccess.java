/*
 * Abstract contract for table-level SQLite work on Android: inserts, replaces, updates, deletes,
 * raw SQL and queries, plus access to the underlying SQLiteDatabase and a way to close it. Each
 * long-returning method pairs with an operation whose void form discards that value.
 */
package com.s1.lib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseAccess {

    public abstract void insert(String table, ContentValues values);

    public abstract void update(String table, ContentValues values, String selection, String[] selectionArgs);

    public abstract void delete(String table, String selection, String[] selectionArgs);

    /**
     * Takes bind arguments of any type for the placeholders in sql, while rawQuery accepts only
     * string arguments.
     */
    public abstract void execSql(String sql, Object[] bindArgs);

    public abstract Cursor rawQuery(String sql, String[] selectionArgs);

    public abstract SQLiteDatabase getDatabase();

    public abstract void close();

    public abstract void replace(String table, ContentValues values);

    public abstract long insertReturningId(String table, ContentValues values);

    public abstract long updateRows(String table, ContentValues values, String selection, String[] selectionArgs);

    public abstract long deleteRows(String table, String selection, String[] selectionArgs);

    public abstract long insertOrReplace(String table, ContentValues values);

}
