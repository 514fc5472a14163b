package com.norlatra.android.apps.villepropre.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Memory cache of decoded images, sized as a share of the app's memory.
 */
public class ImageCache {

    private final CacheSettings settings;
    private LruCache<String, BitmapDrawable> memoryCache;

    ImageCache(CacheSettings settings) {
        this.settings = settings;
    }

    public synchronized void resume() {
        if (memoryCache == null) {
            memoryCache = new LruCache<String, BitmapDrawable>(settings.memoryCacheSizeKb) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return Math.max(1, value.getBitmap().getByteCount() / 1024);
                }
            };
        }
    }

    public synchronized void pause() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    /**
     * Only a memory cache is kept, so there is nothing to write out.
     */
    public void stop() {
    }

    public synchronized void release() {
        pause();
        memoryCache = null;
    }

    public static class CacheSettings {

        final String uniqueName;
        int memoryCacheSizeKb = 5 * 1024;

        public CacheSettings(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
        }

        /**
         * Share of the app's maximum memory, between 0.01 and 0.8.
         */
        public void setCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            memoryCacheSizeKb = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
