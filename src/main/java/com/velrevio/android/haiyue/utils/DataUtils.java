package com.velrevio.android.haiyue.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's preferences and database (com.tider.android.common.DataUtils), with the database file named after the
 * package and serialized objects stored as Base64 text.
 */
public class DataUtils extends com.tider.android.common.DataUtils {

    /** Uses "<packageName>.db" in the app's databases folder for every table (books and media). */
    public static void initDBFilePath(String packageName) {
        dbPath = packageName + ".db";
    }

    public static void saveSerializable(Context context, String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            savePreference(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot serialize " + key, e);
        }
    }
}
