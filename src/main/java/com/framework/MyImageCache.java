/*
 * A two-level bitmap cache for Volley's ImageLoader. A size-bounded LruCache holds strong
 * references, and every bitmap that leaves it is moved into a map of soft references. getBitmap
 * checks the LRU first, then the soft map, and moves a still-live soft entry back into the LRU.
 * putBitmap writes only to the LRU. Both caches are static, so each new instance replaces the
 * caches that all instances share.
 */
package com.framework;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class MyImageCache implements ImageLoader.ImageCache {
	private long mSize; // 缓存的大小，单位MB
	private static LruCache<String, Bitmap> mLruCache;
	private static LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache;

	public MyImageCache(long size) {// 这里做个限制，就是只给image cache 一定的内存
		this.mSize = size;
		mSoftCache = new LinkedHashMap();
		// 传入的大小单位是MB，这里设置最大值是bytes
		mLruCache = new LruCache<String, Bitmap>((int) (mSize * 1024 * 1024)) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts each entry in bytes, so the constructor's byte budget applies. For
				// example, a 100x100 ARGB_8888 bitmap has 400 row bytes and counts as 40000.
				return value.getRowBytes() * value.getHeight(); // 返回的是这张图片所占的内存
			}

			// This also runs on an explicit remove and on a put that replaces a key, not only on
			// eviction. So the remove in getBitmap also leaves a soft copy of the bitmap.
			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
				// 当LruCache把Bitmap移除后，将软引用放入mSoftCache中
				if (oldValue != null) {
					SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(oldValue);
					mSoftCache.put(key, softBitmap);
				}
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> bitmapReference = null;
		// 先去mLruCache中去找
		synchronized (mLruCache) {
			bitmap = mLruCache.get(url);
			// A hit is removed and re-put so it moves to the most-recent end. The remove passes
			// through entryRemoved, which adds the key to mSoftCache.
			if (bitmap != null) {
				// 如果找到进行一次提前
				mLruCache.remove(url);
				mLruCache.put(url, bitmap);
				return bitmap;
			}
		}

		// 如果mLruCache中没有找到，那就到mSoftCache中找
		synchronized (mSoftCache) {
			bitmapReference = mSoftCache.get(url);
			if (bitmapReference != null) {
				bitmap = bitmapReference.get();
				if (bitmap != null) {
					// 拿出来以后就放到mLruCache的前面（因为这是最可能被用到）
					mLruCache.put(url, bitmap);
					// mSoftCache中用的了引用，所以要清除
					mSoftCache.remove(url);
					return bitmap;
				} else {
					// 如果缓存被回收了，就吧key从mSoftCache中别去
					mSoftCache.remove(url);
				}
			}
		}

		// Reached when both levels miss or the soft reference was cleared. It returns null, which
		// makes ImageLoader fetch the image over the network.
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mLruCache.put(url, bitmap);
	}

}
