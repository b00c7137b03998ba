/*
 * One shared least-recently-used map from key to Bitmap, capped by total pixel bytes so old
 * pictures drop out as new ones arrive.
 */
package com.ralvitra.sdk.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Pictures already read from storage, by path and file name. */
public class BitmapCache {
	private static final BitmapCache INSTANCE = new BitmapCache();
	/**
	 * 8 MiB measured by getByteCount: a 512 × 512 ARGB_8888 picture costs 1 MiB, so eight of them
	 * fill it.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public static BitmapCache instance() {
		return INSTANCE;
	}

	public Bitmap getBitmap(String key) {
		return cache.get(key);
	}

	public void addCacheBitmap(Bitmap bitmap, String key) {
		// A second put under the same key replaces the earlier picture.
		cache.put(key, bitmap);
	}
}
