// Stand-in for the company common library "com.tider.android.common" (not served): the app's preferences and
// SQL on the app's database file. A subclass may set dbPath to use another file.
package com.tider.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DataUtils {

    /** Database file name used when no path has been set. */
    protected static final String DB_NAME = "app.db";

    /** The database file: an absolute path, or a name under the app's databases folder; null means DB_NAME. */
    protected static String dbPath;

    private static SQLiteDatabase db;

    protected static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + ".data", Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void savePreference(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void savePreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getPreference(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static long getPreference(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static int getPreference(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    /** Opens the database file (creating it and its folder when absent), reused while the path stays the same. */
    protected static synchronized SQLiteDatabase getDatabase(Context context) {
        String name = dbPath != null ? dbPath : DB_NAME;
        File file = new File(name).isAbsolute() ? new File(name) : context.getDatabasePath(name);
        if (db != null && db.isOpen() && file.getPath().equals(db.getPath())) {
            return db;
        }
        if (db != null) {
            db.close();
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        return db;
    }

    public static boolean checkTableExists(Context context, String tableName) {
        Cursor cursor = getDatabase(context).rawQuery(
                "select count(*) from sqlite_master where type='table' and name=?", new String[] { tableName });
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public static void execSQL(Context context, String sql, Object... bindArgs) {
        if (bindArgs == null || bindArgs.length == 0) {
            getDatabase(context).execSQL(sql);
        } else {
            getDatabase(context).execSQL(sql, bindArgs);
        }
    }

    public static Cursor rawQuery(Context context, String sql, String[] selectionArgs) {
        return getDatabase(context).rawQuery(sql, selectionArgs);
    }
}
