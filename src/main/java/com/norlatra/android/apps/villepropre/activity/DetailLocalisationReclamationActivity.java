/*
 * Shows a single reclamation position on a map, using latitude and longitude strings passed as
 * intent extras. onCreate reads the extras, requests the map with this activity as callback and
 * creates the marker list. onMapReady then places one marker and, once the map has loaded, fits
 * the camera around every marker in that list.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norlatra.android.apps.villepropre.R;

import java.util.ArrayList;

/**
 * This activity holds the detail of reclamation location content.
 */
public class DetailLocalisationReclamationActivity extends AppCompatActivity implements OnMapReadyCallback
{

    /**
     * Decimal strings from the extras; Double.parseDouble in onMapReady throws
     * NumberFormatException on any text that is not a number.
     */
    private String longitude,latitude;

    private Marker marker = null;
    /**
     * Created in onCreate; onMapReady adds to it, and the load callback builds camera bounds from
     * it.
     */
    private ArrayList<Marker> markers;

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Nothing is drawn unless fine location is granted and both coordinates are present; a
        // missing extra leaves the map untouched.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && googleMap != null && latitude != null && longitude != null) {
            // Ajout des marqueurs ----------------------------
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.setMyLocationEnabled(true);
            // First centres on the point at zoom level 8; the load callback below then replaces
            // this view.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), 8));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.title("Ma position");
            markerOptions.snippet("\n");
            markerOptions.position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pointer));
            marker = googleMap.addMarker(markerOptions);
            marker.showInfoWindow();
            markers.add(marker);
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {

                    // Bounds fitting waits for the load callback, because newLatLngBounds with
                    // padding needs the map to have its final size.
                    LatLngBounds.Builder bc = new LatLngBounds.Builder();

                    // Tous les markers dans les bounds
                    for (Marker mker : markers) {
                        bc.include(mker.getPosition());
                    }

                    // Uses 200 pixels of padding. With the single marker here the bounds hold one
                    // point: lat 36.8, lng 10.2 gives a box of just that point.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bc.build(), 200);
                    googleMap.animateCamera(cu);
                }
            });

            // --------------------------------------------------------------
        }
    }


    /**
     * Create the activity.
     *
     * @param savedInstanceState the saved instance state.
     */

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_location);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);

        mTitle.setText(getString(R.string.detail_reclamation));
        toolbar.setNavigationIcon(R.drawable.ic_menu_back);
        setSupportActionBar(toolbar);

        // back button will be always shown
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Bundle extras = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so this activity must be
        // started with both keys set.
        latitude = extras.getString("latitude");
        longitude = extras.getString("longitude");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapDetail);
        mapFragment.getMapAsync(this);

        markers = new ArrayList<>();


    }

    /**
     * handling ActionBar Back button
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The home arrow behaves like the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
