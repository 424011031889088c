/*
 * Sets Glide's disk cache to 250 MB in a named subfolder of the app's internal cache directory,
 * and offers static helpers that delete or total the files in that folder. applyOptions is Glide's
 * configuration hook. The helpers rebuild the path from the shared constant, so renaming it
 * changes both sides.
 */
package com.velrevio.android.haiyue.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class CustomGlideModule implements GlideModule {

    public static final String BD_IMAGE_DISK_CACHE_DIR = "bd_auction_image_disk_cache";

    private static File getImageCacheDir(@NonNull Context context) {
        return new File(context.getCacheDir(), BD_IMAGE_DISK_CACHE_DIR);
    }

    /**
     * Only files directly in the folder are deleted; a missing folder makes listFiles return null,
     * so nothing happens.
     */
    public static void clearImageCache(@NonNull Context context) {
        File imageCacheDir = getImageCacheDir(context);
        File[] files = imageCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {file.delete();}
        }
    }

    /**
     * Returns 0 when the folder is missing, and sums only direct children without descending into
     * subfolders.
     */
    public static long getImageCacheSize(@NonNull Context context) {
        File imageCacheDir = getImageCacheDir(context);
        File[] files = imageCacheDir.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File file : files) {
            size = size + file.length();
        }
        return size;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 250 * 1024 * 1024 is 262,144,000 bytes, within int range.
        int cacheSize = 250 * 1024 * 1024;
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, BD_IMAGE_DISK_CACHE_DIR, cacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
