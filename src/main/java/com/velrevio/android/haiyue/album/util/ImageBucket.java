/*
 * Plain holder for a named group of images, its item list and a count starting at 0.
 */
package com.velrevio.android.haiyue.album.util;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
