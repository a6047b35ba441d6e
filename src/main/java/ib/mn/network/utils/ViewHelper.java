/*
 * Holds two private static debugging helpers. One fills an Activity's fields with views whose
 * resource id name matches the field name and whose class equals the field's type exactly. The
 * other logs every column of every row of a Cursor, leaving it on the last row.
 */
package ib.mn.network.utils;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;

import ib.android.util.Log;

import java.lang.reflect.Field;

public final class ViewHelper {

	private static void injectViews(Activity a) {

		Field[] fields = a.getClass().getDeclaredFields();
		for (Field f : fields) {
			String fieldName = f.getName();
			int resId = a.getResources().getIdentifier(fieldName, "id", a.getPackageName());
			if (resId != 0) {
				View v = a.findViewById(resId);
				if (v != null && v.getClass() == f.getType()) {
					f.setAccessible(true);
					try {
						f.set(a, v);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static void logCursor(Cursor c) {
		String[] colNames = c.getColumnNames();
		for (int index = 0; index < c.getCount(); index++) {
			c.moveToPosition(index);
			for (String name : colNames) {
				Log.e("test", name + "/" + c.getString(c.getColumnIndexOrThrow(name)));
			}
		}
	}

}
