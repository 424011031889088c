package com.velrevio.android.haiyue.album.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the chosen images.
 */
public class FileUtils {

	/** Writes the bitmap as a JPEG file at path, creating its folder. */
	public static void saveBitmap(Bitmap bm, String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			Log.e(FileUtils.class.getName(), "保存图片失败 " + path, e);
		}
	}
}
