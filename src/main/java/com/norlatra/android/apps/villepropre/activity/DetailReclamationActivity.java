/*
 * Shows one complaint in full. onCreate reads the launching intent's extras into fields, sets up
 * the toolbar, the ad banner and the share button, and fills the views through bindReclamation. It
 * then requests the map asynchronously, and onMapReady drops a marker at the passed coordinates.
 * Tapping the map opens a larger location screen, and tapping the photo opens a zoom screen. The
 * listeners read the fields and the stored context rather than their own arguments, so onCreate
 * must fill those fields before any of the listeners can run.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;

import java.util.ArrayList;

public class DetailReclamationActivity extends AppCompatActivity implements OnMapReadyCallback {

    public static String TAG = "DetailReclamationActivity";


    /**
     * Set to this activity in onCreate; the map, photo and share listeners use it to start the
     * next screens.
     */
    Context context;

    ImageView profileImage;
    ImageView wasteImage;
    TextView nameText;
    TextView descText;
    TextView dateText;
    TextView addressText;
    TextView fullAddressText;
    ImageButton shareButton;
    /**
     * Collects the markers placed by onMapReady; it is assigned in onCreate only after getMapAsync
     * has been called, so it must be non-null before the map callback adds to it.
     */
    private ArrayList<Marker> markers;

    private Marker marker = null;

    String userUrl;
    String imageUrl;
    String title;
    String dateRec;
    String address;
    String description;
    String statusName;
    /**
     * Coordinates arrive as strings from the "lat" and "lang" extras and are parsed with
     * Double.parseDouble only when the map is ready, so a non-numeric value throws there.
     */
    String latitude;
    String longitude;
    String photoBadgeUrl;
    String shareLink;
    String bigPicUrl;
    String city;
    int statusId;

    private android.support.v7.widget.Toolbar toolbar;
    ImageView badgeImage;

    private com.google.android.gms.ads.AdView adView;
    NetworkChecker networkChecker;

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // setMyLocationEnabled needs the fine location permission, so without it the method places
        // nothing on the map; a null map is skipped the same way.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && googleMap != null) {
            if (latitude != null && longitude != null) {

                Logger.logVerbose(TAG, " POSITION >> " + latitude + " long >>" + longitude);
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.setMyLocationEnabled(true);

                // Zoom level 8 centres the camera on the complaint's point; for example "48.85"
                // and "2.35" become LatLng(48.85, 2.35).
                googleMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), 8));

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.title("Ma position");
                markerOptions.snippet("\n");
                markerOptions.position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));


                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pointer));
                marker = googleMap.addMarker(markerOptions);
                marker.showInfoWindow();

                // Tapping the map opens the detailed location screen
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Forwards the same coordinate strings under the keys "latitude" and
                        // "longitude", which differ from the "lat" and "lang" keys this screen
                        // received.
                        Intent intent = new Intent(context, DetailLocalisationReclamationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("latitude", latitude);
                        bundle.putString("longitude", longitude);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                markers.add(marker);

                // Hides the built-in my-location button and the map toolbar, so the only map
                // action is the tap handler set above.
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);

                googleMap.getUiSettings().setMapToolbarEnabled(false);

            }
        }

    }

    /**
     * The description decides everything here: when it is null, only the description view is
     * hidden, and the photos, title, date, address and badge all stay unbound. The parameters
     * shadow the fields of the same name, but the badge and the full-size picture are still read
     * from the fields.
     */
    public void bindReclamation(String userUrl,
                                String imageUrl,
                                String title,
                                String dateRec,
                                String address,
                                String description,
                                String statusName,
                                int statusNameId,
                                String city


    ) {

        if (description == null)
            descText.setVisibility(View.GONE);
        else {


            Logger.logVerbose(TAG, "USER URL" + userUrl);
            // Each image is loaded only when its URL is non-null; fit and centerCrop scale the
            // bitmap to the view's measured size.
            if (userUrl != null) {
                RequestCreator mCreator = Picasso.with(profileImage.getContext()).load(userUrl);
                mCreator.centerCrop();
                mCreator.fit();
                mCreator.into(profileImage);
            }
            if (imageUrl != null) {

                RequestCreator mCreator = Picasso.with(wasteImage.getContext()).load(imageUrl);
                mCreator.placeholder(R.drawable.placeholderlisting);
                mCreator.centerCrop();
                mCreator.fit();
                mCreator.into(wasteImage);


                // The zoom listener is attached only when a listing image exists, and it sends the
                // separate full-size URL from the "picBig" extra; a tap does nothing if that URL
                // is null.
                wasteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, DetailZoomReclamation.class);
                        Bundle bundle = new Bundle();
                        String url = bigPicUrl;
                        if (url != null) {
                            bundle.putString("urlImage", url);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    }
                });

            }


            if (title != null)
                nameText.setText(title);
            if (description == null)
                descText.setVisibility(View.GONE);
            else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(description);
            }

            if (city == null)
                fullAddressText.setVisibility(View.GONE);
            else {
                fullAddressText.setVisibility(View.VISIBLE);
                fullAddressText.setText(city);
            }
            if (dateRec != null) {
                // dateRec holds seconds, so it is scaled to milliseconds before formatting; for
                // example "1500000000" becomes 1500000000000. A non-numeric string throws
                // NumberFormatException.
                long dateMillis = Long.parseLong(dateRec) * 1000L;
                dateText.setText(AppUtils.formatDate(dateMillis));
            }

            if (address != null) {
                addressText.setText(address);
            }

            // An empty badge URL counts as absent, so the badge view keeps whatever visibility the
            // layout gives it.
            if (photoBadgeUrl != null && !photoBadgeUrl.equalsIgnoreCase("")) {
                badgeImage.setVisibility(View.VISIBLE);
                Picasso.with(context).load(photoBadgeUrl).into(badgeImage);

            }


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_reclamation);

        // The remaining setup relies on this: the network check, the listeners and the Picasso
        // badge load all use this context.
        context = DetailReclamationActivity.this;
        networkChecker = new NetworkChecker(context);

        MobileAds.initialize(context, getString(R.string.admob_projet_id));
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_detail_reclamation));
        // Toolbar

        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        mTitle.setText(getString(R.string.detail_reclamation));

        setSupportActionBar(toolbar);

        // Hides the action bar's own title so that the custom toolbar_title text set above is the
        // only title shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // AdMob
        adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adViewDetailReclamation);
        adView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is requested only when a network is available. Otherwise, or when loading fails,
        // the banner is set to GONE so it takes no space.
        if (networkChecker.isNetworkAvailable()) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdImpression() {

                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {

                }
            });
        } else {

            adView.setVisibility(View.GONE);

        }

        profileImage = (ImageView) findViewById(R.id.imgProfil);
        wasteImage = (ImageView) findViewById(R.id.imgDechet);
        nameText = (TextView) findViewById(R.id.txt_pers_nom_detail);
        descText = (TextView) findViewById(R.id.detailDesc);
        dateText = (TextView) findViewById(R.id.txt_pers_date);
        addressText = (TextView) findViewById(R.id.txt_location_adresse);
        fullAddressText = (TextView) findViewById(R.id.txtAdresse);
        badgeImage = (ImageView) findViewById(R.id.imgBadgeListingDetailRec);
        shareButton = (ImageButton) findViewById(R.id.btn_share);

        // getExtras returns null when the intent carries no extras, which would throw on the first
        // getString. A missing "status_id" reads as 0.
        Bundle bundle = getIntent().getExtras();
        userUrl = bundle.getString("urlUser");
        imageUrl = bundle.getString("urlImageDechet");
        title = bundle.getString("title");
        dateRec = bundle.getString("dateRec");
        address = bundle.getString("adressRec");
        latitude = bundle.getString("lat");
        longitude = bundle.getString("lang");
        description = bundle.getString("desc");
        statusName = bundle.getString("status_name");
        statusId = bundle.getInt("status_id");
        photoBadgeUrl = bundle.getString("photoBadge");
        shareLink = bundle.getString("linkShare");
        bigPicUrl = bundle.getString("picBig");
        city = bundle.getString("city");


        // Shares the complaint's link as plain text through a system chooser; nothing happens when
        // no "linkShare" extra was passed.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareLink != null) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    Bundle bundle1 = new Bundle();
                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareLink);
                    Intent chooser = Intent.createChooser(sharingIntent, context.getString(R.string.partageRec));
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chooser);
                }
            }
        });
        // Runs after all extras are read, because the image click listener set inside reads
        // bigPicUrl from the field.
        bindReclamation(userUrl, imageUrl, title, dateRec, address, description, statusName, statusId, city);

        com.google.android.gms.maps.SupportMapFragment mapFragment = (com.google.android.gms.maps.SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_rec_detail);
        mapFragment.getMapAsync(this);
        mapFragment.getMapAsync(this);
        markers = new ArrayList<>();


        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The Up arrow closes this screen and reports the event as handled; every other item goes to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name to analytics each time the activity returns to the foreground,
        // in addition to the report made in onCreate.
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_detail_reclamation));
    }
}
