/*
 * Opens the log database and creates its table from createTableSql. On a version change it drops
 * the table and recreates it, so stored log rows are discarded.
 */
package ib.push.logger.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ib.android.util.Log;

/**
 * 로그용 SQLiteOpenHelper 클래스
 * 
 */
public final class LogDatabaseHelper extends SQLiteOpenHelper implements LogDbConstants {

	/**
	 * 생성자 (factory와 version 인자는 무시됨)
	 */
	public LogDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The version argument is ignored, so dbVersion alone decides whether onUpgrade runs.
		super(context, name, null, dbVersion);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		Log.d("onCreate() : " + dbVersion);
		db.execSQL(createTableSql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("net.ib.android.ibtest", "PushDBOpenHelper - onUpgrade()");
		
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreate(db);
	}

}
