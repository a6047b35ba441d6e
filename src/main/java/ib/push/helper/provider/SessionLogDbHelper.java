/*
 * SQLiteOpenHelper for session_log.db. It always creates the V10 session_log layout, and on any
 * version increase it drops the table and recreates it, discarding all logged rows.
 */
package ib.push.helper.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ib.android.util.Log;

/**
 * 세션 및 디바이스 정보를 SQLite 데이터베이스에 저장하기 위한 DB Helper 입니다.
 */
public final class SessionLogDbHelper extends SQLiteOpenHelper implements SessionLogColumns {

	/**
	 * Instantiates a new session log db open helper.
	 *
	 * @param context the context
	 * @param name    the name
	 * @param factory the cursor factory (ignored)
	 * @param version the version (ignored)
	 */
	public SessionLogDbHelper(final Context context, final String name,
			final SQLiteDatabase.CursorFactory factory, final int version) {
		// Only context and name are used; the schema version is always DATABASE_VERSION from
		// SessionLogColumns, which is 10.
		super(context, name, null, DATABASE_VERSION);
	}

	/**
	 * On create.
	 *
	 * @param db the db
	 */
	@Override
	public final void onCreate(final SQLiteDatabase db) {

		Log.d("onCreate() : " + DATABASE_VERSION);
		db.execSQL(CREATE_TABLE_V10);
	}

	/**
	 * On upgrade.
	 *
	 * @param db         the db
	 * @param oldVersion the old version
	 * @param newVersion the new version
	 */
	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		Log.d("net.ib.android.ibtest", "PushDBOpenHelper - onUpgrade()");

		// Dropping first is needed because the create statement has no IF NOT EXISTS and would
		// fail on an existing table; old rows are not migrated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
