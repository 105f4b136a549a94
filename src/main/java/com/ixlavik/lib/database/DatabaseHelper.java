package com.ixlavik.lib.database;

/**
 * 支付SDK数据库文件名
 */
public final class DatabaseHelper {

    private static final String DATABASE_NAME = "ixlavik_pay.db";

    private DatabaseHelper() {
    }

    public static String getDatabaseName() {
        return DATABASE_NAME;
    }
}
