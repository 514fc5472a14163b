/*
 * Tests the home screen's report list, a RecyclerView filled from the server's posts. Most tests
 * sign in, may cache the server's cities in the "city" preference, start the screen and wait for
 * names in the rows. With cached cities the first city is chosen, stored as city_id_rec and used
 * to filter the list. Without them, reports from every city appear and the spinner is empty. Other
 * tests cover paging on scroll, a failing server, the offline copy in list_reclamation, the
 * category menu that opens a new report, and the news item of the options menu.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends TestSupport {

    private MainActivity startHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView list(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rv);
    }

    private static int rows(MainActivity activity) {
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        // A list with no adapter yet counts as zero rows.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static int bannersShown(MainActivity activity) {
        int banners = 0;
        // Only children laid out now are counted, not every row in the adapter.
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            banners += list(activity).getChildAt(i).findViewById(R.id.imgBanner).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return banners;
    }

    private void cacheCities() throws Exception {
        // The raw getCities response is cached, in the form the home screen reads it.
        AppUtils.savePreference("city", get("getCities"), app);
    }

    /** Home: the first city's reports from the server, with the banner, under that city's name. */
    @Test
    public void showsTheCitysReportsWithTheBanner() throws Exception {
        signIn("Nour", "nour@mail.example", 10);
        cacheCities();

        MainActivity home = startHome();
        waitUntil("the list", () -> showsText(home, "Salma"));

        assertTrue(server.requests().contains("GET posts"));
        // The first city, Tunis with id 1, is chosen, so the Sousse report "Agent de quartier" is
        // filtered out.
        assertEquals("1", AppUtils.getPreference("city_id_rec", app));
        assertNotNull(findText(home.findViewById(R.id.spinnerCity), "Tunis"));
        assertFalse(showsText(home, "Agent de quartier"));
        // Tunis has two reports, and one of them shows a banner.
        assertEquals(2, rows(home));
        assertEquals(1, bannersShown(home));
    }

    /** The city filter stores the chosen city and reloads the list; without cached cities it stays empty. */
    @Test
    public void theCityFilterReloadsTheList() throws Exception {
        signIn("Nour", "nour@mail.example", 10);
        MainActivity noCities = startHome();
        // Without cached cities, reports from both cities appear and no city_id_rec is stored.
        waitUntil("every city's reports", () -> showsText(noCities, "Salma") && showsText(noCities, "Agent de quartier"));
        assertEquals(0, ((Spinner) noCities.findViewById(R.id.spinnerCity)).getCount());
        assertNull(AppUtils.getPreference("city_id_rec", app));

        cacheCities();
        MainActivity home = startHome();
        waitUntil("Tunis's reports", () -> showsText(home, "Salma") && !showsText(home, "Agent de quartier"));
        ((Spinner) home.findViewById(R.id.spinnerCity)).setSelection(1);
        // Spinner position 1 is Sousse, whose id "2" replaces the stored city and whose reports
        // replace Tunis's.
        waitUntil("Sousse's reports", () -> showsText(home, "Agent de quartier") && !showsText(home, "Salma"));
        assertEquals("2", AppUtils.getPreference("city_id_rec", app));
        assertNotNull(findText(home.findViewById(R.id.spinnerCity), "Sousse"));
    }

    /**
     * Pages of five: the next page is asked for when the end comes within five rows of the screen,
     * so the second follows the first at once, and the third only on scrolling down.
     */
    @Test
    public void pagesOnScroll() throws Exception {
        String token = signIn("Nour", "nour@mail.example", 10);
        // Fourteen more reports give enough rows for at least three pages of five.
        for (int i = 0; i < 14; i++) {
            post("createPost", "token", token, "title", "Report " + i, "lat", "36.80", "lng", "10.18", "post_category_id", "1");
        }
        cacheCities();

        MainActivity home = startHome();
        // The first five rows leave the end within five rows of the screen, so the second page
        // follows at once and there are 10 rows.
        waitUntil("two pages", () -> rows(home) == 10);
        settle();
        assertEquals(10, rows(home));
        // Scrolling to the last row while offline must leave the ten rows unchanged.
        goOffline();
        list(home).scrollToPosition(9);
        settle();
        assertEquals(10, rows(home));
        goOnline();
        // Back online, a one-pixel scroll raises a new scroll event, which brings the third page.
        // The check is ">= 15" because a further page may follow.
        list(home).scrollBy(0, -1);
        waitUntil("the third page", () -> rows(home) >= 15);
    }

    /** A list request that fails shows the empty text in place of the spinner. */
    @Test
    public void aFailedListShowsTheEmptyText() throws Exception {
        signIn("Nour", "nour@mail.example", 10);
        // From here every request fails.
        server.setFailing(true);
        MainActivity home = startHome();
        waitUntil("the empty text", () -> home.findViewById(R.id.txtRecalamationPasdata).getVisibility() == View.VISIBLE);
        // The progress spinner is hidden once the empty text shows.
        assertEquals(View.GONE, home.findViewById(R.id.progressBarListRec).getVisibility());
    }

    /** Offline, the list is the one stored by the last load and nothing is asked of the server. */
    @Test
    public void showsTheStoredListOffline() throws Exception {
        String token = signIn("Nour", "nour@mail.example", 10);
        // The offline copy is the raw posts response for city 2. server.reset() then clears the
        // request log, so the final check covers only this screen.
        AppUtils.savePreference("list_reclamation", get("posts?token=" + token + "&city_id=2"), app);
        server.reset();
        goOffline();

        MainActivity home = startHome();
        settle();
        assertTrue(showsText(home, "Agent de quartier"));
        // The server recorded no request.
        assertTrue(server.requests().isEmpty());
    }

    /** The category menu is fetched when missing, lists the categories, and one opens a new report with it. */
    @Test
    public void theCategoryMenuOpensANewReportWithItsCategory() throws Exception {
        signIn("Nour", "nour@mail.example", 10);
        // The first start fetches and caches the categories, and the menu is read from a second
        // screen started after they are cached.
        startHome();
        waitUntil("the categories", () -> AppUtils.getPreference("claim_categories", app) != null);

        MainActivity home = startHome();
        FloatingActionsMenu menu = (FloatingActionsMenu) home.findViewById(R.id.multiple_actions);
        FloatingActionButton bulky = null;
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Children without a title are skipped, so only category buttons are listed.
            if (menu.getChildAt(i) instanceof FloatingActionButton && ((FloatingActionButton) menu.getChildAt(i)).getTitle() != null) {
                FloatingActionButton button = (FloatingActionButton) menu.getChildAt(i);
                titles.append(button.getTitle()).append('|');
                // Keeps the button titled Encombrants.
                bulky = "Encombrants".equals(button.getTitle()) ? button : bulky;
            }
        }
        // Titles in menu order, each followed by '|'.
        assertEquals("Déchets sauvages|Encombrants|Espaces verts|", titles.toString());

        bulky.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ReclamationActivity.class.getName(), started.getComponent().getClassName());
        // The chosen category's id is stored for the report screen: Encombrants is "2".
        assertEquals("2", AppUtils.getPreference("claim_category_id", app));
    }

    /** News: the options menu opens it. */
    @Test
    public void theOptionsMenuOpensTheNews() throws Exception {
        signIn("Nour", "nour@mail.example", 10);
        MainActivity home = startHome();

        // clickMenuItem returns true only if the news item exists and was handled.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_actuality));
        assertEquals(ActualityActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
