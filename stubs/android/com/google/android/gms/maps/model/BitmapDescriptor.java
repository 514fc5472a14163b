// Stand-in for Google Maps (play-services-maps), which can't be had here: a marker image, kept as its resource id.
package com.google.android.gms.maps.model;

/**
 * An image for a marker. Nothing is decoded; the drawable resource id is kept.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
