/*
 * Shows a partner's details passed as intent extras: logo, name, HTML-formatted description and
 * contact fields, a picture gallery and, when coordinates exist, a map marker. onCreate reads the
 * extras, binds the views through bindPartner and requests the map. onMapReady later reveals the
 * map section only when both coordinates are present. An App Indexing client built in onCreate is used
 * from onStart and onStop, and each of those passes a freshly built page action.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.adapter.GalleryPagerAdapter;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.model.Picture;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class DetailPartnerActivity extends AppCompatActivity implements OnMapReadyCallback {

    public static String TAG = DetailPartnerActivity.class.getSimpleName();

    /**
     * Pictures from the GalleryList extra; stays null when that extra is absent, and bindPartner
     * then hides the gallery.
     */
    ArrayList<Picture> galleryList;
    Context context;
    /**
     * Raw extra values; latitude and longitude are decimal strings parsed in onMapReady.
     */
    String logoUrl, companyName, description, fax, telephone, email, website, latitude, longitude, address;

    //define the view
    ImageView logoView;
    TextView nameView;
    TextView descView;
    TextView addressView;
    TextView telView;
    TextView faxView;
    TextView emailView;
    TextView websiteView;
    RelativeLayout mapLayout;
    ViewPager galleryPager;
    RelativeLayout galleryLayout;
    private CirclePageIndicator pagerIndicator;

    GalleryPagerAdapter galleryAdapter;
    private Toolbar toolbar;
    private GoogleApiClient apiClient;

    /*
    Map
     */
    private Marker marker = null;
    /**
     * Created in onCreate; onMapReady appends each marker it adds.
     */
    private ArrayList<Marker> markers;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Nothing happens, and the map section stays hidden from onCreate, unless fine location is
        // granted.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (latitude != null && !latitude.equalsIgnoreCase("") && longitude != null && !longitude.equalsIgnoreCase("")) {
                mapLayout.setVisibility(View.VISIBLE);

                if (googleMap != null) {
                    Logger.logVerbose(TAG, " POSITION >> " + latitude + " long >>" + longitude);

                    // Ajout des marqueurs ----------------------------
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.setMyLocationEnabled(true);
                    // Centres on the partner's point at zoom level 8 before the marker is added.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), 8));
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.title("Ma position");
                    markerOptions.snippet("\n");
                    markerOptions.position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pointer));
                    marker = googleMap.addMarker(markerOptions);
                    marker.showInfoWindow();
                    markers.add(marker);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                }
                // --------------------------------------------------------------
            } else {
                mapLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A null description hides the description and skips every other field, so logo, name,
     * contacts and gallery stay as the layout defines them. Contact fields show "-" when null and
     * are otherwise parsed as HTML; for example, "&amp;" displays as "&".
     */
    public void bindPartner(String logoUrl, String companyName, String description, ArrayList<Picture> picture, String telephone, String fax, String email, String website, String adresse) {

        if (description == null) {
            descView.setVisibility(View.GONE);
        } else {
            // picture
            if (logoUrl != null) {
                // Only a non-null logo URL is requested, with placeholderp set on the request, and
                // the result targets logoView.
                RequestCreator requestLogo = Picasso.with(logoView.getContext()).load(logoUrl);
                requestLogo.placeholder(R.drawable.placeholderp);
                requestLogo.fit();
                requestLogo.into(logoView);
            }
            if (companyName != null) {
                nameView.setText(Html.fromHtml(companyName));
            }

            //description
            if (description == null) {
                descView.setVisibility(View.GONE);
            } else {
                // Description is non-null inside this branch, so the view is made visible.
                descView.setVisibility(View.VISIBLE);
                descView.setText(Html.fromHtml(description));
            }
            // telephone
            if (telephone == null) {
                telView.setText("-");
            } else {
                telView.setText(Html.fromHtml(telephone));
            }
            //fax
            if (fax == null) {
                faxView.setText("-");
            } else {
                faxView.setText(Html.fromHtml(fax));
            }
            //Email
            if (email == null) {
                emailView.setText("-");
            } else {
                emailView.setText(Html.fromHtml(email));
            }
            //website
            if (website == null) {
                websiteView.setText("-");
            } else {
                websiteView.setText(Html.fromHtml(website));
            }
            //adress

            if (adresse == null) {
                addressView.setText("-");
            } else {
                addressView.setText(Html.fromHtml(adresse));
            }

            //GalleryView
            if (picture == null || picture.size() == 0) {
                galleryLayout.setVisibility(View.GONE);
            } else {
                galleryLayout.setVisibility(View.VISIBLE);
                galleryAdapter = new GalleryPagerAdapter(context, picture);
                galleryPager.setAdapter(galleryAdapter);
                galleryPager.setOffscreenPageLimit(0);
                pagerIndicator.setViewPager(galleryPager);

            }
        }
    }

    /**
     * Builds an Action for the Apps index. Action can have action metadata
     * properties too.
     */
    public com.google.android.gms.appindexing.Action buildIndexAction() {
        // TODO: fill in your URL.
        com.google.android.gms.appindexing.Thing object = new com.google.android.gms.appindexing.Thing.Builder()
                .setName("DetailPartner Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();

        // Wraps the page object built above in an action of schema.org ViewAction type with
        // CompletedActionStatus; a new one is built on every onStart and onStop.
        return new com.google.android.gms.appindexing.Action.Builder("http://schema.org/ViewAction")
                .setObject(object).setActionStatus("http://schema.org/CompletedActionStatus").build();
    }

    /**
     * Create the activity.
     *
     * @param savedInstanceState the saved instance state.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_partner);

        context = this;

        // The checker instance is not kept; only its constructor runs.
        new NetworkChecker(context);
        // Resets a static profile field owned by DetailRecompenseActivity, state shared between
        // these activities.
        DetailRecompenseActivity.profile = new UserProfile();

        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_detail_recompenses));

        // obtain the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(getString(R.string.detail_partenaire));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Bundle extras = getIntent().getExtras();
        // getExtras() must be non-null; each missing key yields null, which bindPartner shows as
        // "-" or, for the description, hides.
        logoUrl = extras.getString("logoCompany");
        companyName = extras.getString("nameCompany");
        description = extras.getString("descCompany");
        fax = extras.getString("fax");
        email = extras.getString("email");
        website = extras.getString("website");
        telephone = extras.getString("tel");

        // Location
        latitude = extras.getString("lat");
        longitude = extras.getString("lng");
        Logger.logVerbose(TAG, "lat : " + latitude + "lng : " + longitude);

        address = extras.getString("adresse");

        // Read only when present, so galleryList otherwise keeps its null default.
        if (getIntent().getParcelableArrayListExtra("GalleryList") != null) {
            galleryList = getIntent().getParcelableArrayListExtra("GalleryList");
        }

        CoordinatorLayout layout = (CoordinatorLayout) findViewById(R.id.layoutDetailPartner);
        mapLayout = (RelativeLayout) findViewById(R.id.layout_Maps);
        galleryLayout = (RelativeLayout) findViewById(R.id.layoutPagerGallery);
        logoView = (ImageView) findViewById(R.id.imgDetailPartnerCompany);
        nameView = (TextView) findViewById(R.id.txtDetaitPartnerNameCompany);
        descView = (TextView) findViewById(R.id.txtDetaitPartnerDescCompany);
        telView = (TextView) findViewById(R.id.txt_tel_partner);
        emailView = (TextView) findViewById(R.id.txt_email_partner);
        faxView = (TextView) findViewById(R.id.txt_fax_partner);
        websiteView = (TextView) findViewById(R.id.txt_website_partner);
        addressView = (TextView) findViewById(R.id.txt_location_adresse_partner);
        galleryPager = (ViewPager) findViewById(R.id.pager_gallery_company);
        pagerIndicator = (CirclePageIndicator) findViewById(R.id.indicator_partner);

        // Both sections start hidden; bindPartner reveals the gallery when it has pictures, and
        // onMapReady reveals the map when both coordinates are present.
        galleryLayout.setVisibility(View.GONE);
        mapLayout.setVisibility(View.GONE);

        /*
        Map
         */
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_partner_detail);
        mapFragment.getMapAsync(this);
        mapFragment.getMapAsync(this);
        // onMapReady appends to this list, so it has to exist by the time the map is delivered.
        markers = new ArrayList<>();

        // Binding runs after every findViewById above, since bindPartner writes to those view
        // fields.
        bindPartner(logoUrl, companyName, description, galleryList, telephone, fax, email, website, address);


        // App Indexing API client
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        // The client is built here but used only from onStart and onStop.
        builder.addApi(com.google.android.gms.appindexing.AppIndex.API);
        apiClient = builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

        /**
         * handling ActionBar Back button
         *
         * @param item
         * @return
         */
        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            switch (item.getItemId()) {
                // Respond to the action bar's Up/Home button
                case android.R.id.home:
                    // The home arrow finishes this activity directly instead of going through
                    // onBackPressed.
                    finish();
                    return true;
            }
            return super.onOptionsItemSelected(item);
        }

        /**
         * Send Analytic when Activity Resume
         */
        public void onResume () {
            super.onResume();
            // Resume reports the detail_reclamation screen name, a different string from the one
            // sent in onCreate.
            AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_detail_reclamation));
        }

        @Override
        public void onStart () {
            super.onStart();
            // onStart calls the client before passing the action and onStop passes the action
            // before calling the client, so the index calls sit between the two client calls.
            apiClient.connect();
            com.google.android.gms.appindexing.AppIndex.AppIndexApi.start(apiClient, buildIndexAction());
        }

        @Override
        public void onStop () {
            super.onStop();
            com.google.android.gms.appindexing.AppIndex.AppIndexApi.end(apiClient, buildIndexAction());
            apiClient.disconnect();
        }
    }
