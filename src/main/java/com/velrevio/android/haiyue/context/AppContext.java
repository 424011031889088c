package com.velrevio.android.haiyue.context;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Process-wide state of the app: the application context, the activity in front, and the screen rates that
 * utils.ScreenAdapter computes (widthRate stays negative until it has).
 */
public class AppContext {

    public static Context appContext;

    public static Activity activeActivity;

    /** Device width / 720; negative until ScreenAdapter has measured the screen. */
    public static float widthRate = -1f;

    public static float densityRate = 1f;

    /**
     * Whether the logged-in account is a child's account (MineFragment then shows the child layout). No account data
     * tells this apart, so every account gets the normal layout.
     */
    public static boolean isChild() {
        return false;
    }

    /** The installed versionName, or "" when it cannot be read. */
    public static String getAppVersionName() {
        try {
            String name = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
