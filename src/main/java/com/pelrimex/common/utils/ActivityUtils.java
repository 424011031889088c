/*
 * Each shorter overload passes null for what it omits to the four-argument form. That form builds
 * an explicit Intent, copies the Bundle into its extras, adds each flag, and starts the activity
 * from the given one.
 */
package com.pelrimex.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens another activity with optional extras and intent flags.
 */
public class ActivityUtils {

	public static void changeActivity(Activity from, Class<?> to) {
		changeActivity(from, to, null, null);
	}

	public static void changeActivity(Activity from, Class<?> to, Bundle params) {
		changeActivity(from, to, params, null);
	}

	public static void changeActivity(Activity from, Class<?> to, Bundle params, int[] flags) {
		Intent intent = new Intent(from, to);
		if (params != null) {
			intent.putExtras(params);
		}
		if (flags != null) {
			for (int flag : flags) {
				intent.addFlags(flag);
			}
		}
		from.startActivity(intent);
	}
}
