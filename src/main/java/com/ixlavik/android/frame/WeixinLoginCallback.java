package com.ixlavik.android.frame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixlavik.lib.database.DatabaseHelper;
import com.ixlavik.lib.db.CacheDatabase;

/**
 * 打开支付SDK的数据库并建表: 已付记录、已购商品、待创建订单
 */
final class WeixinLoginCallback {

    private final Context context;

    WeixinLoginCallback(Context context) {
        this.context = context;
    }

    CacheDatabase openDatabase() {
        SQLiteDatabase db = context.openOrCreateDatabase(DatabaseHelper.getDatabaseName(), Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS p_paid_records(_date TEXT, _method INTEGER, _amount_paid REAL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS p_items_pd(_identifier TEXT, _deid TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS p_orders_to_c(_id INTEGER PRIMARY KEY AUTOINCREMENT, method TEXT,"
                + " type TEXT, price TEXT, extras TEXT)");
        return new CacheDatabase(db);
    }
}
