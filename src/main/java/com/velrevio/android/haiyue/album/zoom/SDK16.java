/*
 * Wraps View.postOnAnimation so a Runnable runs on the next animation frame, from Jelly Bean on.
 */
package com.velrevio.android.haiyue.album.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
