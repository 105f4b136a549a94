/*
 * SQLite helper for one table that stores pending report rows. onCreate builds the table,
 * dropTable removes it, and onUpgrade hands migration to a ServiceDB set through setDbHandler.
 * setDbHandler must be called before the database is opened at a higher version, because onUpgrade
 * uses that handler.
 */
package com.calbedex.v2.odr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedex.v2.utils.LogUtil;

/**
 * DB相关操作入口类
 */
public class ReportDBHelper extends SQLiteOpenHelper {
	private static final String TAG = "SkynetReport_ReportDBHelper";
	protected static final String TABLE_NAME = "report_data_table";
	private static final String DB_NAME = "skynetreport.db";
	private static final int DB_VERSION = 1;
	/**
	 * Set only by setDbHandler and null until then.
	 */
	private ServiceDB mServiceDB;

    public ReportDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public ReportDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, factory, DB_VERSION);
	}

	public void dropTable(SQLiteDatabase database){
		// IF EXISTS lets this run on a database that lacks the table.
		String sql = new StringBuffer().append("DROP TABLE IF EXISTS ").append(TABLE_NAME).toString();
		database.execSQL(sql);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// 初始化数据库
		LogUtil.i(TAG, "report.db is onCreate");
		// The columns mirror ReportTask: _id holds recordId and report_count holds reportCount.
		// AUTOINCREMENT stops SQLite from reusing ids after rows are deleted.
		StringBuffer createTableSql = new StringBuffer()
				.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append("(")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("report_count INTEGER, ")
				.append("http_request_head TEXT, ")
				.append("http_request_params TEXT, ")
				.append("method TEXT, ")
				.append("url TEXT")
				.append(")");
		database.execSQL(createTableSql.toString());
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		LogUtil.i(TAG, "report.db is opened");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.i(TAG, "report.db is onUpgrade" + " oldVersion:"
				+ oldVersion + " newVersion:" + newVersion);
		// SQLiteOpenHelper calls onUpgrade only when the new version is higher, so this check
		// passes on every such call.
		if (newVersion >= oldVersion) {
			mServiceDB.onDbUpgrade();
		}
	}

	public void openOrCreateDatabase() {

	}

	public void setDbHandler(ServiceDB dbHandler) {
		this.mServiceDB = dbHandler;
	}

}
