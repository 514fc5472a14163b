// Stand-in for Google Maps (play-services-maps), which can't be had here: a marker placed on a map.
package com.google.android.gms.maps.model;

/**
 * A marker on a map, made by GoogleMap.addMarker.
 */
public final class Marker {

    private LatLng position;
    private final String title;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
