package com.velrevio.android.haiyue.album.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The images chosen for the moment being written, shared by the publish screen, the album and the gallery.
 * max counts how many of them the publish grid has shown so far.
 */
public class Bimp {
	public static int max = 0;
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	public static void clean() {
		tempSelectBitmap.clear();
		max = 0;
	}
}
