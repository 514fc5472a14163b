package com.norlatra.android.apps.villepropre.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import c.a.a.l;

import com.facebook.o;
import com.google.android.gms.analytics.c_2;
import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.g;
import com.google.android.gms.analytics.i;
import com.google.android.gms.analytics.j;
import com.norlatra.android.apps.villepropre.analytics.AnalyticsTrackers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Application subclass that keeps a static handle to itself and hands out the analytics tracker
 * and a lazily built request queue.
 */
public class AppController extends Application {

    private static AppController instance;
    private l requestQueue;

    /**
     * Returns null until onCreate has run and set the instance.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    public synchronized j getDefaultTracker() {
        AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance2();
        j tracker = analyticsTrackers.getTracker(AnalyticsTrackers.Target.APP);
        return tracker;

    }

    /**
     * A null exception is ignored, so nothing is sent for it.
     */
    public void logException(Exception e) {
        if (e != null) {
            j tracker = getDefaultTracker();
            e exceptionBuilder = new e();
            exceptionBuilder.a(new i(this, null).a(
                    Thread.currentThread().getName(), e));
            // The exception is reported as non-fatal.
            exceptionBuilder.a(false);
            tracker.a(exceptionBuilder.a());
        }
    }


    /**
     * The screen name is set on the tracker before the hit is built, so this hit and later ones
     * carry it.
     */
    public void sendScreenName(String name) {

        j tracker = getDefaultTracker();

        tracker.f(name);
        tracker.a(new g().a());
        c_2.a(this).d();
    }

    /**
     * Builds one event hit from category, action and label and sends it on the default tracker.
     */
    public void sendEvent(String category, String action, String label) {

        j tracker = getDefaultTracker();

        d_2 eventBuilder = new d_2();
        eventBuilder.b(category);
        eventBuilder.a(action);
        eventBuilder.c(label);
        tracker.a(eventBuilder.a());
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        a.b.f.a_2.c(this);
    }

    /**
     * Created on first use and reused after; not synchronized, so two threads calling at once
     * could each build a queue.
     */
    public l getRequestQueue() {
        if (requestQueue == null) {
            this.requestQueue = c.a.a.t.j.a(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate under the tag "KeyHash:"; lookup or
     * digest failures are swallowed and nothing is logged.
     */
    public void printKeyHash() {
        o.c(this.getApplicationContext());
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.norlatra.android.apps.villepropre",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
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
        a.b.f.a_2.c(this);
        printKeyHash();

        // Set after printKeyHash, so getInstance still returns null while that call runs.
        instance = this;

        AnalyticsTrackers.initialize2(this);

        // Called once here so the app tracker exists before the first screen or event is sent.
        AnalyticsTrackers.getInstance2().getTracker(AnalyticsTrackers.Target.APP);

    }
}
