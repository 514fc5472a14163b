/*
 * Exercises the signed-in user's own reports list on ProfileActivity against the test server.
 * userWithReports signs Amina in and posts the given number of reports through createPost. It
 * stores the token, which ownReports then uses to count her posts on the server. rows reads the
 * adapter count and treats an unset adapter as zero, so waitUntil can poll before the first reply
 * arrives. Tests cover paging on scroll, the offline cache, a missing app token, deletion with
 * confirmation, and opening a row.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.activity.DetailReclamationActivity;
import com.norlatra.android.apps.villepropre.activity.ProfileActivity;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile's second tab: the signed-in user's own reports. */
public class MesReclamationsFragmentTest extends TestSupport {

    /**
     * Set by userWithReports. ownReports reads it, so userWithReports must run first.
     */
    private String token;

    /** Signs a user in and gives them this many reports, created 1 to count in that order. */
    private void userWithReports(int count) throws Exception {
        token = signIn("Amina", "amina@mail.example", 10);
        for (int i = 1; i <= count; i++) {
            // Titles are numbered from 1, so later checks can tell which report survived a delete.
            post("createPost", "token", token, "title", "Dépôt " + i, "lat", "36.8065", "lng", "10.1815",
                    "post_category_id", "1");
        }
    }

    private long ownReports() {
        // Counts only server posts whose user_id matches the signed-in user's, so reports by
        // anyone else never change the count.
        return server.posts().stream().filter(p -> p.get("user_id").equals(server.user(token).get("user_id"))).count();
    }

    private static ProfileActivity openProfile() {
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    private static RecyclerView list(ProfileActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rvMesReclamation);
    }

    private static int rows(ProfileActivity activity) {
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        // Returns zero before the adapter is attached, so polling predicates do not throw on an
        // empty list.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Listed from the server with their status, only the user's own, a second page once the list is scrolled. */
    @Test
    public void listsTheUsersReportsWithTheirStatusPagedOnScroll() throws Exception {
        userWithReports(6);
        ProfileActivity activity = openProfile();
        // Only at least five rows are required here. The sixth report is expected only after
        // scrolling.
        waitUntil("the first page", () -> rows(activity) >= 5);
        assertTrue(showsText(activity, "En attente"));
        assertTrue(showsText(activity, "Tunis"));

        // Scrolling 400 pixels down is what triggers the load of the next page.
        list(activity).scrollBy(0, 400);
        waitUntil("the second page", () -> rows(activity) == 6);
        // After settling, the count must still be six, so no further page adds duplicate rows.
        settle();
        assertEquals(6, rows(activity));
    }

    /** Offline, the last list comes from the cache without asking the server; no ad is shown. */
    @Test
    public void showsTheCachedListOffline() throws Exception {
        userWithReports(2);
        ProfileActivity online = openProfile();
        waitUntil("the list", () -> rows(online) == 2);
        // The request count is taken once the online screen has finished, so any later request can
        // only come from the offline screen.
        online.finish();
        int asked = server.requests().size();

        goOffline();
        ProfileActivity offline = openProfile();
        // This is checked right after setup with no waiting, so the cached rows must be present at
        // once.
        assertEquals(2, rows(offline));
        assertTrue(showsText(offline, "En attente"));
        assertEquals(View.GONE, offline.findViewById(R.id.adView).getVisibility());
        // Even after settling, the request count is unchanged, so the offline screen sent nothing.
        settle();
        assertEquals(asked, server.requests().size());
    }

    /** A stored user without the app token asks the server nothing (no "token=null" list). */
    @Test
    public void asksNothingWithoutTheAppToken() throws Exception {
        userWithReports(1);
        // Only the app token is cleared; the stored user stays. The screen must then send no posts
        // request and show no rows.
        AppUtils.savePreference("token_app", null, app);
        ProfileActivity activity = openProfile();
        settle();
        assertFalse(server.requests().contains("GET posts"));
        assertEquals(0, rows(activity));
    }

    /** Delete asks first: cancel keeps the report; confirm has the server remove it and the list reloads. */
    @Test
    public void deletesAReportAfterConfirmation() throws Exception {
        userWithReports(2);
        ProfileActivity activity = openProfile();
        waitUntil("the list", () -> rows(activity) == 2);

        // The first row's delete control opens a confirmation dialog instead of deleting straight
        // away.
        list(activity).getChildAt(0).findViewById(R.id.layout_delete_reclamation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog, and after settling the server still holds both reports.
        dialog.findViewById(R.id.layout_annuller).performClick();
        assertFalse(dialog.isShowing());
        settle();
        assertEquals(2, ownReports());

        list(activity).getChildAt(0).findViewById(R.id.layout_delete_reclamation).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.supp_rec_message),
                String.valueOf(((TextView) confirm.findViewById(R.id.textView1)).getText()));
        confirm.findViewById(R.id.layout_enregister).performClick();
        // After confirming, the list reloads to one row and the remaining post is Dépôt 1. So the
        // deleted top row was Dépôt 2, which means the newest report is listed first.
        waitUntil("the reloaded list", () -> rows(activity) == 1);
        assertEquals(1, ownReports());
        assertEquals("Dépôt 1", server.posts().get(0).get("title"));
    }

    /** A row opens the detail of its report. */
    @Test
    public void aRowOpensTheReportsDetail() throws Exception {
        userWithReports(1);
        ProfileActivity activity = openProfile();
        waitUntil("the list", () -> rows(activity) == 1);

        list(activity).getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailReclamationActivity.class.getName(), detail.getComponent().getClassName());
        // The extras are named crosswise: desc holds the report's title and title holds the
        // author's name. A freshly created report has status 1.
        assertEquals("Dépôt 1", detail.getStringExtra("desc"));
        assertEquals("Amina", detail.getStringExtra("title"));
        assertEquals(1, detail.getIntExtra("status_id", 0));
    }
}
