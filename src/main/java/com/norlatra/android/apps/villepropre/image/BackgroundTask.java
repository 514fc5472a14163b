package com.norlatra.android.apps.villepropre.image;

import android.os.AsyncTask;

/**
 * Work run off the main thread; execute(params) calls doInBackground(params) there.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
