/*
 * Drives the navigation drawer inside a started MainActivity and checks where each tap leads.
 * startHome builds the activity, opens the drawer without animation, settles, and stores the
 * activity in home, which drawer and tapRow then read. So every test signs in, then calls
 * startHome, before tapping anything. tapRow finds a row by its title from the title_menu array,
 * clicks the row's parent view, and returns the next activity intent Robolectric recorded, or
 * null. installViewer registers a resolver so that VIEW intents for one address find an activity,
 * which decides what the rate row opens.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.activity.AboutActivity;
import com.norlatra.android.apps.villepropre.activity.CommentCaMarcheActivity;
import com.norlatra.android.apps.villepropre.activity.ContactActivity;
import com.norlatra.android.apps.villepropre.activity.GuideActivity;
import com.norlatra.android.apps.villepropre.activity.InviterActivity;
import com.norlatra.android.apps.villepropre.activity.MainActivity;
import com.norlatra.android.apps.villepropre.activity.MesCadeauxActivity;
import com.norlatra.android.apps.villepropre.activity.PartnersActivity;
import com.norlatra.android.apps.villepropre.activity.ProfileActivity;
import com.norlatra.android.apps.villepropre.activity.ReclamationFromMenuActivity;
import com.norlatra.android.apps.villepropre.activity.RecompencesActivity;
import com.norlatra.android.apps.villepropre.activity.TrieSourceActivity;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.ProfileStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer as MainActivity hosts it; a tall screen lays out every row. */
@Config(qualifiers = "h1400dp")
public class FragmentDrawerTest extends TestSupport {

    /**
     * Set by startHome. drawer and tapRow dereference it, so they only work after startHome has
     * run.
     */
    private MainActivity home;

    /** Starts home and opens the drawer, as a swipe or the toolbar's button does. */
    private MainActivity startHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        settle();
        return home;
    }

    private View drawer() {
        return home.findViewById(R.id.fragment_navigation_drawer);
    }

    /** Taps the drawer row of that index (title_menu order). */
    private Intent tapRow(int index) {
        // The row is located by its visible title, so the index must follow the order of the
        // title_menu string array. These tests use indexes 0 to 11.
        String title = app.getResources().getStringArray(R.array.title_menu)[index];
        ((View) findText(drawer(), title).getParent()).performClick();
        // The click only records the start in the shadow. getNextStartedActivity takes the
        // recorded intent off the queue, so each tap is checked against its own intent, or null if
        // nothing started.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Installs an app that shows that address. */
    private void installViewer(Uri address, String packageName) {
        // The resolve info needs only a package and an activity name for the package manager
        // shadow to resolve an ACTION_VIEW intent carrying exactly that data.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = packageName;
        viewer.activityInfo.name = packageName + ".View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, address), viewer);
    }

    private static String target(Intent intent) {
        // Throws if the intent has no explicit component, which fails the test instead of
        // comparing.
        return intent.getComponent().getClassName();
    }

    /** Drawer: each menu row opens its screen. */
    @Test
    public void eachRowOpensItsScreen() throws Exception {
        signIn("Nour", "nour@mail.example", 10);
        startHome();

        // Rows 0 to 7 are checked in order. Rows 8 and 9 (rate and share) are skipped here and
        // covered in their own test, 10 opens About, and 11 logs out.
        Class<?>[] screens = {ProfileActivity.class, MainActivity.class, RecompencesActivity.class,
                MesCadeauxActivity.class, CommentCaMarcheActivity.class, ContactActivity.class,
                PartnersActivity.class, InviterActivity.class};
        for (int row = 0; row < screens.length; row++) {
            assertEquals("row " + row, screens[row].getName(), target(tapRow(row)));
        }
        assertEquals(AboutActivity.class.getName(), target(tapRow(10)));
    }

    /** The header shows the stored user; its refresh button reloads the user from the server, and comes back when that fails. */
    @Test
    public void theHeaderShowsTheStoredUserAndItsRefreshReloadsIt() throws Exception {
        // The stored name is changed locally, so the header can be seen switching from the stored
        // copy to the server's copy after a refresh.
        String token = signIn("Nour", "nour@mail.example", 10);
        UserProfile stale = ProfileStore.loadCurrentUser(app);
        stale.setName("Ancien nom");
        ProfileStore.saveCurrentUser(stale, app);

        startHome();
        assertTrue(findText(drawer(), "Ancien nom") != null);
        assertTrue(findText(drawer(), "nour@mail.example") != null);
        // The header must show the same points text the server holds for this token.
        assertTrue(findText(drawer(), server.userPoints(token)) != null);

        // The refresh posts tokenCheking. Once the reply lands, the header shows the server's name
        // and the button is visible again.
        home.findViewById(R.id.btnLoadProfile).performClick();
        waitUntil("the server's user", () -> findText(drawer(), "Nour") != null);
        assertTrue(server.requests().contains("POST tokenCheking"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnLoadProfile).getVisibility());

        // While the server fails, the button hides during the request; this is checked right after
        // the click, before any settling. It must reappear once the failure returns, so a failed
        // refresh does not leave it hidden.
        server.setFailing(true);
        home.findViewById(R.id.btnLoadProfile).performClick();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.btnLoadProfile).getVisibility());
        waitUntil("the refresh button back", () -> home.findViewById(R.id.btnLoadProfile).getVisibility() == View.VISIBLE);
    }

    /** Rate opens the store app when there is one, else the store's web page; share offers the app's link. */
    @Test
    public void rateOpensTheStoreOrItsWebPageAndShareOffersTheLink() throws Exception {
        signIn("Nour", "nour@mail.example", 10);
        startHome();
        // With activity checking on, starting an intent that nothing resolves throws. The rate
        // row's choice therefore depends on which viewers are installed.
        shadowOf(app).checkActivities(true);
        Uri page = Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName());
        Uri market = Uri.parse("market://details?id=" + app.getPackageName());
        // Only the web address resolves at this point, so the rate row falls back to the web page.
        installViewer(page, "browser.app");
        assertEquals(page, tapRow(8).getData());

        // Once the market address resolves as well, it is chosen over the web page.
        installViewer(market, "store.app");
        assertEquals(market, tapRow(8).getData());

        // Checking is turned off again so that the share chooser starts without any resolver.
        shadowOf(app).checkActivities(false);
        Intent chooser = tapRow(9);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the id query naming this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.norlatra.android.apps.villepropre"));
    }

    /** The header's report button opens the report screen; sorting at source needs a complete profile. */
    @Test
    public void theHeaderButtonsOpenReportAndSortingAtSource() throws Exception {
        signIn("Nour", "nour@mail.example", 10);
        startHome();

        home.findViewById(R.id.btn_reclamation).performClick();
        assertEquals(ReclamationFromMenuActivity.class.getName(), target(shadowOf(home).getNextStartedActivity()));

        // Without a birth date on the stored user, the button only shows a dialog and starts
        // nothing.
        home.findViewById(R.id.btn_trie_source).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        dialog.dismiss();

        UserProfile user = ProfileStore.loadCurrentUser(app);
        // Birth dates are stored as seconds since the epoch. Setting one completes the profile
        // enough for the next tap to open sorting at source.
        user.setBirthDate(631152000);
        ProfileStore.saveCurrentUser(user, app);
        home.findViewById(R.id.btn_trie_source).performClick();
        assertEquals(TrieSourceActivity.class.getName(), target(shadowOf(home).getNextStartedActivity()));
    }

    /** Logout clears the user and the token and returns to the tour. */
    @Test
    public void logoutClearsTheUserAndReturnsToTheTour() throws Exception {
        signIn("Nour", "nour@mail.example", 10);
        startHome();

        // Row 11 logs out. The stored user is gone, the token preference is an empty string rather
        // than absent, isconnected holds the string false, and home finishes.
        Intent tour = tapRow(11);
        assertEquals(GuideActivity.class.getName(), target(tour));
        assertNull(ProfileStore.loadCurrentUser(app));
        assertEquals("", AppUtils.getPreference("token_app", app));
        assertEquals("false", AppUtils.getPreference("isconnected", app));
        assertTrue(home.isFinishing());
    }
}
