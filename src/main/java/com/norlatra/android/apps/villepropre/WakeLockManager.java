/*
 * Keeps at most one wake lock, in a static field shared by the whole process. acquireWakeLock
 * releases any lock already held, then creates and acquires a new one without a timeout. That lock
 * stays held until releaseWakeLock releases it and clears the field.
 */
package com.norlatra.android.apps.villepropre;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wake Lock stuff
 *
 */
public abstract class WakeLockManager {

    private static PowerManager.WakeLock wakeLock;

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    public static void acquireWakeLock(Context context) {
        if (wakeLock != null) {
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard lit, ACQUIRE_CAUSES_WAKEUP turns the screen
        // on at acquire, and ON_AFTER_RELEASE keeps it on for a short time after release.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");
        wakeLock.acquire();
    }
}
