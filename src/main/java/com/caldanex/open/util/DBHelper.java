/*
 * Opens the download database and creates its single table; url is the primary key, so each URL
 * has at most one row.
 */
package com.caldanex.open.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 类DBHelper
 * 下载任务数据库,表download(url,path,contentLength,downloadSize,status)
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "caldanex_download.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE download (url TEXT PRIMARY KEY, path TEXT, contentLength INTEGER, downloadSize INTEGER, status TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every stored download record and recreates the empty table.
		db.execSQL("DROP TABLE IF EXISTS download");
		onCreate(db);
	}
}
