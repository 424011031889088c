/*
 * Shortcuts that resolve string and color resource ids against AppContext.appContext, which must
 * be set before first use.
 */
package com.velrevio.android.haiyue.utils;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;

import com.velrevio.android.haiyue.context.AppContext;

/**
 * The app's resources read through the application context.
 */
public class Resources {

    public static String string(@StringRes int resId) {
        return AppContext.appContext.getString(resId);
    }

    public static int color(@ColorRes int resId) {
        // Returns the packed ARGB int, ready for Font.color.
        return AppContext.appContext.getResources().getColor(resId);
    }
}
