/*
 * SQLiteOpenHelper for received push messages. onCreate builds a single messages table with an
 * autoincrement _id and text columns for title, mop, text, key, attachment and date. onUpgrade
 * throws that table away and builds it again. PushMessageProvider creates this helper and opens
 * the database through it.
 */
package ib.push.helper.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 수신한 Push Message를 SQLite 데이터베이스에 저장하기 위한 DB Helper 이다.
 */
public class PushMessageDbHelper extends SQLiteOpenHelper {

	/** The Class Name for Logging. */
	private static final String TAG = PushMessageDbHelper.class.getSimpleName();

	/** Debug flag. */
	private static boolean DEBUG = false;

	/** Database name. */
	private static String DATABASE_NAME = "push_message.db";

	/** Table name. */
	private static String TABLE_NAME = "messages";

	/** Version of database. */
	private static int DATABASE_VERSION = 1;

	/** ID. */
	private static String ID = "_id";

	/** Title of the message. */
	private static String TITLE = "title";

	/** MOP of the message. */
	private static String MOP = "mop";

	/** Text of the message. */
	private static String TEXT = "text";

	/** KEY of the message. */
	private static String KEY = "key";

	/** WHEN timestamp of the message. */
	private static String DATE = "date";

	/** Attachment URI of the message. */
	private static String ATTACHMENT = "attachment";

	/** Create a inbox table. */
	private static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
			+ ID + " integer primary key autoincrement, " + TITLE + " text, " + MOP + " text, "
			+ TEXT + " text, " + KEY + " text, " + ATTACHMENT + " text, " + DATE + " text );";

	/**
	 * Instantiates a new inbox db open helper.
	 *
	 * @param context the context
	 * @param name    the name
	 * @param factory the cursor factory (ignored)
	 * @param version the version (ignored)
	 */
	public PushMessageDbHelper(final Context context, final String name,
			final SQLiteDatabase.CursorFactory factory, final int version) {
		// The factory and version arguments are discarded. No cursor factory is used, and the
		// version is always DATABASE_VERSION, which is 1, so a caller cannot trigger an upgrade by
		// passing a higher number.
		super(context, name, null, DATABASE_VERSION);
	}

	/**
	 * On create.
	 *
	 * @param db the db
	 */
	public void onCreate(final SQLiteDatabase db) {

		db.execSQL(CREATE_TABLE);
	}

	/**
	 * On upgrade.
	 *
	 * @param db         the db
	 * @param oldVersion the old version
	 * @param newVersion the new version
	 */
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

		// Every stored message is lost on upgrade, because the table is dropped and recreated
		// empty rather than migrated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
