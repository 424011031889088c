/*
 * Delays and cancels main-thread actions through one shared, lazily made Handler; calling cancel
 * before any delay does nothing.
 */
package com.velrevio.android.haiyue.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public class StaticHandler {
    static Handler mStaticHandler;

    //延迟操作
    public static void delay(long time, @NonNull TimeUnit unit, @NonNull Runnable action) {
        // The Handler is bound to the main Looper, so actions run on the UI thread whatever thread
        // calls delay.
        if (mStaticHandler == null) {
            mStaticHandler = new Handler(Looper.getMainLooper());
        }
        mStaticHandler.postDelayed(action, unit.toMillis(time));
    }

    //取消指定的延迟事件
    public static void cancel(Runnable action) {
        if (mStaticHandler == null) {
            return;
        }
        mStaticHandler.removeCallbacks(action);
    }
}
