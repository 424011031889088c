/*
 * Static helpers for the app's local storage: one shared SQLite database, one SharedPreferences
 * file, and Java-serialized objects kept as files under the app data path. Every SQL helper
 * reaches the database through getDb. On first use getDb resolves the file path from the active
 * part's code, seeds the file from a bundled asset if it is absent, and opens it. The handle then
 * stays cached in a static field until closeDb. Most helpers catch failures, log them and return a
 * sentinel such as false, -1 or null instead of throwing, so callers must check results. The
 * preference and serialization helpers likewise fall back to defaults or null.
 */
package com.pelrimex;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelrimex.common.utils.StringUtils;
import com.pelrimex.finance.context.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DataUtils {

	/**
	 * Filled lazily by getPreferences from the active activity, then kept for the process
	 * lifetime.
	 */
	private static SharedPreferences pelrimexPreferences = null;
	/**
	 * Computed once by getDb. closeDb does not clear it, so a reopen after closeDb uses the same
	 * file even if AppContext.activePart has changed since.
	 */
	private static String dataFilePath = null;
	private static File dataFile = null;
	/**
	 * Shared handle. When it is null or closed, the next getDb call reopens it.
	 */
	private static SQLiteDatabase pelrimexDb = null;

	/**
	 * Synchronized so concurrent callers go through one open-and-seed sequence and share one
	 * handle. An exception from openOrCreateDatabase is not caught here and reaches the caller.
	 */
	private synchronized static SQLiteDatabase getDb() {
		if (pelrimexDb == null || !pelrimexDb.isOpen()) {
			if (dataFilePath == null) {
				// With an active part whose code is, say, A1, the file name is nchinsesdb followed
				// by A1. Without an active part the bare name is used, so each part gets its own
				// database file.
				if (AppContext.activePart != null) {
					dataFilePath = StringUtils.contactForFile(
							AppContext.getAppDataPath(true), "nchinsesdb"
									+ AppContext.activePart.code);
				} else {
					dataFilePath = StringUtils.contactForFile(
							AppContext.getAppDataPath(true), "nchinsesdb");
				}
			}

			if (dataFile == null) {
				dataFile = new File(dataFilePath);
			}

			// On first use the file is seeded from the PelrimexCommonDb asset. Any failure,
			// including a null activeActivity, is swallowed; openOrCreateDatabase then opens
			// whatever is on disk, possibly a new empty database.
			if (!dataFile.exists()) {
				try {
					InputStream in = AppContext.activeActivity.getResources()
							.getAssets().open("PelrimexCommonDb");

					FileOutputStream fos = new FileOutputStream(dataFilePath);

					// Copies in 1 KB chunks. read returns -1 at end of stream, which ends the
					// loop.
					byte[] buffer = new byte[1024];
					int count;
					while ((count = in.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}

					in.close();
					fos.close();
				} catch (Exception e) {

				}
			}

			pelrimexDb = SQLiteDatabase.openOrCreateDatabase(dataFilePath, null);
		}

		try {
			// Asks SQLite to free non-essential memory on every access, not only when opening.
			SQLiteDatabase.releaseMemory();

			// If another thread holds the lock, this waits once for 10 ms and then returns the
			// handle regardless; it is not a retry loop.
			if (pelrimexDb.isDbLockedByOtherThreads())
				Thread.sleep(10);
		} catch (Exception e) {

		}

		return pelrimexDb;
	}

	/**
	 * Looks the name up in sqlite_master. A failed query gives a null cursor, which raises a
	 * NullPointerException that the catch turns into false, so false means either absent or
	 * unknown.
	 */
	public static boolean checkTableExists(String strTableName) {
		boolean result = false;

		String strSql = "select * from sqlite_master where tbl_name=?";
		Cursor cursor = null;

		try {
			cursor = rawQuery(strSql, strTableName);
			if (cursor.getCount() == 0) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
			result = false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Returns null when the query fails. Otherwise the caller owns the cursor and must close it.
	 */
	public static Cursor rawQuery(String strSql, String... values) {
		Cursor cursor = null;

		try {
			cursor = getDb().rawQuery(strSql, values);
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "查询数据库时出现错误！", e);
		}

		return cursor;
	}

	/**
	 * Returns true only if the statement ran without throwing.
	 */
	public synchronized static boolean execSQL(String strSql, Object... values) {
		boolean result = false;

		try {
			// An empty or null values array takes the single-argument form, so statements without
			// placeholders need no bind array.
			if (values == null || values.length == 0)
				getDb().execSQL(strSql);
			else
				getDb().execSQL(strSql, values);

			result = true;
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "执行SQL语句时出现错误！", e);
		}

		return result;
	}

	/**
	 * Returns the new row ID from SQLiteDatabase.insert, or -1 when the insert fails or throws.
	 */
	public synchronized static long insert(String strTable,
			String strNullColumnHack, ContentValues values) {
		long result = -1;

		try {
			result = getDb().insert(strTable, strNullColumnHack, values);
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "执行插入语句时出现错误！", e);
		}

		return result;
	}

	/**
	 * Returns the number of rows removed, widened to long, or -1 on an exception.
	 */
	public synchronized static long delete(String strTable,
			String strWhereClause, String... values) {
		long result = -1;

		try {
			result = getDb().delete(strTable, strWhereClause, values);
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "执行删除语句时出现错误！", e);
		}

		return result;
	}

	/**
	 * Returns the number of rows changed, or -1 on an exception; 0 means the where clause matched
	 * nothing.
	 */
	public synchronized static int update(String strTable,
			ContentValues content, String strWhereClause, String... values) {
		int result = -1;

		try {
			result = getDb()
					.update(strTable, content, strWhereClause, values);
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "执行更新语句时出现错误！", e);
		}

		return result;
	}

	/**
	 * Turns each row into a map from column name to string value. Unlike rawQuery, the query call
	 * itself is not wrapped, so an SQL error reaches the caller.
	 */
	public static ArrayList<HashMap<String, String>> getSqlResult(String sql,
			String... values) {
		Cursor cursor = getDb().rawQuery(sql, values);
		ArrayList<HashMap<String, String>> lstResult = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> mapRow;

		if (cursor != null) {
			try {
				// Zero rows yields null rather than an empty list, so callers must null-check. The
				// finally block still closes the cursor on this early return.
				if (cursor.getCount() == 0)
					return null;

				// An error while reading rows is swallowed, and the rows read so far are returned.
				while (cursor.moveToNext()) {
					mapRow = new HashMap<String, String>();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						mapRow.put(cursor.getColumnName(i), cursor.getString(i));
					}
					lstResult.add(mapRow);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} else {
			lstResult = null;
		}

		return lstResult;
	}

	/**
	 * Clears the handle so the next getDb reopens the file. It is synchronized with getDb, so a
	 * close cannot interleave with an open.
	 */
	public synchronized static void closeDb() {
		if (pelrimexDb != null) {
			pelrimexDb.close();
			pelrimexDb = null;
		}
	}

	/**
	 * Returns null while there is no active activity and leaves the cache empty, so a later call
	 * can try again. The save and get helpers below then hit a NullPointerException inside their
	 * try block: saves are dropped with a log entry, and gets return the supplied default.
	 */
	private static SharedPreferences getPreferences() {
		if (pelrimexPreferences == null) {
			if (AppContext.activeActivity == null) {
				return null;
			}
			pelrimexPreferences = AppContext.activeActivity
					.getSharedPreferences("PelrimexCommonPreferences",
							Context.MODE_PRIVATE);
		}
		return pelrimexPreferences;
	}

	public static void savePreference(String strName, Boolean bValue) {
		try {
			// commit writes synchronously, and its boolean result is ignored.
			getPreferences().edit().putBoolean(strName, bValue).commit();
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "保存偏好设置时出错！", e);
		}
	}

	public static boolean getPreference(String strName, boolean bDefValue) {
		try {
			// The default parameter is reused as the result, so on any failure the caller's
			// default comes back unchanged.
			bDefValue = getPreferences().getBoolean(strName, bDefValue);
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "获取偏好设置时出错！", e);
		}

		return bDefValue;
	}

	public static void savePreference(String strName, float fValue) {
		try {
			getPreferences().edit().putFloat(strName, fValue).commit();
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "保存偏好设置时出错！", e);
		}
	}

	public static float getPreference(String strName, float fDefValue) {
		try {
			fDefValue = getPreferences().getFloat(strName, fDefValue);
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "获取偏好设置时出错！", e);
		}

		return fDefValue;
	}

	public static void savePreference(String strName, int iValue) {
		try {
			getPreferences().edit().putInt(strName, iValue).commit();
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "保存偏好设置时出错！", e);
		}
	}

	public static int getPreference(String strName, int iDefValue) {
		try {
			iDefValue = getPreferences().getInt(strName, iDefValue);
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "获取偏好设置时出错！", e);
		}

		return iDefValue;
	}

	public static void savePreference(String strName, long lValue) {
		try {
			getPreferences().edit().putLong(strName, lValue).commit();
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "保存偏好设置时出错！", e);
		}
	}

	public static long getPreference(String strName, long lDefValue) {
		try {
			lDefValue = getPreferences().getLong(strName, lDefValue);
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "获取偏好设置时出错！", e);
		}

		return lDefValue;
	}

	public static void savePreference(String strName, String strValue) {
		try {
			getPreferences().edit().putString(strName, strValue).commit();
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "保存偏好设置时出错！", e);
		}
	}

	public static String getPreference(String strName, String strDefValue) {
		try {
			strDefValue = getPreferences().getString(strName, strDefValue);
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "获取偏好设置时出错！", e);
		}

		return strDefValue;
	}

	public static void saveSerializable(String strName, Serializable oData) {
		try {
			// The name is appended to the data path string as is, with no separator added here.
			String filePath = AppContext.getAppDataPath(true) + strName;

			FileOutputStream fos = new FileOutputStream(filePath);
			ObjectOutputStream sos = new ObjectOutputStream(fos);

			sos.writeObject(oData);
			sos.close();
		} catch (Exception e) {
			Log.e("PelrimexAndroidCommon", "保存序列化对象的时候出错", e);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T getSerializable(String strName) {
		Object oResult = null;

		try {
			String filePath = AppContext.getAppDataPath(true) + strName;
			File file = new File(filePath);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(fis);
				oResult = ois.readObject();
				ois.close();
			} else {
				oResult = null;
			}
		} catch (Exception e) {
			Log.d("PelrimexAndroidCommon", "获得序列化对象的时候出错");
		}

		return (T) oResult;
	}

	static String[] bigNum = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/**
	 * Returns the plain decimal form: for example, 25 gives "25" and -3 gives "-3".
	 */
	public static String getNUM(int number) {
		return Integer.toString(number);
	}
}
