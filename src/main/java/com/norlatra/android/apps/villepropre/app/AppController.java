/*
 * Application subclass that holds process-wide services. It provides a static instance, a lazily
 * created Volley request queue, and Google Analytics helpers that all send through the APP tracker
 * from AnalyticsTrackers. onCreate installs MultiDex, logs the signing key hash, stores the
 * instance and then initializes the trackers. getInstance therefore returns null until onCreate
 * has assigned it.
 */
package com.norlatra.android.apps.villepropre.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.android.volley.RequestQueue;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.HitBuilders.ExceptionBuilder;
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.norlatra.android.apps.villepropre.analytics.AnalyticsTrackers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppController extends Application {

    /**
     * Assigned in onCreate after printKeyHash runs.
     */
    private static AppController instance;
    private RequestQueue requestQueue;

    public static synchronized AppController getInstance() {
        return instance;
    }

    public synchronized Tracker getDefaultTracker() {
        // The tracker is looked up on each call rather than cached here.
        return AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);

    }

    public void logException(Exception e) {
        // A null exception is ignored. Otherwise it is sent as non-fatal, with a description built
        // by StandardExceptionParser from the current thread name.
        if (e != null) {
            Tracker tracker = getDefaultTracker();
            ExceptionBuilder exceptionBuilder = new ExceptionBuilder();
            exceptionBuilder.setDescription(new StandardExceptionParser(this, null).getDescription(
                    Thread.currentThread().getName(), e));
            exceptionBuilder.setFatal(false);
            tracker.send(exceptionBuilder.build());
        }
    }


    public void sendScreenName(String name) {

        Tracker tracker = getDefaultTracker();

        tracker.setScreenName(name);
        tracker.send(new ScreenViewBuilder().build());
        // dispatchLocalHits sends queued hits right away, so screen views go out immediately;
        // sendEvent leaves its hits to the normal dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    public void sendEvent(String category, String action, String label) {

        Tracker tracker = getDefaultTracker();

        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.setCategory(category);
        eventBuilder.setAction(action);
        eventBuilder.setLabel(label);
        tracker.send(eventBuilder.build());
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installing here, before onCreate, makes classes in secondary dex files loadable from the
        // start.
        android.support.multidex.MultiDex.install(this);
    }

    public RequestQueue getRequestQueue() {
        // Created on first call with the application context; later calls return the same queue.
        if (requestQueue == null) {
            this.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public void printKeyHash() {
        // Initializes the Facebook SDK as a side effect before the hash is computed.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.norlatra.android.apps.villepropre",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is the standard alias for SHA-1. One digest is computed per signing
                // certificate and logged at error level as Base64 text, which with DEFAULT ends in
                // a newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:",
                        Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        android.support.multidex.MultiDex.install(this);
        // Runs before instance is set, so nothing reached from it can rely on getInstance.
        printKeyHash();

        instance = this;

        AnalyticsTrackers.initialize(this);

        // The result is discarded, so this call only fetches the APP tracker once at startup.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP);

    }
}
