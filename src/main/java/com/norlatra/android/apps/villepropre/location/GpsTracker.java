/*
 * Reads one last-known location from the system location manager, using whichever of the network
 * and GPS providers are enabled and preferring the network result. The constructor runs
 * startLocationUpdates at once, which stores the result in lastLocation and the latitude and
 * longitude fields, and the getters read those values. Update requests name this object as
 * listener and are removed at the end of a normal pass. The listener callbacks are empty, so the
 * values change only when startLocationUpdates runs again.
 */
package com.norlatra.android.apps.villepropre.location;

import android.support.v4.content.ContextCompat;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class GpsTracker extends Service implements LocationListener {

    private final Context context;
    // flag for GPS status
    boolean gpsEnabled = false;

    // flag for network status
    boolean networkEnabled = false;

    /**
     * Last location read by startLocationUpdates; null until a provider has returned one.
     */
    Location lastLocation;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    protected LocationManager locationManager;

    /**
     * Keep their default 0.0 until a location has been read.
     */
    double latitude;
    double longitude;

    /**
     * The context must be set before startLocationUpdates runs, since it supplies the location
     * service and the permission checks.
     */
    public GpsTracker(Context context) {
        this.context = context;
        startLocationUpdates();
    }

    /**
     * Function to get the user's current location
     */
    public Location startLocationUpdates() {

        try {
            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With neither provider enabled nothing is requested, and lastLocation keeps its
            // earlier value, null on the first run.
            if (!gpsEnabled && !networkEnabled) {
                // no network provider is enabled
            } else {
                // First get location from Network Provider
                if (networkEnabled) {
                    // The 1 minute and 10 meter limits matter only while this registration lasts,
                    // and it is removed before the method returns.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (gpsEnabled) {
                    // GPS is consulted only when the network step left lastLocation null; with
                    // both providers enabled and a cached network location, the GPS provider is
                    // never requested.
                    if (lastLocation == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            // Without either fine or coarse location permission the method returns
                            // null here, after the GPS request above has been made and before the
                            // GPS read and the removeUpdates call below.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                                            != PackageManager.PERMISSION_GRANTED) {
                                return null;
                            }
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    }
                }
            }
            // The fix is read once; the updates are not kept, so the tracker is not held.
            locationManager.removeUpdates(this);

        } catch (Exception e) {
            // Any failure in the block, such as a missing service or a refused permission, is only
            // printed; the method still returns whatever lastLocation holds.
            e.printStackTrace();
        }

        return lastLocation;
    }

    /**
     * Function to get latitude
     */
    public double getLatitude() {
        // Refreshes the field from lastLocation when one exists; otherwise the stored value, 0.0
        // if nothing was ever read, is returned.
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
     * Function to get longitude
     */
    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * Incoming updates are ignored, so a registration made above never changes the stored values.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
