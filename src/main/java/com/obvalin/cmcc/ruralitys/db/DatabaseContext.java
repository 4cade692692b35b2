/*
 * Context wrapper that puts database files under CommonData.DB_FILE_SRC instead of the app's
 * private database folder; both openOrCreateDatabase overloads use that path.
 */
package com.obvalin.cmcc.ruralitys.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.cmcc.ruralitys.common.CommonData;

import java.io.File;

/**
 * 数据库文件放在 CommonData.DB_FILE_SRC 下的Context
 */
public class DatabaseContext extends ContextWrapper {

	public DatabaseContext(Context base) {
		super(base);
	}

	@Override
	public File getDatabasePath(String name) {
		// For example, the name "app.db" resolves to DB_FILE_SRC/app.db.
		return new File(CommonData.DB_FILE_SRC, name);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		// mode is ignored; the file is opened or created directly at the redirected path.
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) {
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
	}
}
