/*
 * Stand-in for the afinal library, which no registry serves: reads objects from SQLite, opening the
 * database through the context for each query. A class's table bears its simple name, one column per
 * field; rows become new objects (no-argument constructor) with the String, int, long, double, float
 * and boolean fields filled in. An absent table reads as empty.
 */
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {

	private final Context context;
	private final String dbName;

	private FinalDb(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context, dbName);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	/** where is an SQL condition from the caller, used as given. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		ArrayList<T> list = new ArrayList<T>();
		String table = clazz.getSimpleName();
		SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		Cursor exists = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table });
		boolean found = exists.moveToFirst();
		exists.close();
		if (!found) {
			db.close();
			return list;
		}
		Cursor cursor = db.rawQuery("SELECT * FROM " + table + (where == null ? "" : " WHERE " + where), null);
		try {
			while (cursor.moveToNext()) {
				T item = clazz.getDeclaredConstructor().newInstance();
				for (Field field : clazz.getDeclaredFields()) {
					int column = cursor.getColumnIndex(field.getName());
					if (column < 0 || cursor.isNull(column) || Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					field.setAccessible(true);
					Class<?> type = field.getType();
					if (type == String.class) {
						field.set(item, cursor.getString(column));
					} else if (type == int.class || type == Integer.class) {
						field.set(item, cursor.getInt(column));
					} else if (type == long.class || type == Long.class) {
						field.set(item, cursor.getLong(column));
					} else if (type == double.class || type == Double.class) {
						field.set(item, cursor.getDouble(column));
					} else if (type == float.class || type == Float.class) {
						field.set(item, cursor.getFloat(column));
					} else if (type == boolean.class || type == Boolean.class) {
						field.set(item, cursor.getInt(column) != 0);
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}
}
