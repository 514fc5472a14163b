/*
 * Asks the ConnectivityManager for the active network on each call, so the answer reflects the
 * moment of the call.
 */
package com.norlatra.android.apps.villepropre.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has an active network connection. Constructing one does no work.
 */
public class NetworkChecker {

    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public boolean isNetworkAvailable() {
        // Gives the same answer as isConnected.
        return isConnected();
    }
}
