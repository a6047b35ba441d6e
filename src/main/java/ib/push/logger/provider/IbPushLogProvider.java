package ib.push.logger.provider;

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
 * Every URI maps to the single session table. The uri argument only chooses where change
 * notifications are sent.
 */
public class IbPushLogProvider extends ContentProvider implements LogDbConstants {
	private static final String TAG = IbPushLogProvider.class.getSimpleName();
	private static final boolean DEBUG = false;

	private SQLiteDatabase database = null;

	/**
	 * authority값 생성
	 */
	public static final String getAuthority(Context context) {
		// PushLogger.isProviderRegistered compares against this value, so it must equal the
		// authority declared for the provider.
		return context.getPackageName() + ".ibpush.log";
	}

	private static Uri buildUri(Context context) {
			String uriStr = "content://"
				+ context.getPackageName() + ".ibpush.log";
		return Uri.parse(uriStr);
	}

	/**
	 * Create데이터베이스 테이블이 없을 경우 새로 만들기
	 */
	@Override
	public boolean onCreate() {
		Context context = getContext();

		LogDatabaseHelper dbHelper = new LogDatabaseHelper(context, dbName,
				null, dbVersion); // DB
		// On first use this creates the file and runs LogDatabaseHelper.onCreate. When dbVersion
		// is raised, it runs onUpgrade.
		database = dbHelper.getWritableDatabase(); // 최초 호출 시 DB 파일 생성

		if (database == null) {
			Log.d(TAG, "IbPushLogProvider - onCreate() FAIL");
		}

		return database != null; 
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * 레코드 삽입 후 추가된 row의 uri를 반환
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, and that ends in an SQLException. The
		// notified row URI is built from the authority, not from uri.
		long rowID = database.insert(tableName, null, values);

		if (rowID > 0) {
			Uri rowURI = ContentUris.withAppendedId(
				Uri.parse(buildUri(getContext()).toString()), rowID);
			getContext().getContentResolver().notifyChange(rowURI, null); // nofity

			return rowURI;
		} else {
			throw new SQLException("Fail to insert row into " + uri);
		}
	}

	/**
	 * ContentProvider의 query() 메소드를 오버라이드
	 * 
	 * @param uri
	 *            컨텐트 객체를 참조할 uri
	 * @param projection
	 *            검색할 컬럼들
	 * @param selection
	 *            검색 조건
	 * @param selectionArgs
	 *            검색 조건 매개변수
	 * @param sortOrder
	 *            정렬
	 * @return Cursor
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
		String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(tableName);

		// selection, arguments and sortOrder are passed through unchanged. The caller's uri
		// becomes the cursor's notification URI.
		Cursor c = qb.query(database, projection, selection, selectionArgs,
			null, null, sortOrder);
		// 질의하는 것.

		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	/**
	 * 데이터베이스 레코드 수정하기
	 * 
	 * @param uri
	 *            레코드를 식별할 uri
	 * @param values
	 *            수정할 컬럼과 값
	 * @return int 수정했을 때 결과값
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
		String[] selectionArgs) {

		int count = database.update(tableName, values, selection,
			selectionArgs);

		// Observers are notified even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null); // 그리고 변경 내역을
																	// 알린다.

		return count;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = database.delete(tableName, where, whereArgs);

		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

}
