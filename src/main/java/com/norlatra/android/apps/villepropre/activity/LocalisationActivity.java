package com.norlatra.android.apps.villepropre.activity;

import android.content.pm.PackageManager;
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

/**
 * Map screen for choosing a location. Coordinates are stored through AppUtils under "lat"/"lang",
 * and "status_geo" records whether the user confirmed.
 */
public class LocalisationActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.c_3, GoogleMap.a_2, GoogleMap.d_2 {
    public static String TAG = "LocalisationActivity";
    private CoordinatorLayout layoutLocation;
    private Button confirmButton;
    private Button cancelButton;
    private Snackbar snackbar;
    private String latitude;
    private String longitude;
    private static String LAT_KEY = "lat";
    private static String LANG_KEY = "lang";
    private static String STATUS_KEY = "status_geo";
    private ArrayList<Marker> markers;



    public void showLocationMessage(CoordinatorLayout layout) {
        this.snackbar = Snackbar.make(layout, getString(R.string.message_location), 0);
        ((TextView) this.snackbar.f().findViewById(R.id.snackbar_text)).setTextColor(-256);
        this.snackbar.k();
    }

    private Marker selectedMarker = null;

    /**
     * Draws nothing unless fine location permission is granted and stored coordinates exist. Both
     * values must parse as doubles, or parseDouble throws.
     */
    @Override
    public void onMapReady(final GoogleMap map) {
        if (a.b.h.a.b_2.a(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (map != null) {
                if ((this.latitude != null) && (this.longitude != null)) {

                    map.a(GoogleMap.MAP_TYPE_NORMAL);
                    map.a(true);

                    map.b(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(this.latitude),
                            Double.parseDouble(this.longitude)), 13));
                    MarkerOptions currentMarker = new MarkerOptions();

                    currentMarker.b("Ma position");
                    currentMarker.a("\n");
                    currentMarker.position(new LatLng(Double.parseDouble(this.latitude), Double.parseDouble(this.longitude)));
                    currentMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pointer));
                    selectedMarker = map.addMarker(currentMarker);

                    selectedMarker.b();
                    // markers is created in onCreate after getMapAsync, so this relies on the
                    // callback running after onCreate returns.
                    markers.add(selectedMarker);
                    CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(this.latitude), Double.parseDouble(this.longitude)));
                    CameraUpdate cameraUpdate;

                    // The zoom-18 update is applied after the zoom-13 target, so the camera ends
                    // up at zoom 18. The newLatLng result above is never applied.
                    cameraUpdate = CameraUpdateFactory.a(18.0f);
                    map.b(cameraUpdate);
                    map.a().a(false);
                    // a tap on the map moves the marker there and stores its coordinates
                    map.a(new GoogleMap.a_2() {
                        @Override
                        public void a(LatLng latLng) {
                            // Only the stored preference is updated here; the latitude and
                            // longitude fields keep their original values.
                            selectedMarker.setPosition(latLng);
                            LatLng point = selectedMarker.a();
                            // The stored values are the string form of the double, e.g. "48.85",
                            // which the confirm button later parses back.
                            AppUtils.setValue(LAT_KEY, point.b + "", LocalisationActivity.this);
                            AppUtils.setValue(LANG_KEY, point.c + "", LocalisationActivity.this);
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
                            CameraUpdate cameraUpdate2 = CameraUpdateFactory.a(18.0f);
                            map.b(cameraUpdate2);
                        }
                    });

                    map.a((GoogleMap.d_2) this);
                }
            }
        }

    }



    @Override
    public void a(LatLng latLng) {
    }

    @Override
    public void a(Marker marker) {
    }

    @Override
    public void b(Marker marker) {
        LatLng latLng = marker.a();
    }

    @Override
    public void c(Marker marker) {
        LatLng latLng = marker.a();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localisation_dechet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.drawer_item_localiser));
        toolbar.setNavigationIcon(R.drawable.ic_menu_back);

        setSupportActionBar(toolbar);
        k().d(true);
        k().g(false);
        k().f(false);
        layoutLocation = (CoordinatorLayout) findViewById(R.id.layout_location);
        showLocationMessage(layoutLocation);


        confirmButton = (Button) findViewById(R.id.btnConfirmer);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm only takes effect when both stored coordinates are nonzero, so a 0.0
                // latitude or longitude is treated as unset. A missing value would make
                // parseDouble throw here.
                if (Double.parseDouble(AppUtils.getValue(LAT_KEY, LocalisationActivity.this)) != 0
                        && Double.parseDouble(AppUtils.getValue(LANG_KEY, LocalisationActivity.this)) != 0) {
                    AppUtils.setValue(STATUS_KEY, "yes", LocalisationActivity.this);
                    onBackPressed();
                }

            }
        });

        cancelButton = (Button) findViewById(R.id.btnAnnuler);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling clears the confirmation flag rather than the coordinates.
                AppUtils.setValue(STATUS_KEY, null, LocalisationActivity.this);

                onBackPressed();
            }
        });



        // Read after the buttons are wired but before the map is requested, so onMapReady sees
        // these values.
        latitude = AppUtils.getValue(LAT_KEY, this);
        longitude = AppUtils.getValue(LANG_KEY, this);

        Logger.log(TAG, "Localisation activity  >> " + latitude + ">>>" + longitude);

        SupportMapFragment mapFragment = (SupportMapFragment) e().a(R.id.map);
        mapFragment.getMapAsync((OnMapReadyCallback) this);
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
