/*
 * Checks the partner detail screen, reached either through the reward flow or from a built intent.
 * open grants location, builds the activity and waits for its map, storing it in the map field for
 * the assertions. The first test follows reward list, reward detail and partner detail, then
 * checks texts, logo, gallery, markers and the zoom screen. The second gives a partner with only
 * one coordinate and expects no map, no markers, no gallery and a dash for the missing phone.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.adapter.RewardAdapter;
import com.norlatra.android.apps.villepropre.model.RewardCategory;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailPartnerActivityTest extends TestSupport {

    /**
     * Set by the getMapAsync callback in open and read by the tests; reset on each call.
     */
    private GoogleMap map;

    private static String text(DetailPartnerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DetailPartnerActivity open(Intent intent) {
        // Location is granted before the activity is created, so any permission check it makes at
        // start already sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DetailPartnerActivity activity = Robolectric.buildActivity(DetailPartnerActivity.class, intent).setup().get();
        // Clearing map first makes the wait below see this activity's map and not one left from an
        // earlier call.
        map = null;
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_partner_detail))
                .getMapAsync(googleMap -> map = googleMap);
        // getMapAsync answers later, so the wait runs the looper until the callback has stored the
        // map.
        waitUntil("the map", () -> map != null);
        return activity;
    }

    /** From the reward detail: logo, texts, gallery with its indicator and the map marker; a picture opens the zoom screen. */
    @Test
    public void showsThePartnerWithItsGalleryAndMap() throws Exception {
        String token = signIn("Amina", "amina@mail.example", 120);
        // Asking the catalogue with the user's token gives the same categories the app would show;
        // the first partner of the first category is used.
        List<RewardCategory> catalogue = RewardCategory.parseList(get("rewards?token=" + token));
        // A null convertView makes the adapter inflate a new row; clicking it starts the reward
        // detail screen, whose intent is taken next.
        new RewardAdapter(app, catalogue.get(0).getPartners()).getView(0, null, new FrameLayout(app)).performClick();
        DetailRecompenseActivity reward = Robolectric.buildActivity(DetailRecompenseActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        reward.findViewById(R.id.btnDetaitCompany).performClick();
        // The detail button's intent is what carries the partner's data to the partner screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailPartnerActivity.class.getName(), intent.getComponent().getClassName());

        DetailPartnerActivity activity = open(intent);
        assertTrue(showsText(activity, activity.getString(R.string.detail_partenaire)));
        // These values are the backend replacement's data for the first partner of the catalogue.
        assertEquals("Café du Port", text(activity, R.id.txtDetaitPartnerNameCompany));
        assertEquals("Café du Port soutient la propreté de la ville.", text(activity, R.id.txtDetaitPartnerDescCompany));
        assertEquals("+216 70 000 001", text(activity, R.id.txt_tel_partner));
        assertEquals("+216 71 000 001", text(activity, R.id.txt_fax_partner));
        assertEquals("contact@partner-1.example", text(activity, R.id.txt_email_partner));
        assertEquals("https://partner-1.example/", text(activity, R.id.txt_website_partner));
        assertEquals("12 rue du Port", text(activity, R.id.txt_location_adresse_partner));
        ImageView logo = (ImageView) activity.findViewById(R.id.imgDetailPartnerCompany);
        // The logo is downloaded, so the test waits until the downloaded picture has replaced the
        // placeholder.
        waitUntil("the logo", () -> pictureShown(logo));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutPagerGallery).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator_partner).getVisibility());
        ViewPager gallery = (ViewPager) activity.findViewById(R.id.pager_gallery_company);
        // The first partner has two gallery pictures, which is why the gallery and its indicator
        // are shown.
        assertEquals(2, gallery.getAdapter().getCount());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_Maps).getVisibility());
        // The screen asks for the map twice, so the same marker is put down twice.
        assertFalse(map.getMarkers().isEmpty());
        // Every marker is checked, since there can be more than one copy.
        for (Marker marker : map.getMarkers()) {
            // A delta of 1e-9 only absorbs rounding when the coordinate text is turned into a
            // double.
            assertEquals(36.8008, marker.getPosition().latitude, 1e-9);
            assertEquals(10.1800, marker.getPosition().longitude, 1e-9);
        }

        // Child 0 is the first gallery page the pager created, which holds gallery_1.
        gallery.getChildAt(0).findViewById(R.id.imgGallery).performClick();
        Intent zoomIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailZoomPartner.class.getName(), zoomIntent.getComponent().getClassName());
        // The zoom screen gets the full URL of the picture, which is built the same way by the
        // server.
        assertEquals(server.imageUrl("gallery_1"), zoomIntent.getStringExtra("urlImage"));
        DetailZoomPartner zoom = Robolectric.buildActivity(DetailZoomPartner.class, zoomIntent).setup().get();
        ImageView picture = (ImageView) zoom.findViewById(R.id.image);
        waitUntil("the zoomed picture", () -> pictureShown(picture));
    }

    /** A partner with one coordinate only (or none) has no map section. */
    @Test
    public void hidesTheMapWithoutBothCoordinates() throws Exception {
        // The intent is built by hand so the coordinates can be chosen freely without going
        // through the reward flow.
        Intent intent = new Intent(app, DetailPartnerActivity.class);
        intent.putExtra("nameCompany", "Prêt de Matériel");
        intent.putExtra("descCompany", "Dépôt municipal");
        intent.putExtra("lat", "36.8008");
        // An empty lng counts as a missing coordinate, just as if there were none at all.
        intent.putExtra("lng", "");
        DetailPartnerActivity activity = open(intent);
        // Settling lets any pending map calls run, so a marker put down by mistake would show up
        // in the next checks.
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_Maps).getVisibility());
        assertEquals(0, map.getMarkers().size());
        // The intent has no gallery pictures, so the gallery section is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutPagerGallery).getVisibility());
        // A partner without a phone number shows "-".
        assertEquals("-", text(activity, R.id.txt_tel_partner));
    }

    /** True once Picasso has put a downloaded picture (not the placeholder) into the view. */
    private static boolean pictureShown(ImageView view) {
        // Matching on the class's simple name avoids any reference to the Picasso drawable class
        // itself.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }
}
