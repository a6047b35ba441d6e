package ib.push.helper.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three manifest providers: insert, query, update and delete through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class ProviderRoundTripTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private String read(Uri uri, String column, String[] id) {
		Cursor cursor = resolver.query(uri, new String[] {column}, "_id=?", id, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private void roundTrip(String authority, String column) {
		Uri uri = Uri.parse("content://" + authority);
		ContentValues values = new ContentValues();
		values.put(column, "first");
		Uri row = resolver.insert(uri, values);
		assertEquals(authority, row.getAuthority());
		String[] id = {row.getLastPathSegment()};
		assertEquals("first", read(uri, column, id));

		values.put(column, "second");
		assertEquals(1, resolver.update(uri, values, "_id=?", id));
		assertEquals("second", read(uri, column, id));

		assertEquals(1, resolver.delete(uri, "_id=?", id));
		assertEquals(null, read(uri, column, id));
	}

	@Test
	public void pushMessages() {
		roundTrip("net.infobank.lab.ibiztest.push_message", "title");
	}

	@Test
	public void sessionLogHasTheVersion10Table() {
		roundTrip("net.infobank.lab.ibiztest.session_log", SessionLogColumns.ACTIVE_NETWORK);
	}

	@Test
	public void pushLog() {
		roundTrip("ib.push.client.ibpush.log", "message");
	}
}
