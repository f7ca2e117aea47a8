/*
 * Process-wide cache of bitmaps in memory, with least-recently-used eviction and a limit in bytes
 * set to a quarter of the maximum heap. getInstance creates the instance on the first call and
 * resizes it to the same limit on later calls. Every access synchronizes on the LruCache.
 */
package de.brilevia.data.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import de.brilevia.core.F;

public class BitmapMemoryCache implements MemoryCache<String,Bitmap>
{
    static BitmapMemoryCache instance;
    public static BitmapMemoryCache getInstance()
    {
        // Example: with a maximum heap of 268435456 bytes, the limit is 67108864 bytes.
        final int maxSize = (int)(Runtime.getRuntime().maxMemory() / 4);

        if(instance == null) {
            instance = new BitmapMemoryCache(maxSize);
        }else{
            // Resizing evicts least recently used entries until the total fits the new limit.
            instance.cache.resize(maxSize);
        }

        return instance;
    }

    final LruCache<String, Bitmap> cache;

    public BitmapMemoryCache(int maxSize)
    {
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number of items.
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public Bitmap get(String key) {
        // LruCache.get throws a NullPointerException for a null key, so a null key returns null
        // here instead.
        if(key == null)
            return null;

        synchronized (cache) {
            return cache.get(key);
        }
    }

    @Override
    public void put(String key, Bitmap bmp) {
        synchronized (cache)
        {
            // LruCache.put throws a NullPointerException if the key or the bitmap is null.
            cache.put(key, bmp);
        }
    }

    @Override
    public void clear() {
        synchronized (cache){
            cache.evictAll();
        }
    }

    @Override
    public void clear(F.Function2<String, Bitmap, Boolean> filter) {
        // Removing entries by filter is not supported: callers get an
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
