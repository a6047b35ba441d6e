/*
 * Stores push messages in a local SQLite table with one row per message. Each row holds the
 * message key, package name and string payload serialized into a unique blob column, a text column
 * that is searched, and a read flag. All methods share one database held in static fields:
 * getDatabase opens it when none is held, and close releases it so the next call reopens. Storing
 * and removing find a message by scanning every row and comparing its decoded key with the key
 * read from the intent's extras.
 */
package push.inbox;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import ib.android.util.Log;
import ib.mn.network.config.Config;
import ib.mn.network.utils.GpbSupport;
import ib.mn.network.utils.TcpNetstatUtil;
import ib.push.message.EntryList;
import ib.push.message.KeyValue;
import ib.push.message.SMsgRequest;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Deprecated
public final class LocalInbox {

	private static final int DB_VERSION = 1;

	// Table and set columns
	private static final String TABLE_NAME = "pushmsg";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_READ_MARK = "read_mark";
	private static final String COLUMN_MSG = "msg";
	private static final String COLUMN_PUSHINFO = "pushinfo";

	// Database and table
	private static final String DB_NAME = "ib_ngm_inbox.db";
	/**
	 * Set by getDatabase before the helper is created, because onCreate and onUpgrade run the SQL
	 * it holds.
	 */
	private static String createTableSql;
	private static InboxDbHelper helper;
	private static SQLiteDatabase database;

	// SQLite helper class
	static final class InboxDbHelper extends SQLiteOpenHelper {
		public InboxDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createTableSql);
		}

		public void  onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only a stored version of 0 or below is dropped and recreated; other versions keep
			// their rows.
			if (oldVersion <= 0) {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
				db.execSQL(createTableSql);
			}
		}

	}

	// Open or create the database.
	private static void open(Context context) throws SQLException {

		helper = new InboxDbHelper(context);
		database = helper.getWritableDatabase();

	}

	private static SQLiteDatabase getDatabase(Context context) {
		if (database == null) {
			// The unique constraint on pushinfo makes the database itself refuse a second row with
			// identical bytes, on top of the key check in putPushMessage.
			createTableSql =
				"create table if not exists " +  TABLE_NAME + "(" +
				COLUMN_ID + " integer primary key autoincrement, " +
				COLUMN_READ_MARK + " integer default 0," +
				COLUMN_MSG + " text not null default ''," +
				COLUMN_PUSHINFO + " blob not null unique" +
				");";

			helper = new InboxDbHelper(context);
			database = helper.getWritableDatabase();
		}

		return database;
	}

	private static void close() {
		helper.close();

		database.close();

		// Nulling both fields makes getDatabase reopen on its next call.
		helper = null;
		database = null;
	}

	/**
	 * Synchronized on the class so two concurrent calls cannot both pass the duplicate check and
	 * insert the same message. Returns the new row id, or -1 for a duplicate key, a failed insert
	 * or any exception.
	 */
	private static synchronized long putPushMessage(Context context,
	Intent intent) {
		Cursor c = getDatabase(context).
			query(TABLE_NAME, null, null, null, null, null, null);

		try {

			ContentValues values = new ContentValues();

			Bundle bundle = intent.getExtras();
			SMsgRequest pushMsg = new SMsgRequest();

			String pushId = TcpNetstatUtil.ConnectionPayload.getPrimaryText(bundle);

			// Skip the message if it is already stored
			for (int i = 0; i < c.getCount(); i ++) {
				c.moveToPosition(i);
				SMsgRequest msg = new SMsgRequest();
				// Each stored blob is parsed back to read its key, so the check costs a full table
				// scan.
				msg.write(c.getBlob(c.getColumnIndexOrThrow(COLUMN_PUSHINFO)));
				String item = GpbSupport.UuidMsgToString(msg.getSMsgKey());
				if (item.equals(pushId)) {
					c.close();

					if (Config.debugMode)
						Log.ee(new Object[] {"LocalInbox.putPushMessage() - Duplicated message. [", pushId, "]"});

					return -1;
				}
			}

			pushMsg.setPackageName(context.getPackageName())
				.setSMsgKey(GpbSupport.convertStr2UUID(pushId));

			EntryList ddd = new EntryList();

			Set<String> keyList = bundle.keySet();
			for (String key : keyList) {
				// Notification settings are not stored as payload entries
				if (key.equals("push_enable_show_lock") ||
					key.equals("push_enable_use_badge") ||
					key.equals("push_noti_mode") ||
					key.equals("push_sound_path") ||
					key.equals("push_enable_use_sound") ||
					key.equals("push_enable_use_vibration"))  continue;

				String value = bundle.getString(key);
				// Bundle.getString returns null for extras that are not strings, so those are
				// skipped too.
				if (value == null)  continue;

				KeyValue kv = new KeyValue();
				kv.setKey(key);
				kv.setValue(value);

				ddd.addEntry(kv);
			}

			pushMsg.setPayload(ByteString.copyFrom(ddd.read()));
			values.put(COLUMN_PUSHINFO, pushMsg.read());

			// msg holds the quaternary and quinary texts joined by a space: "A" and "B" give "A
			// B", only "A" gives "A " and only "B" gives "B". queryMessages matches against this
			// text.
			StringBuilder buffer = new StringBuilder();
			if (TcpNetstatUtil.ConnectionPayload.getQuaternaryText(bundle) != null)
				buffer.append(TcpNetstatUtil.ConnectionPayload.getQuaternaryText(bundle)).append(" ");
			if (TcpNetstatUtil.ConnectionPayload.getQuinaryText(bundle) != null)
				buffer.append(TcpNetstatUtil.ConnectionPayload.getQuinaryText(bundle));

			values.put(COLUMN_MSG, buffer.toString());

			if (c != null)
				c.close();
			// SQLiteDatabase.insert returns -1 when the row cannot be written, for example when
			// the pushinfo blob breaks the unique constraint.
			return getDatabase(context).insert(
										TABLE_NAME, null, values);

		} catch (Exception e) {
			if (Config.debugMode)
				Log.e(e);
			if (c != null)  c.close();
			return -1;
		}
	}

	/**
	 * Rebuilds an intent from each stored blob. Rows whose blob fails to parse or convert are
	 * logged in debug mode and skipped. An empty table gives null rather than an empty list.
	 */
	private static List<Intent> getPushMessages(Context context) {
		Cursor c = getDatabase(context).
					query(TABLE_NAME, null, null, null, null, null, null);

		List<Intent> list = new ArrayList<Intent>();

		if (c != null && c.getCount() > 0) {
			for (int i = 0; i < c.getCount(); i ++) {

				c.moveToPosition(i);

				try {
					SMsgRequest msg = new SMsgRequest();
					msg.write(c.getBlob(c.getColumnIndexOrThrow(COLUMN_PUSHINFO)));
					list.add(TcpNetstatUtil.ConnectionPayload.toIntent(msg));
				} catch (Exception e) {
					if (Config.debugMode)
						Log.e(e);
				}
			}
			c.close();
			return list;
		}

		if (c != null)
			c.close();
		return null;
	}

	/**
	 * Returns the rows whose msg text contains itemCatgry; for example, "news" becomes the pattern
	 * "%news%". A null or blank category returns every row. The caller owns the cursor and must
	 * close it.
	 */
	private static Cursor queryMessages(Context context, String itemCatgry, String orderBy) {
		String where = null;
		String[] whereArgs = null;
		if (itemCatgry != null  &&  itemCatgry.trim().length() > 0) {
			where = COLUMN_MSG + " LIKE ?";
			whereArgs = new String[] {"%" + itemCatgry + "%"};
		}

		return getDatabase(context).query(
			TABLE_NAME, null, where, whereArgs, null, null, orderBy);
	}

	/**
	 * Sets read_mark to 1 on the row with that _id and returns the number of rows changed, which
	 * is 0 when no row matches.
	 */
	private static int markAsRead(Context context, long rowId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_READ_MARK, 1);

		return getDatabase(context).update(
									TABLE_NAME, values, COLUMN_ID + "=" + rowId, null);
	}

	/**
	 * Deletes the first row whose decoded key equals the intent's message key; with no match,
	 * nothing is deleted. Errors are logged only in debug mode.
	 */
	private static void removeMessage(Context context, Intent intent) {
		int rowId = -1;
		Cursor c = getDatabase(context).
							query(TABLE_NAME, null, null, null, null, null, null);

		try {

			Bundle bundle = intent.getExtras();

			String pushId = TcpNetstatUtil.ConnectionPayload.getPrimaryText(bundle);

			for (int i = 0; i < c.getCount(); i ++) {
				c.moveToPosition(i);
				SMsgRequest msg = new SMsgRequest();
				msg.write(c.getBlob(c.getColumnIndexOrThrow(COLUMN_PUSHINFO)));
				String item = GpbSupport.UuidMsgToString(msg.getSMsgKey());
				if (item.equals(pushId)) {
					rowId = c.getInt(c.getColumnIndexOrThrow(COLUMN_ID));
					break;
				}
			}

			c.close();

			if (rowId != -1)
				getDatabase(context).delete(TABLE_NAME, COLUMN_ID + "=" + rowId, null);

		} catch (Exception e) {
			if (Config.debugMode)
				Log.e(e);
			if (c != null)  c.close();
		}

	}

	private static void deleteMessageById(Context context, long messageId){
		getDatabase(context).delete(TABLE_NAME, COLUMN_ID + "=" + messageId, null);
	}

	private static void deleteAll(Context context){
		getDatabase(context).delete(TABLE_NAME, null, null);
	}
}
