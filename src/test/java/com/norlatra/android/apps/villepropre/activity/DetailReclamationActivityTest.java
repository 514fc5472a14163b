/*
 * Checks the report detail screen that a home-list row opens. The test takes the first report of
 * type "post" from the server, builds the row intent by binding a ReclamationAdapter row and
 * clicking its picture, then opens the detail screen with it. It checks the texts, date, pictures
 * and map marker, then follows three actions: the map opens the location screen centred on the
 * report, share offers the report's link, and the picture opens the zoom screen.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.adapter.ReclamationAdapter;
import com.norlatra.android.apps.villepropre.model.Post;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.view.GiftViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailReclamationActivityTest extends TestSupport {

    private static String text(DetailReclamationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True once Picasso has put a downloaded picture (not the placeholder) into the view. */
    private static boolean pictureShown(ImageView view) {
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /**
     * mapOf asks the fragment for its map and settles once; it returns null if the callback has
     * not run by then.
     */
    private static GoogleMap mapOf(android.support.v4.app.FragmentActivity screen, int id) {
        // A one-element array lets the lambda store the map, since a local variable it uses must
        // be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        settle();
        return map[0];
    }

    /** What a row of the home list starts when its picture is tapped. */
    private Intent rowIntent(Post post) {
        // The adapter holds a list with this single post, so position 0 is the post.
        ReclamationAdapter adapter = new ReclamationAdapter(app, new ArrayList<>(Collections.singletonList(post)));
        GiftViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
        // Binding fills the row from the post, as the list does before a row is shown, so the
        // click that follows carries this post.
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.imgDechet).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Texts, date, pictures, badge and marker of a report; the map opens the location, share offers the link, the picture opens the zoom. */
    @Test
    public void showsTheReportAndOpensItsLocationShareAndZoom() throws Exception {
        String token = signIn("Amina", "amina@mail.example", 0);
        Post post = null;
        for (Post p : Post.parsePostList(get("posts?token=" + token))) {
            // Only the first post of type "post" is kept, since later matches leave post as it is;
            // for types "a", "post", "post" it is the second item.
            post = post == null && "post".equals(p.getPostType()) ? p : post;
        }
        ReportDevice.locatedAt(null, null);
        DetailReclamationActivity activity = Robolectric.buildActivity(DetailReclamationActivity.class, rowIntent(post)).setup().get();

        assertEquals(post.getUser().getName(), text(activity, R.id.txt_pers_nom_detail));
        assertEquals(post.getTitle(), text(activity, R.id.detailDesc));
        // created holds seconds since the epoch, so it is multiplied by 1000 for the milliseconds
        // that formatDate takes; "1500000000" becomes 1500000000000.
        assertEquals(AppUtils.formatDate(Long.parseLong(post.getCreated()) * 1000L), text(activity, R.id.txt_pers_date));
        assertEquals(post.getAddress(), text(activity, R.id.txt_location_adresse));
        assertEquals(post.getCity(), text(activity, R.id.txtAdresse));
        ImageView badge = (ImageView) activity.findViewById(R.id.imgBadgeListingDetailRec);
        // The badge is shown for this post, and its picture is among those awaited next.
        assertEquals(View.VISIBLE, badge.getVisibility());
        // All three pictures are downloaded, so the wait holds until each one shows a Picasso
        // picture and not the placeholder.
        waitUntil("the pictures", () -> pictureShown((ImageView) activity.findViewById(R.id.imgProfil))
                && pictureShown((ImageView) activity.findViewById(R.id.imgDechet)) && pictureShown(badge));
        // The post keeps its coordinates as text; the expected position is parsed from that same
        // text.
        LatLng position = new LatLng(Double.parseDouble(post.getLat()), Double.parseDouble(post.getLng()));
        GoogleMap map = mapOf(activity, R.id.map_rec_detail);
        assertEquals(position, map.getMarkers().get(0).getPosition());

        // The location screen is opened by a click on the map fragment's view, not by a button.
        activity.getSupportFragmentManager().findFragmentById(R.id.map_rec_detail).getView().performClick();
        // shadowOf(activity) reads the activities started by this screen, so the intent comes from
        // its own click.
        Intent location = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailLocalisationReclamationActivity.class.getName(), location.getComponent().getClassName());
        DetailLocalisationReclamationActivity locationScreen = Robolectric.buildActivity(DetailLocalisationReclamationActivity.class, location).setup().get();
        GoogleMap locationMap = mapOf(locationScreen, R.id.mapDetail);
        assertEquals(position, locationMap.getMarkers().get(0).getPosition());
        // The location screen both marks the report's position and centres its camera there.
        assertEquals(position, locationMap.getCameraPosition().target);
        // A zoom above level 8 shows that the camera has been moved in on the report, not left at
        // the map's default zoom.
        assertTrue(locationMap.getCameraPosition().zoom > 8);

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // What is shared is the report's link as plain text.
        assertEquals(post.getPostLink(), share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.imgDechet).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailZoomReclamation.class.getName(), zoom.getComponent().getClassName());
        // The zoom screen gets the same picture URL the report holds.
        assertEquals(post.getPicture(), zoom.getStringExtra("urlImage"));
        DetailZoomReclamation zoomScreen = Robolectric.buildActivity(DetailZoomReclamation.class, zoom).setup().get();
        waitUntil("the large picture", () -> pictureShown((ImageView) zoomScreen.findViewById(R.id.image)));
        // The zoom screen stays open once its picture has loaded.
        assertFalse(zoomScreen.isFinishing());
    }
}
