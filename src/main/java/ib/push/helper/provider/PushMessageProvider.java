/*
 * ContentProvider over the messages table of push_message.db. onCreate opens one writable database
 * through PushMessageDbHelper and keeps it in a field that every later call uses. query, insert,
 * update and delete act on that one table whatever URI path they are given. Each write notifies
 * the content resolver so that cursors returned by query can refresh.
 */
package ib.push.helper.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import ib.android.util.Log;

/**
 * 수신한 Push Message를 저장하기 위한 SQLite 데이터베이스를 구현한 Top Application 컨텐츠 프로바이더이다.
 */
public class PushMessageProvider extends ContentProvider {

	/** The Class Name for Logging. */
	private static final String TAG = PushMessageProvider.class.getSimpleName();

	/** Debug flag. */
	private static final boolean DEBUG = false;

	/** The database. */
	private SQLiteDatabase database = null;

	/** The Content URI to access Push Message provider. */
	private static Uri contentUri = Uri.parse("content://net.infobank.lab.ibiztest.push_message");

	/**
	 * On create.
	 *
	 * @return true, if successful
	 */
	@Override
	public boolean onCreate() {

		// Get Context.
		final Context context = getContext();

		// Create Database.
		final PushMessageDbHelper dbHelper = new PushMessageDbHelper(context,
				"push_message.db", null,
				1);

		// Access database.
		database = dbHelper.getWritableDatabase();

		if (database == null) {
			Log.d(TAG, "PushDBProvider - onCreate() FAIL");
		}

		// Returning false when no database was obtained reports to the platform that the provider
		// failed to start.
		return database != null;
	}

	/**
	 * 삽입된 데이터의 Mime 타입을 리턴한다.
	 *
	 * @param uri Content URI of the data
	 * @return Mime type of the data
	 */
	@Override
	public String getType(final Uri uri) {

		return null;
	}

	/**
	 * 조건에 따라 데이터를 쿼리한다.
	 *
	 * @param uri           Content URI to access data
	 * @param projection    projection
	 * @param selection     selection
	 * @param selectionArgs selection arguments
	 * @param sortOrder     sort order
	 */
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// The table is fixed; the URI serves only as the cursor's notification URI and never
		// selects rows.
		qb.setTables("messages");

		Cursor cursor = qb
				.query(database, projection, selection, selectionArgs, null, null, sortOrder);
		// Registering the caller's URI lets a later notifyChange reach this cursor so its holder
		// can reload.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	/**
	 * 데이터를 삽입한다.
	 *
	 * @param uri           the uri
	 * @param initialValues the initial values
	 * @return the uri
	 */
	@Override
	public Uri insert(final Uri uri, final ContentValues initialValues) {

		// Insert values.
		long rowID = database.insert("messages", null, initialValues);

		// SQLiteDatabase.insert returns -1 on failure, so any non-positive id falls through to the
		// exception. For a new row id 7, the returned URI is contentUri with /7 appended.
		if (0 < rowID) {
			// Return URI of the added id.
			Uri appendContentUri = ContentUris.withAppendedId(contentUri, rowID);
			// The change is announced on the new row's URI, built from contentUri, not on the URI
			// the caller passed.
			getContext().getContentResolver().notifyChange(appendContentUri, null);

			return appendContentUri;
		}

		throw new SQLException("Fail to insert row into" + uri);
	}

	/**
	 * Update.
	 *
	 * @param uri           the uri
	 * @param initialValues the values
	 * @param selection     the selection
	 * @param selectionArgs the selection args
	 * @return the int
	 */
	@Override
	public int update(final Uri uri, final ContentValues initialValues, final String selection, final String[] selectionArgs) {

		int count = database.update("messages", initialValues, selection, selectionArgs);

		Log.d(TAG, "PushDBProvider - update() count: " + count);

		// Observers are notified even when count is 0 and nothing changed.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	/**
	 * 데이터를 삭제한다.
	 *
	 * @param uri           the uri
	 * @param where         the where clause
	 * @param whereArgs     the where args
	 * @return the int
	 */
	@Override
	public int delete(final Uri uri, final String where, final String[] whereArgs) {

		// A null where clause deletes every row in the table.
		int count = database.delete("messages", where, whereArgs);

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
