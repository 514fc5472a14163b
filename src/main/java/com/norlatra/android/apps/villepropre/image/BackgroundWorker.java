package com.norlatra.android.apps.villepropre.image;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * Requests to the TaskHandle are sent as WorkerTask codes; see the code table above WorkerTask.
 */
public abstract class BackgroundWorker {

    private TaskHandle pauseWorker;
    private TaskHandle.Callback callback;
    protected boolean running = false;
    private final Object lock = new Object();

    protected BackgroundWorker(Context context) {
        context.getResources();
    }

    protected void pause() {
        if (pauseWorker != null) {
            pauseWorker.pause();
        }
    }

    public void attach(FragmentManager fragmentManager, TaskHandle.Callback cb) {
        callback = cb;
        // The handle must exist before the start request is queued, otherwise startWorker finds it
        // null and does nothing.
        pauseWorker = TaskHandle.create(fragmentManager, callback);
        // Start the worker in the background
        new WorkerTask().execute(new Object[]{1});
    }

    public void resetRunning(boolean value){
        setRunning(false);
    }


    public void destroy() {
        // Release clears pauseWorker, so later start or stop requests do nothing until attach runs
        // again.
        new WorkerTask().execute(new Object[]{3});
    }

    public void onVisibilityChanged(boolean visible) {
    }

    // Helper method to release the pauseWorker
    protected void releaseWorker() {
        if (pauseWorker != null) {
            pauseWorker.release();
            pauseWorker = null;
        }
    }

    public void setRunning(boolean running){
        // notifyAll runs only when running becomes false; setting it to true wakes no waiter.
        synchronized (lock){
            this.running = running;
            if(!this.running) {
                lock.notifyAll();
            }
        }
    }
    public void stop() {
        // Instruct the pauseWorker to stop in the background
        new WorkerTask().execute(new Object[]{2});
    }

    protected void stopWorker() {
        if (pauseWorker != null) {
            pauseWorker.stop();
        }
    }

    protected void startWorker() {
        //Start the worker
        if (pauseWorker != null) {
            pauseWorker.resume();
        }
    }

    // Runs a worker request in the background:
    // 0 = pause, 1 = start, 2 = stop, 3 = release
    protected class WorkerTask extends BackgroundTask<Object, Void, Void> {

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
