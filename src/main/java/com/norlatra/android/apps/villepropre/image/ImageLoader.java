package com.norlatra.android.apps.villepropre.image;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * Image worker with a memory cache; the cache requests run in the background.
 */
public class ImageLoader extends ImageWorker {

    private boolean fadeIn = true;

    public ImageLoader(Context context, int squareSize) {
        super(context, squareSize);
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.CacheSettings settings) {
        attach(fragmentManager, settings);
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /**
     * While paused, pauseWork is true and work waits.
     */
    public void setPaused(boolean paused) {
        setPauseWork(paused);
    }

    public boolean isPaused() {
        return pauseWork;
    }

    public void clearCache() {
        new WorkerTask().execute(new Object[]{0});
    }

    public void flushCache() {
        stop();
    }

    public void closeCache() {
        destroy();
    }
}
