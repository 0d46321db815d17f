/*
 * Wraps one shared writable SQLite database, opened through DatabaseHelper on the game activity.
 * getInstance opens it lazily on first use. The query helpers return the first column of the first
 * row, and the execute methods turn SQL errors into false instead of throwing. close releases the
 * database and drops the singleton, so the next getInstance opens a new one.
 */
package org.cocos2dx.lib;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseManager {
	private static DatabaseManager instance = null;
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase database = null;

	public static DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
			instance.dbHelper = new DatabaseHelper(GameContext.getActivity());
			instance.database = instance.dbHelper.getWritableDatabase();
		}

		return instance;
	}

	/**
	 * Returns the first column of the first row as an int, or 0 when there is no row, which fits
	 * the count(*) queries in StatBlacklist.
	 */
	public final int queryCount(String statString) {
		int bRet = 0;
		Cursor cursor = database.rawQuery(statString, null);
		if (cursor.moveToNext()) {
			bRet = cursor.getInt(0);
		}
		cursor.close();
		return bRet;
	}

	/**
	 * Same as the method above, with the ? placeholders bound in order from selectionArgs.
	 */
	public final int queryCount(String statString, String[] selectionArgs) {
		int bRet = 0;
		Cursor cursor = database.rawQuery(statString, selectionArgs);
		if (cursor.moveToNext()) {
			bRet = cursor.getInt(0);
		}
		cursor.close();
		return bRet;
	}

	/** The first column of the first row as text, or null when there is no row. */
	public final String queryString(String statString, String[] selectionArgs) {
		String ret = null;
		Cursor cursor = database.rawQuery(statString, selectionArgs);
		if (cursor.moveToNext()) {
			ret = cursor.getString(0);
		}
		cursor.close();
		return ret;
	}

	public final void close() {
		// The check on dbHelper means a second close does nothing.
		if (dbHelper != null) {
			database.close();
			dbHelper.close();
			dbHelper = null;
			instance = null;
		}
	}

	/**
	 * Runs a statement that returns no rows. A SQLException is logged and reported as false.
	 */
	public final boolean execute(String excuteString) {
		boolean bRet = true;
		try {
			database.execSQL(excuteString);
		} catch (SQLException e) {
			GameContext.log("DBManager", e.toString());
			bRet = false;
		}
		return bRet;
	}

	public final boolean execute(String excuteString, Object[] bindArgs) {
		boolean bRet = true;
		try {
			database.execSQL(excuteString, bindArgs);
		} catch (SQLException e) {
			GameContext.log("DBManager", e.toString());
			bRet = false;
		}
		return bRet;
	}
}
