// Stand-in for Google Analytics (Play services), which can't be had here: keeps the hits it is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The configuration resource is not read: no hit leaves the device here.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /**
     * Hits are kept on their tracker, so there is nothing to send.
     */
    public void dispatchLocalHits() {
    }
}
