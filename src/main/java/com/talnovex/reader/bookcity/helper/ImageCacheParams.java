/*
 * Holds the settings an ImageCache is built from: a 5 MB memory cache, a 10 MB disk cache and
 * bitmaps compressed at quality 70 by default. The constructor fixes the disk directory, and
 * setMemCacheSizePercent replaces the memory size with a share of the app's memory class.
 */
package com.talnovex.reader.bookcity.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * The parameters an {@link ImageCache} is built with: which caches are on, their sizes, the disk
 * cache directory and how bitmaps are compressed on disk.
 */
public class ImageCacheParams {
	
	/**
	 * In kilobytes, the unit MemoryCache measures bitmaps in.
	 */
	int memCacheSize = 5 * 1024;
	/**
	 * In bytes.
	 */
	long diskCacheSize = 10 * 1024 * 1024;
	File diskCacheDir;
	Bitmap.CompressFormat compressFormat = ImageCache.COMPRESS_FORMAT;
	int compressQuality = 70;
	boolean memoryCacheEnabled = true;
	boolean diskCacheEnabled = true;
	/**
	 * false, so ImageLoader opens the disk cache on a background thread instead.
	 */
	boolean initDiskCacheOnCreate = false;

	/**
	 * @param uniqueName the disk cache's folder under the app's cache directory
	 */
	public ImageCacheParams(Context context, String uniqueName) {
		diskCacheDir = ImageCache.getDiskCacheDir(context, uniqueName);
	}

	/**
	 * Sizes the memory cache as a share of the app's memory class. For example, 0.25f of 32 MB
	 * gives 8 MB.
	 */
	public void setMemCacheSizePercent(Context context, float percent) {
		int memoryClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// memoryClass is in megabytes, so multiplying by 1024 gives the kilobytes MemoryCache
		// expects; a percent above 1 sizes the cache beyond the memory class.
		memCacheSize = Math.round(percent * memoryClass * 1024);
	}
}
