/*
 * Holds one process-wide instance that creates and caches Google Analytics trackers, one per
 * Target. The instance must be created with initialize before getInstance can return it.
 * getTracker builds a tracker the first time a target is requested and returns the cached one
 * after that, with every access synchronized.
 */
package com.norlatra.android.apps.villepropre.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.norlatra.android.apps.villepropre.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Maintain references to Google Analytics trackers used by the application.
 */
public class AnalyticsTrackers {

    /**
     * APP is the only target, so the tracker map holds at most one entry.
     */
    public enum Target {
        APP
    }

    private static AnalyticsTrackers instance;

    /**
     * Must be called exactly once before getInstance; a second call throws.
     */
    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    /**
     * Throws until initialize has run.
     */
    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    /**
     * Cache of created trackers; it is only read and written inside the synchronized getTracker.
     */
    private final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();
    private final Context appContext;

    private AnalyticsTrackers(Context context) {
        // Keeps the application context so that the singleton does not hold on to the caller's
        // context.
        appContext = context.getApplicationContext();
    }

    public synchronized Tracker getTracker(Target target) {
        if (!trackers.containsKey(target)) {

            Tracker tracker;

            switch (target) {
                case APP:
                    GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);
                    // The tracker's settings come from the app_tracker XML resource.
                    tracker = analytics.newTracker(R.xml.app_tracker);
                    break;

                default:
                    // None of the current constants reach this branch, but a new Target constant
                    // without its own case would throw here.
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }

            trackers.put(target, tracker);

        }


        return trackers.get(target);
    }
}
