package de.brilevia.imageloader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * An LRU of bitmaps keyed by file-name key, with sizes counted in kilobytes.
 */
public class ImageMemoryCache {

	public LruCache<String, Bitmap> memoryCache;

	public void initMemoryCache() {
		
		if (memoryCache != null) {
			return;
		}

		// use an eighth of the available memory for the app, in kilobytes
		final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 8;
		
		// Example: a 64 MB heap limit gives 65536 KB / 8 = 8192 KB.
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {

			// A 512x512 ARGB_8888 bitmap counts 2048*512/1024 = 1024. Bitmaps under 1 KB count 0.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// return a size of the Bitmap.
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (memoryCache != null) {
			if (bitmap != null && key != null) {
				// retreve the bitmap if it is into the memory
				final Bitmap temp = getBitmapFromMemCache(key);

				// An existing entry is kept and never replaced.
				if (temp == null) {
					// Add bitmap to memory
					memoryCache.put(key, bitmap);
				}
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (memoryCache == null) {
			return null;
		}

		return (key == null) ? null : memoryCache.get(key);
	}

	/**
	 * @param keyFile
	 *            key file to retreve bitmap
	 * 
	 * @return {@code true} if bitmap is into the memory deleted
	 */
	public boolean removeBitmapFromMemCache(String keyFile) {
		if (memoryCache == null || keyFile == null) {
			return false;
		}

		if (getBitmapFromMemCache(keyFile) != null) {
			memoryCache.remove(keyFile);
			return true;
		}
		return false;
	}

	public boolean clearAllMemoryCache() {
		if (memoryCache == null || memoryCache.size() == 0) {
			return false;
		}
		memoryCache.evictAll();
		return true;
	}
}
