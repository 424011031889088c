/*
 * Shows short toasts from text or a string resource, and skips them when the context is null.
 */
package com.velrevio.android.haiyue.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * this util class wraps android.widget.Toast
 * show() is a wrapper of Toast.makeText(...).show()
 */
public class Toasts {
    private Toasts() {
    }

    public static void show(Context mContext, @StringRes int resId) {
        // The text is resolved first and the call then delegates, so the null-context check
        // happens only after the lookup.
        show(mContext, Resources.string(resId));
    }

    public static void show(Context context, CharSequence msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
