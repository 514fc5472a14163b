/*
 * Checks GpsTracker against a Robolectric location manager with only GPS enabled and a last known
 * GPS fix. Without location permission, startLocationUpdates returns null. After coarse permission
 * is granted, a new tracker reads the fix's coordinates as soon as it is built.
 */
package com.norlatra.android.apps.villepropre.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.norlatra.android.apps.villepropre.TestSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class GpsTrackerTest extends TestSupport {

    @Test
    public void readsTheGpsFixWhenOnlyGpsIsOnAndNothingWithoutPermission() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.8);
        fix.setLongitude(10.18);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // No permission has been granted yet, so no location is read.
        assertNull(new GpsTracker(app).startLocationUpdates());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        GpsTracker tracker = new GpsTracker(app);
        // A tolerance of 1e-9 means the coordinates must come back unchanged from the fix.
        assertEquals(36.8, tracker.getLatitude(), 1e-9);
        assertEquals(10.18, tracker.getLongitude(), 1e-9);
        // Reading the last fix must not leave the tracker registered as an update listener.
        assertFalse(shadowOf(manager).getLocationUpdateListeners().contains(tracker));
    }
}
