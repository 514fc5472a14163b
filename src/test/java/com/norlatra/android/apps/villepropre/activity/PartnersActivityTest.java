/*
 * Robolectric tests of the partners screen, whose four tabs each hold a fragment with a grid of
 * partner names. The helpers find a tab's fragment by its class in the fragment manager, read the
 * names from the grid's child views, and select a tab through the TabLayout before draining the
 * main looper. The tests check that one GET partners request fills all four tabs and that offline
 * the cached reply fills them with the no-connection snackbar. They also check that a cache
 * without categories leaves them empty and that clicking a partner starts the detail screen with
 * its extras.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.fragment.GoldPartnersCategory2Fragment;
import com.norlatra.android.apps.villepropre.fragment.GoldPartnersCategory3Fragment;
import com.norlatra.android.apps.villepropre.fragment.GoldPartnersCategory4Fragment;
import com.norlatra.android.apps.villepropre.fragment.PartnersGoldFragment;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PartnersActivityTest extends TestSupport {

    /**
     * Fragment classes in tab order; grid() matches on the exact class, so an index here must
     * equal the tab's position in the TabLayout.
     */
    private static final List<Class<?>> TABS = Arrays.asList(PartnersGoldFragment.class,
            GoldPartnersCategory2Fragment.class, GoldPartnersCategory3Fragment.class, GoldPartnersCategory4Fragment.class);

    /** The grid of the tab at this index, once it has been selected, or null. */
    private static GridView grid(PartnersActivity activity, int tab) {
        // A tab's fragment only has a view once it has been selected, so null is returned until
        // then instead of failing.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == TABS.get(tab) && fragment.getView() != null) {
                return (GridView) fragment.getView().findViewById(R.id.gridPartners);
            }
        }
        return null;
    }

    /** The partner names the tab's grid shows. */
    private static List<String> names(PartnersActivity activity, int tab) {
        List<String> names = new ArrayList<>();
        GridView grid = grid(activity, tab);
        // Reads only the grid's child views, the rows laid out, not the adapter; a missing grid
        // gives an empty list.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtNamePartners)).getText().toString());
        }
        return names;
    }

    private static void select(PartnersActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Tab switches and fragment creation run on the main looper, so it is drained before the
        // grid is read.
        settle();
    }

    /** Gold, silver, bronze and equipment list their partners, all from one request. */
    @Test
    public void fourTabsListTheirPartnersFromOneRequest() throws Exception {
        signIn("Amina", "amina@mail.example", 10);
        PartnersActivity activity = Robolectric.buildActivity(PartnersActivity.class).setup().get();
        assertTrue(showsText(activity, activity.getString(R.string.partenaire_gold)));
        assertTrue(showsText(activity, activity.getString(R.string.partenaire_materiel)));

        // Gold partners in server order; the other tabs are checked right after selection, without
        // polling, since their data came with the same reply.
        waitUntil("the gold partners", () -> names(activity, 0).equals(Arrays.asList("Café du Port", "Boulangerie Centrale")));
        select(activity, 1);
        assertEquals(Collections.singletonList("Cinéma Lumière"), names(activity, 1));
        select(activity, 2);
        assertEquals(Arrays.asList("Librairie des Arts", "Club Sportif"), names(activity, 2));
        select(activity, 3);
        assertEquals(Collections.singletonList("Prêt de Matériel"), names(activity, 3));
        // Exactly one partners request serves all four tabs.
        assertEquals(1, Collections.frequency(server.requests(), "GET partners"));
        assertFalse(showsText(activity, activity.getString(R.string.erreur_cnx)));
    }

    /** Offline: the no-connection snackbar, and every tab from the cache of the last visit. */
    @Test
    public void showsTheCachedPartnersOfflineWithTheSnackbar() throws Exception {
        signIn("Amina", "amina@mail.example", 10);
        PartnersActivity online = Robolectric.buildActivity(PartnersActivity.class).setup().get();
        waitUntil("the gold partners", () -> names(online, 0).size() == 2);
        online.finish();

        goOffline();
        PartnersActivity offline = Robolectric.buildActivity(PartnersActivity.class).setup().get();
        settle();
        assertTrue(showsText(offline, offline.getString(R.string.erreur_cnx)));
        assertEquals(Arrays.asList("Café du Port", "Boulangerie Centrale"), names(offline, 0));
        select(offline, 3);
        assertEquals(Collections.singletonList("Prêt de Matériel"), names(offline, 3));
        // Still the one request of the online visit; the offline screen adds none.
        assertEquals(1, Collections.frequency(server.requests(), "GET partners"));
    }

    /** A cached reply without categories leaves every tab empty. */
    @Test
    public void aCacheWithoutCategoriesLeavesEveryTabEmpty() throws Exception {
        signIn("Amina", "amina@mail.example", 10);
        // Overwrites the cache, under the key PartnersGoldFragment reads, with a reply whose body
        // lists no categories; this is done before going offline so the screen has to use it.
        AppUtils.savePreference(PartnersGoldFragment.CACHE_KEY, "{\"data\":{\"body\":[]}}", app);
        goOffline();
        PartnersActivity offline = Robolectric.buildActivity(PartnersActivity.class).setup().get();
        settle();
        // Each tab is selected in turn, since a tab's grid exists only after selection.
        for (int tab = 0; tab < TABS.size(); tab++) {
            select(offline, tab);
            assertTrue(names(offline, tab).isEmpty());
        }
    }

    /** A partner opens its detail with its fields. */
    @Test
    public void aPartnerOpensItsDetail() throws Exception {
        signIn("Amina", "amina@mail.example", 10);
        PartnersActivity activity = Robolectric.buildActivity(PartnersActivity.class).setup().get();
        waitUntil("the gold partners", () -> names(activity, 0).size() == 2);

        // Clicks the first gold partner, Café du Port; the started intent is recorded by the
        // shadow, not launched.
        grid(activity, 0).getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailPartnerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Café du Port", detail.getStringExtra("nameCompany"));
        assertEquals("12 rue du Port", detail.getStringExtra("adresse"));
        assertEquals("36.8008", detail.getStringExtra("lat"));
        // The test server gives this partner two gallery images.
        assertEquals(2, detail.getParcelableArrayListExtra("GalleryList").size());
    }
}
