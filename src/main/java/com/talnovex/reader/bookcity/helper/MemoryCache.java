/*
 * Sizes cached bitmaps in whole kilobytes, so the LRU limit, also in kilobytes, evicts the least
 * recently used bitmaps once their total passes it.
 */
package com.talnovex.reader.bookcity.helper;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The memory cache of an {@link ImageCache}: bitmaps by URL, measured in kilobytes.
 */
class MemoryCache extends LruCache<String, Bitmap> {

	/**
	 * @param cache the ImageCache this memory cache belongs to
	 * @param maxSize in kilobytes
	 */
	MemoryCache(ImageCache cache, int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// A bitmap under 1 KB still counts as 1, so every entry takes room.
		final int size = ImageCache.getBitmapSize(bitmap) / 1024;
		return size == 0 ? 1 : size;
	}
}
