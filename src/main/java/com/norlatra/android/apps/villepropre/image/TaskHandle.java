package com.norlatra.android.apps.villepropre.image;

import android.support.v4.app.FragmentManager;

/**
 * The cache a BackgroundWorker drives: pause clears it, resume sets it up, stop flushes it and
 * release closes it.
 */
public interface TaskHandle {

    /**
     * The settings a cache is made from.
     */
    interface Callback {
    }

    static TaskHandle create(FragmentManager fragmentManager, Callback callback) {
        return new ImageCache((ImageCache.CacheSettings) callback);
    }

    void pause();

    void resume();

    void stop();

    void release();
}
