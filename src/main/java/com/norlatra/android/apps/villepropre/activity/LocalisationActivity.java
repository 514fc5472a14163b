/*
 * Lets the user pick a position on a map. onCreate reads the last stored latitude and longitude
 * from preferences and requests the map asynchronously. Once fine-location permission is granted
 * and both values are present, onMapReady centers the map there and adds a single marker. A tap on
 * the map moves that marker and writes the new coordinates back to the same preference keys.
 * Confirm sets a status preference to "yes" only when both stored coordinates are nonzero, and
 * cancel writes null to it; both then go back.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import java.util.ArrayList;

public class LocalisationActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener {
    public static String TAG = "LocalisationActivity";
    private CoordinatorLayout layoutLocation;
    private Button confirmButton;
    private Button cancelButton;
    private Snackbar snackbar;
    /**
     * Strings read once in onCreate. Taps update the preferences, but not these fields, so the
     * camera keeps using the originally loaded position.
     */
    private String latitude;
    private String longitude;
    private static String LAT_KEY = "lat";
    private static String LNG_KEY = "lang";
    private static String STATUS_KEY = "status_geo";
    /**
     * Collects the marker added in onMapReady; the list is created at the end of onCreate.
     */
    private ArrayList<Marker> markers;



    public void showLocationMessage(CoordinatorLayout layout) {
        this.snackbar = Snackbar.make(layout, getString(R.string.message_location), Snackbar.LENGTH_LONG);
        ((TextView) this.snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
        this.snackbar.show();
    }

    /**
     * Null until onMapReady adds the marker; the tap listener moves this instance.
     */
    private Marker selectedMarker = null;

    @Override
    public void onMapReady(final GoogleMap map) {
        // Without fine-location permission or without both stored coordinates, the map is left as
        // is: no marker, no tap listener, no drag listener.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (map != null) {
                if ((this.latitude != null) && (this.longitude != null)) {

                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // Turning on the my-location layer needs the permission checked above.
                    map.setMyLocationEnabled(true);

                    // Zoom 13 is applied first, then zoomTo(18) further down, so the map ends
                    // centered on the stored position at zoom 18.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(this.latitude),
                            Double.parseDouble(this.longitude)), 13));
                    MarkerOptions currentMarker = new MarkerOptions();

                    currentMarker.title("Ma position");
                    currentMarker.snippet("\n");
                    currentMarker.position(new LatLng(Double.parseDouble(this.latitude), Double.parseDouble(this.longitude)));
                    currentMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pointer));
                    // addMarker returns the live marker, kept so later taps can move it.
                    selectedMarker = map.addMarker(currentMarker);

                    selectedMarker.showInfoWindow();
                    markers.add(selectedMarker);
                    CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(this.latitude), Double.parseDouble(this.longitude)));

                    map.moveCamera(CameraUpdateFactory.zoomTo(18.0f));
                    map.getUiSettings().setMapToolbarEnabled(false);
                    // a tap on the map moves the marker there and stores its coordinates
                    map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            // Each tap stores the coordinates as decimal strings, e.g. latitude
                            // 48.85 is saved as "48.85". These are the values the confirm button
                            // reads.
                            selectedMarker.setPosition(latLng);
                            LatLng point = selectedMarker.getPosition();
                            AppUtils.savePreference(LAT_KEY, point.latitude + "", LocalisationActivity.this);
                            AppUtils.savePreference(LNG_KEY, point.longitude + "", LocalisationActivity.this);
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
                            // The camera only re-zooms to 18; its center is not moved to the
                            // tapped point.
                            map.moveCamera(CameraUpdateFactory.zoomTo(18.0f));
                        }
                    });

                    // Drag events go to this activity's own callbacks, which only read the marker
                    // position.
                    map.setOnMarkerDragListener(this);
                }
            }
        }

    }



    /**
     * Left empty; map taps are handled by the anonymous listener set in onMapReady.
     */
    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    /**
     * Reads the final position without saving it, so dragging does not change the stored
     * coordinates.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        LatLng latLng = marker.getPosition();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        LatLng latLng = marker.getPosition();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localisation_dechet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.drawer_item_localiser));
        toolbar.setNavigationIcon(R.drawable.ic_menu_back);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        layoutLocation = (CoordinatorLayout) findViewById(R.id.layout_location);
        // A long snackbar with the instruction message opens as soon as the screen is built.
        showLocationMessage(layoutLocation);


        confirmButton = (Button) findViewById(R.id.btnConfirmer);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm only takes effect when both stored coordinates are present and nonzero, so
                // a missing or 0.0 latitude or longitude is treated as unset.
                if (AppUtils.getPreference(LAT_KEY, LocalisationActivity.this) != null
                        && AppUtils.getPreference(LNG_KEY, LocalisationActivity.this) != null
                        && Double.parseDouble(AppUtils.getPreference(LAT_KEY, LocalisationActivity.this)) != 0
                        && Double.parseDouble(AppUtils.getPreference(LNG_KEY, LocalisationActivity.this)) != 0) {
                    // Marks the chosen position as confirmed in preferences.
                    AppUtils.savePreference(STATUS_KEY, "yes", LocalisationActivity.this);
                    onBackPressed();
                }

            }
        });

        cancelButton = (Button) findViewById(R.id.btnAnnuler);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing null clears the confirmed status before leaving.
                AppUtils.savePreference(STATUS_KEY, null, LocalisationActivity.this);

                onBackPressed();
            }
        });



        // Read before the map is requested, so onMapReady finds them set.
        latitude = AppUtils.getPreference(LAT_KEY, this);
        longitude = AppUtils.getPreference(LNG_KEY, this);

        Logger.logVerbose(TAG, "Localisation activity  >> " + latitude + ">>>" + longitude);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady.
        mapFragment.getMapAsync(this);
        // getMapAsync delivers its callback after onCreate returns, so markers is already created
        // when onMapReady adds to it.
        this.markers = new ArrayList<>();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
