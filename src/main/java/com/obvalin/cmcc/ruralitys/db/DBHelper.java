/*
 * Manages the local SQLite database that holds a single shopping-cart table, and offers thin
 * query, insert, delete and update wrappers that accept any table name. The CREATE TABLE text and
 * CART_PROJECTION are built from the same column constants, so renaming a constant changes both.
 * Each wrapper calls getWritableDatabase or getReadableDatabase on every call and leaves the
 * database open. Cursors returned by query belong to the caller, who must close them.
 */
package com.obvalin.cmcc.ruralitys.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * onUpgrade runs only when this value is raised above the version stored on the device.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String DATABASE_NAME = "tyshop.db";

	public static final String CART_TABLE = "shoppingcart";

	public static final String COL_COMMODITY_ID = "_id";
	public static final String COL_COMMODITY_NAME = "name";
	public static final String COL_COMMODITY_CODE = "code";
	public static final String COL_COMMODITY_PRICE = "price";
	public static final String COL_COMMODITY_MARKET_PRICE = "marketprice";
	public static final String COL_COMMODITY_URL = "url";
	public static final String COL_COMMODITY_SHOP = "shop";
	public static final String COL_COMMODITY_SHOPCODE = "shopcode";
	public static final String COL_COMMODITY_DESC = "desc";
	public static final String COL_COMMODITY_IMG = "image";
	public static final String COL_COMMODITY_TYPE_CODE = "typeCode";
	public static final String COL_COMMODITY_STORE = "store";
	public static final String COL_COMMODITY_COUNT = "count";

	/**
	 * The column order here differs from the CREATE order (count comes before typeCode), so a
	 * cursor queried with this projection must be read by index in this order.
	 */
	public static final String[] CART_PROJECTION = new String[] {
			COL_COMMODITY_ID, COL_COMMODITY_NAME, COL_COMMODITY_CODE,
			COL_COMMODITY_PRICE, COL_COMMODITY_MARKET_PRICE, COL_COMMODITY_URL,
			COL_COMMODITY_SHOP, COL_COMMODITY_SHOPCODE, COL_COMMODITY_DESC,
			COL_COMMODITY_IMG, COL_COMMODITY_COUNT, COL_COMMODITY_TYPE_CODE,
			COL_COMMODITY_STORE };

	/**
	 * IF NOT EXISTS lets createTable run repeatedly without error; _id is AUTOINCREMENT, so SQLite
	 * does not reuse the IDs of deleted rows.
	 */
	public static final String CREATE_TABLE_CART = "CREATE TABLE IF NOT EXISTS "
			+ CART_TABLE
			+ "("
			+ COL_COMMODITY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COL_COMMODITY_NAME
			+ " TEXT,"
			+ COL_COMMODITY_CODE
			+ " TEXT,"
			+ COL_COMMODITY_PRICE
			+ " TEXT,"
			+ COL_COMMODITY_MARKET_PRICE
			+ " TEXT,"
			+ COL_COMMODITY_URL
			+ " TEXT,"
			+ COL_COMMODITY_SHOP
			+ " TEXT,"
			+ COL_COMMODITY_SHOPCODE
			+ " TEXT,"
			+ COL_COMMODITY_DESC
			+ " TEXT,"
			+ COL_COMMODITY_IMG
			+ " TEXT,"
			+ COL_COMMODITY_TYPE_CODE
			+ " TEXT,"
			+ COL_COMMODITY_STORE
			+ " TEXT," + COL_COMMODITY_COUNT + " INTEGER)";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + CART_TABLE);
		db.execSQL(CREATE_TABLE_CART);
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return getWritableDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any stored version below 3 rebuilds the cart table, discarding its rows.
		if (oldVersion < 3) {
			db.execSQL("DROP TABLE IF EXISTS " + CART_TABLE);
			db.execSQL(CREATE_TABLE_CART);
		}
	}

	public void reCreateTable(String tablename) {
		SQLiteDatabase db = getWritableDatabase();

		// Any other table name is ignored, so nothing is dropped or created for it.
		if (tablename.equals(CART_TABLE)) {
			db.execSQL("DROP TABLE IF EXISTS " + CART_TABLE);
			db.execSQL(CREATE_TABLE_CART);
		}
	}

	public void createTable() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(CREATE_TABLE_CART);
	}

	public Cursor query(String tableName, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(tableName, projection, selection,
				selectionArgs, null, null, sortOrder);
		return cursor;
	}

	public long insert(String tablename, ContentValues cv) {
		long result = 0;
		SQLiteDatabase db = getWritableDatabase();
		try {
			// SQLiteDatabase.insert returns the new row ID, or -1 on failure; result stays 0 only
			// if an exception escapes the call.
			result = db.insert(tablename, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public void delete(String tablename, String where, String whereValue[]) {
		SQLiteDatabase db = getWritableDatabase();
		// Unlike insert, errors here are not caught, and the count of affected rows is not
		// returned.
		db.delete(tablename, where, whereValue);
	}

	public void update(String tablename, ContentValues cv, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(tablename, cv, selection, selectionArgs);
	}
}
