package com.velrevio.android.haiyue.album.util;

import android.graphics.Bitmap;

/**
 * One chosen image: where it lies on the device and the bitmap shown and uploaded for it.
 */
public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
