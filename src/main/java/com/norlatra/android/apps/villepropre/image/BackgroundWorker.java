package com.norlatra.android.apps.villepropre.image;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

/**
 * Requests to the ImageCache are sent as WorkerTask codes; see the code table above WorkerTask.
 */
public abstract class BackgroundWorker {

    private ImageCache imageCache;
    private ImageCache.CacheSettings cacheSettings;
    protected boolean pauseWork = false;
    private final Object lock = new Object();

    protected BackgroundWorker(Context context) {
        context.getResources();
    }

    protected void pause() {
        if (imageCache != null) {
            imageCache.pause();
        }
    }

    public void attach(FragmentManager fragmentManager, ImageCache.CacheSettings settings) {
        cacheSettings = settings;
        // The cache must exist before the start request is queued, otherwise startWorker finds it
        // null and does nothing.
        imageCache = new ImageCache(cacheSettings);
        // Start the worker in the background
        new WorkerTask().execute(new Object[]{1});
    }

    public void resetPauseWork(boolean value){
        setPauseWork(false);
    }


    public void destroy() {
        // Release clears imageCache, so later start or stop requests do nothing until attach runs
        // again.
        new WorkerTask().execute(new Object[]{3});
    }

    public void onVisibilityChanged(boolean visible) {
    }

    // Helper method to release the imageCache
    protected void releaseWorker() {
        if (imageCache != null) {
            imageCache.release();
            imageCache = null;
        }
    }

    public void setPauseWork(boolean pauseWork){
        // notifyAll runs only when pauseWork becomes false; setting it to true wakes no waiter.
        synchronized (lock){
            this.pauseWork = pauseWork;
            if(!this.pauseWork) {
                lock.notifyAll();
            }
        }
    }
    public void stop() {
        // Instruct the imageCache to stop in the background
        new WorkerTask().execute(new Object[]{2});
    }

    protected void stopWorker() {
        if (imageCache != null) {
            imageCache.stop();
        }
    }

    protected void startWorker() {
        //Start the worker
        if (imageCache != null) {
            imageCache.resume();
        }
    }

    // Runs a worker request in the background:
    // 0 = pause, 1 = start, 2 = stop, 3 = release
    protected class WorkerTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            // Codes outside 0 to 3 do nothing; a null or non-Integer first argument throws.
            switch ((Integer) params[0]) {
                case 3:
                    releaseWorker();
                    break;
                case 2:
                    stopWorker();
                    break;
                case 1:
                    startWorker();
                    break;
                case 0:
                    pause();
                    break;
            }
            return null;
        }
    }

}
