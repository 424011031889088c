package com.pelrimex.common.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.pelrimex.common.context.AppContext;

/**
 * Scales sizes given in design pixels (AppContext's default screen, 1080 x 1920 unless set) to
 * the device. Widths follow the short side and heights the long side, so a layout keeps its
 * size when the screen turns; the device size is read fresh on every call, in the current
 * orientation.
 */
public class ScreenAdapter {

	private static ScreenAdapter adapter = null;

	private ScreenAdapter() {
	}

	/**
	 * Works before any activity exists (then from the system display metrics).
	 */
	public static ScreenAdapter getInstance() {
		if (adapter == null) {
			adapter = new ScreenAdapter();
		}
		return adapter;
	}

	private DisplayMetrics metrics() {
		if (AppContext.activeActivity != null) {
			return AppContext.activeActivity.getResources().getDisplayMetrics();
		}
		return Resources.getSystem().getDisplayMetrics();
	}

	/**
	 * Negative values (MATCH_PARENT, WRAP_CONTENT) and 0 are returned as they are; a positive
	 * value never scales below 1.
	 */
	private int scale(int value, int deviceSize, int designSize) {
		if (value <= 0) {
			return value;
		}
		return Math.max(1, Math.round(value * (float) deviceSize / designSize));
	}

	public int ComputeWidth(int oldWidth) {
		DisplayMetrics dm = metrics();
		return scale(oldWidth, Math.min(dm.widthPixels, dm.heightPixels),
				AppContext.defaultScreenWidth);
	}

	public int ComputeHeight(int oldHeight) {
		DisplayMetrics dm = metrics();
		return scale(oldHeight, Math.max(dm.widthPixels, dm.heightPixels),
				AppContext.defaultScreenHeight);
	}

	public int getDeviceWidth() {
		return metrics().widthPixels;
	}

	public int getDeviceHeight() {
		return metrics().heightPixels;
	}

	/**
	 * @return 0: landscape, 1: portrait
	 */
	public int getScreenOrientation() {
		DisplayMetrics dm = metrics();
		return dm.widthPixels > dm.heightPixels ? 0 : 1;
	}

	public int dip2px(float dpValue) {
		return (int) (dpValue * metrics().density + 0.5f);
	}
}
