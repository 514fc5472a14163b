// Stand-in for Google Maps (play-services-maps), which can't be had here: told when a map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
