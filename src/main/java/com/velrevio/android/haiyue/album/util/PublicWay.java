/*
 * Process-wide static state: a shared mutable list of activities and a number preset to 9.
 */
package com.velrevio.android.haiyue.album.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num = 9;
}
