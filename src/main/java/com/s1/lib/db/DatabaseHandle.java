/*
 * Package-private source of writable and readable SQLiteDatabase instances for the database
 * classes.
 */
package com.s1.lib.db;

import android.database.sqlite.SQLiteDatabase;

abstract class DatabaseHandle {
    /*
     * 获取匹配的 SQLiteDatabase 数据库对象
     */
    abstract SQLiteDatabase getWritableDatabase();

    abstract SQLiteDatabase getReadableDatabase();
}
