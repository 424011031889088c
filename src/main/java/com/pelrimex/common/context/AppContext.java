package com.pelrimex.common.context;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Process-wide state of the common framework. AbstractBaseActivity sets activeActivity and
 * activeContext in onCreate and onResume; the app extends this class with its own fields.
 */
public class AppContext {
	public static Activity activeActivity = null;
	public static Context activeContext = null;
	public static boolean startupReported = false;

	/* Design size that ScreenAdapter scales from. */
	public static int defaultScreenWidth = 1080;
	public static int defaultScreenHeight = 1920;

	public static void setDefaultScreenWidth(int width) {
		defaultScreenWidth = width;
	}

	public static void setDefaultScreenHeight(int height) {
		defaultScreenHeight = height;
	}

	/**
	 * Root of the external storage, without a trailing separator.
	 */
	public static String getAppSdPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * The app's private data directory, or the external storage root while no context is
	 * active. With create set, a missing directory is made.
	 */
	public static String getAppDataPath(boolean create) {
		File dir = activeContext != null ? activeContext.getFilesDir()
				: new File(getAppSdPath());
		if (create && !dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Returns 1 while no context is active or the package cannot be read.
	 */
	public static int getAppVersionCode() {
		try {
			return activeContext.getPackageManager().getPackageInfo(
					activeContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 1;
		}
	}
}
