// Stand-in for Google Maps (play-services-maps), which can't be had here: a map with no tiles that keeps its state.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map drawn on a plain view. It keeps its markers, camera, map type, my-location flag and
 * listeners. Screen points map to positions linearly around the camera target, at
 * 360 / (256 * 2^zoom) degrees per pixel; camera changes take effect at once.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private View view;

    GoogleMap(View view) {
        attachView(view);
    }

    /** Draws the map on this view from now on; its first layout counts as the map being loaded. */
    void attachView(View view) {
        this.view = view;
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverMapLoaded();
                    }
                });
            }
        });
    }

    /** A tap at view pixel (x, y). */
    void onTap(float x, float y) {
        if (mapClickListener != null && view != null) {
            double degreesPerPixel = 360.0 / (256 * Math.pow(2, cameraZoom));
            mapClickListener.onMapClick(new LatLng(
                    cameraTarget.latitude - (y - view.getHeight() / 2.0) * degreesPerPixel,
                    cameraTarget.longitude + (x - view.getWidth() / 2.0) * degreesPerPixel));
        }
    }

    private boolean isLaidOut() {
        return view != null && view.isLaidOut();
    }

    private void deliverMapLoaded() {
        OnMapLoadedCallback callback = mapLoadedCallback;
        if (callback != null && isLaidOut()) {
            mapLoadedCallback = null;
            callback.onMapLoaded();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** The markers added so far, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            fitBounds(update.bounds, update.padding);
        }
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
    }

    /** Nothing is drawn, so the animation ends at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void fitBounds(LatLngBounds bounds, int padding) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): "
                    + "Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        double width = Math.max(1, view.getWidth() - 2 * padding);
        double height = Math.max(1, view.getHeight() - 2 * padding);
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double zoom = MAX_ZOOM;
        if (lngSpan > 0) {
            zoom = Math.min(zoom, Math.log(360.0 * width / (256 * lngSpan)) / Math.log(2));
        }
        if (latSpan > 0) {
            zoom = Math.min(zoom, Math.log(360.0 * height / (256 * latSpan)) / Math.log(2));
        }
        cameraTarget = bounds.getCenter();
        cameraZoom = (float) Math.max(MIN_ZOOM, zoom);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(cameraTarget, cameraZoom);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Kept only: nothing here drags a marker. */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    /** Runs the callback once the map's view is laid out; at once if it already is. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        deliverMapLoaded();
    }
}
