/*
 * Static SQLite access layer that keeps one open helper for one logical database at a time and
 * runs queries, inserts, updates, deletes and transactions on it. Every public operation first
 * calls checkSavedInstance, which opens the helper on first use, or closes and reopens it when a
 * different dbName is passed. So helper and currentDbName are shared state, and whichever caller
 * names another database switches it for everyone. All public methods are synchronized on the
 * class, so calls from different threads run one at a time.
 */
package com.pelrimex.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pelrimex.common.context.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p><b>类 名：</b>NewDataUtils</p>
 * 
 * <p><b>描 述：</b>用来完成数据文件的操作：查，改，删，增。主要是针对 对有特定意义的数据库，需要自建表结构</p>
 */
public class NewDataUtils {
	/**
	 * last_insert_rowid() is kept per connection, so this reports the row id of the latest insert
	 * made through the current helper's connection.
	 */
	private static final String SELECT_LAST_INSERT_ID = "SELECT LAST_INSERT_ROWID() AS id";

	private static OSSQLiteOpenHelper helper;
	private static String currentDbName;

	/**
	 * 创建、打开逻辑名为dbName的数据库。<br>
	 * <br>
	 * 且对应的数据库若没有指定表名验证参数null，就创建打开数据库。若传递了tableNameForValidate，在打开数据库时，就会检查tableNameForValidate表格，
	 * 如果该表不存在还是会创建本数据库<br>
	 * 
	 * @param context
	 * @param dbName
	 * @param tableNameForValidate
	 */
	public static synchronized void initializeDb(Context context,
			String dbName, String tableNameForValidate) {
		// Closing first means only one database is held open at a time; a later call that names
		// the previous dbName reopens it.
		closeDb();
		currentDbName = dbName;
		// The version is the app's version code, so each rise in version code makes the helper's
		// onUpgrade run the upgrade steps for every version in between.
		helper = new OSSQLiteOpenHelper(context, dbName, null,
				AppContext.getAppVersionCode());
		helper.setTableNameForValidation(tableNameForValidate);
		// Opening here runs onCreate, onUpgrade and onOpen at once, so schema creation and
		// validation happen at initialization rather than at the first query.
		SQLiteDatabase db = helper.getWritableDatabase();
		// Foreign key enforcement is switched on for the connection that was just opened.
		db.execSQL("PRAGMA foreign_keys = ON");
	}

	public static synchronized void closeDb() {
		if (null != helper)
			helper.close();
	}

	public static synchronized void execSQL(Context context, String dbName,
			String strSql, Object... bindobjs) throws SQLException {
		checkSavedInstance(context, dbName);
		// A null or empty bindobjs uses the overload without bind arguments.
		if (bindobjs != null && bindobjs.length != 0)
			helper.getWritableDatabase().execSQL(strSql, bindobjs);
		else
			helper.getWritableDatabase().execSQL(strSql);
	}

	// 在插入时，需要指定context:
	// 需要指定db的逻辑名：
	// 插入表格名方法：
	// 还有ContentValues 是填充的数据
	public static synchronized long insert(Context context, String dbName,
			String strTable, String nullColumnHack, ContentValues values) {
		checkSavedInstance(context, dbName);
		// Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
		return helper.getWritableDatabase().insert(strTable, nullColumnHack,
				values);
	}

	public static synchronized boolean insertBatch(Context context,
			String dbName, String strTable, String nullColumnHack,
			List<ContentValues> lstValues) {
		checkSavedInstance(context, dbName);
		boolean bSuccess = false;
		// A null or empty list returns false without starting a transaction.
		if (lstValues != null && !lstValues.isEmpty()) {
			bSuccess = true;
			try {
				helper.getWritableDatabase().beginTransaction();
				for (ContentValues cv : lstValues) {
					if (helper.getWritableDatabase().insert(strTable,
							nullColumnHack, cv) == -1) {// 有一条插入失败，则认为失败。
						bSuccess = false;
						break;
					}
				}
				// The batch commits only when every row inserted. Otherwise endTransaction rolls
				// back, so earlier rows are discarded too. For example, with 3 rows where the
				// second returns -1, the loop breaks, nothing is kept and false is returned.
				if (bSuccess)
					helper.getWritableDatabase().setTransactionSuccessful();
			} finally {
				// Running in finally ends the transaction even when an insert throws, so the
				// connection is not left inside an open transaction.
				if (helper.getWritableDatabase().inTransaction())
					helper.getWritableDatabase().endTransaction();
			}
		}
		return bSuccess;
	}

	// 需要指定context
	// 需要指定db的逻辑名
	// 需要删除列的指定table
	// 删除时的过滤条件
	// 过滤条件的值
	public static synchronized long delete(Context context, String dbName,
			String strTable, String whereClause, String... values) {
		// 对helper进行判断
		checkSavedInstance(context, dbName);
		return helper.getWritableDatabase()
				.delete(strTable, whereClause, values);
	}

	public static synchronized int update(Context context, String dbName,
			String strTable, ContentValues values, String whereClause,
			String... whereArgs) {
		checkSavedInstance(context, dbName);
		return helper.getWritableDatabase().update(strTable, values,
				whereClause, whereArgs);
	}

	// 没有查询结果时返回null
	public static synchronized ArrayList<HashMap<String, String>> getSqlResult(
			Context context, String dbName, String strSQL,
			String... valueArgsForBinding) {
		checkSavedInstance(context, dbName);
		Cursor c = helper.getReadableDatabase().rawQuery(strSQL,
				valueArgsForBinding);
		try {
			// Zero rows gives null, not an empty list, so callers must check for null before
			// iterating.
			if (c == null || c.getCount() == 0)
				return null;
			ArrayList<HashMap<String, String>> lstResult = new ArrayList<HashMap<String, String>>();
			while (c.moveToNext()) {
				HashMap<String, String> mapRow = new HashMap<String, String>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// Every value is read as a string; if a column name appears twice in the
					// result, the later column's value replaces the earlier one in the map.
					mapRow.put(c.getColumnName(i), c.getString(i));
				}
				lstResult.add(mapRow);
			}
			return lstResult;
		} finally {
			// The cursor is closed on every path, including the early null return.
			if (c != null && !c.isClosed())
				c.close();
		}
	}

	public static synchronized String getLastInsertId(Context context,
			String dbName) {
		checkSavedInstance(context, dbName);
		ArrayList<HashMap<String, String>> lstResult = getSqlResult(context,
				dbName, SELECT_LAST_INSERT_ID);
		// Relies on the SELECT always yielding exactly one row with an "id" column.
		return lstResult.get(0).get("id");
	}

	/**
	 * Pass the same dbName, or null, to begin, setTransactionSuccessful and end, because a
	 * different name closes and reopens the helper in the middle of the transaction.
	 */
	public static synchronized void beginTransaction(Context context,
			String dbName) {
		checkSavedInstance(context, dbName);
		helper.getWritableDatabase().beginTransaction();
	}

	public static synchronized void setTransactionSuccessful(Context context,
			String dbName) {
		checkSavedInstance(context, dbName);
		helper.getWritableDatabase().setTransactionSuccessful();
	}

	public static synchronized void endTransaction(Context context,
			String dbName) {
		checkSavedInstance(context, dbName);
		helper.getWritableDatabase().endTransaction();
	}

	/**
	 * A null dbName keeps the current database. On first use with a null name, the helper is
	 * created with a null name, which Android opens as an in-memory database.
	 */
	private static void checkSavedInstance(Context context, String dbName) {
		if (helper == null || (dbName != null && !dbName.equals(currentDbName)))
			initializeDb(context, dbName, null);
	}
}
