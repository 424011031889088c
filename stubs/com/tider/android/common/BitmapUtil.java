// Stand-in for the company common library "com.tider.android.common" (not served): bitmap loading.
package com.tider.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /** Decodes a local image file; null when it is missing or not an image. */
    public static Bitmap getBitmapFromFile(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }
}
