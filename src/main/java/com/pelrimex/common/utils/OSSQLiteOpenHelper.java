/*
 * SQLiteOpenHelper that builds a database's schema from an asset script named after the database
 * and upgrades it from XML asset scripts. initializeDB runs on creation, and again on each open
 * when validateDb cannot find the table given to setTableNameForValidation. onUpgrade walks every
 * version between the old and new version, and upgradeToVersion picks a per-database script or a
 * common one for each step. The context comes from AppContext.activeContext when that is set,
 * otherwise from the weakly held constructor context.
 */
package com.pelrimex.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.pelrimex.common.context.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * <p><b>类 名：</b>OSSQLiteOpenHelper</p>
 * 
 * <p><b>描 述：</b>用以创建、验证SQlite数据库
 * 1.从asset文件“dbName.sql”中执行数据库建表sql。
 * 2.还执行升级操作
 * 3.在onCreate和onOpen中执行建表。
 * </p>
 */
class OSSQLiteOpenHelper extends SQLiteOpenHelper {
	/**
	 * Held weakly so the helper does not keep the context alive; if it has been collected and no
	 * active context exists, creation only logs an error.
	 */
	private WeakReference<Context> context;
	private String tableName;//用以验证数据库的表名
	private String dbName;
	
	OSSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.dbName = name;
		this.context = new WeakReference<Context>(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		initializeDB(db);
	}

	private void initializeDB(SQLiteDatabase db) {
		// 正常是activeContext不为null，再找不到使用new WeakReference<Context>.get().
		Context context = AppContext.activeContext == null ? this.context
				.get() : AppContext.activeContext;
		if (null==context) {
			Log.e(getClass().getSimpleName(),
					"创建数据库失败，没有可用的context。dbName: "+dbName);
		} else {
			String sql = null;
			try {
				InputStream ips = context.getResources().getAssets()
						.open(dbName+".sql");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int iBuffer = -1;
				// The byte-by-byte read stops at end of stream (-1) and also at the first zero
				// byte.
				while (0 < (iBuffer = ips.read())) {
					baos.write(iBuffer);
				}
				// The bytes are decoded with the platform default charset.
				sql = baos.toString();
			} catch (IOException e) {
				Log.e(getClass().getSimpleName(), "创建数据库失败，建表sql打开失败。", e);
			}
			if (!TextUtils.isEmpty(sql)) {
				// Splitting happens on every semicolon, so a semicolon inside a string literal or
				// trigger body would cut a statement in two.
				String[] arrSQL = sql.split(";");
				// The first failing statement stops the remaining ones, and the error is logged
				// rather than thrown, so the database still opens.
				try {
					for (String strSQL : arrSQL) {
						db.execSQL(strSQL);
					}
				} catch (SQLException e) {
					Log.e(getClass().getSimpleName(), "创建数据库失败，建表sql执行失败。", e);
				}
			}
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Runs after the base onOpen. A missing validation table makes the creation script run
		// again against the existing database.
		if (!validateDb(db)) {
			initializeDB(db);
		}
	}

	/**
	 * 设置用以验证数据库的表名
	 * @param newTableName
	 */
	void setTableNameForValidation(String newTableName) {
		tableName = newTableName;
	}
	
	private boolean validateDb(SQLiteDatabase db) {
		boolean bDbValid = true;
		// A null or empty tableName skips the check and counts the database as valid.
		if (!TextUtils.isEmpty(tableName)) {
			String strSql = "select * from sqlite_master where tbl_name=?";
			Cursor c = null;
			try {
				c = db.rawQuery(strSql, new String[] { tableName });
				if (c.getCount() == 0)
					bDbValid = false;
			} catch (Exception e) {
				// A failed query counts as invalid, which triggers the creation script.
				bDbValid = false;
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
		}
		return bDbValid;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For example, old version 3 and new version 5 runs the steps for 4 and then 5, in that
		// order.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			upgradeToVersion(db, i);
		}
	}

	private void upgradeToVersion(SQLiteDatabase db, int version) {//去特定文件读取并执行
		// For version 4 and a dbName of X, DBUpgradeScripts_4_X.xml is looked up first, then
		// DBUpgradeScripts_4.xml. If neither exists in the asset root, the step does nothing.
		String commFileName = String.format("DBUpgradeScripts_%1$s.xml",
				version);
		String dbFileName = String.format("DBUpgradeScripts_%1$s.xml", version
				+ "_" + dbName);
		InputStream ips = null;
		// The same context as initializeDB: activeContext, else the helper's own.
		Context context = AppContext.activeContext == null ? this.context
				.get() : AppContext.activeContext;
		try {
			// 判断文件是否存在
			String[] fileList = context.getResources()
					.getAssets().list("");
			String fileNameForUse = null;//若不同DB有各自升级脚本，使用，若没用默认公共的
			if (Arrays.asList(fileList).contains(dbFileName)) {
				fileNameForUse = dbFileName;
			} else if (Arrays.asList(fileList).contains(commFileName)) {
				fileNameForUse = commFileName;
			}
			// 如果文件存在则解析
			if (!TextUtils.isEmpty(fileNameForUse)) {
				ips = context.getResources().getAssets().open(fileNameForUse);
				XmlPullParser xmlPullParser = Xml.newPullParser();
				xmlPullParser.setInput(ips, "UTF-8");
				int eventType = xmlPullParser.next();
				String strTagName = "";
				// Only text directly inside an element named sql is executed, in document order.
				// END_TAG clears the tag name, so text after a closing tag is ignored.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						strTagName = xmlPullParser.getName();
						break;
					case XmlPullParser.END_TAG:
						strTagName = "";
						break;
					case XmlPullParser.TEXT:
						if (strTagName.equals("sql")) {
							String strSql = xmlPullParser.getText();
							// execSQL runs a single statement, so each sql element should hold one
							// statement.
							db.execSQL(strSql.trim());
						}
						break;
					}
					eventType = xmlPullParser.next();
				}
			}
		} catch (Exception e) {
			// An exception ends the upgrade: thrown on, it rolls back the upgrade transaction, so
			// the version is not raised and the steps run again at the next open.
			Log.e(getClass().getSimpleName(), "数据库升级脚本执行出现异常", e);
			throw new SQLException("数据库升级脚本执行出现异常", e);
		}
	}
}
