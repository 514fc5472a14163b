/*
 * Robolectric tests of the gift list screen, run against the test server from TestSupport. A
 * signed-in user with points claims rewards by posting getReward, then the screen is built and
 * polled until its RecyclerView holds the expected rows. The second test first loads the screen
 * online so its reply is cached. It then goes offline and checks that the cache fills the list
 * without any new request and that the no-connection snackbar appears.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MesCadeauxActivityTest extends TestSupport {

    /**
     * Counts the list's rows, reading zero while the adapter is still unset, so polling can start
     * before the reply arrives.
     */
    private static int rows(MesCadeauxActivity activity) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.rvMesCadeaux)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The user's gifts with their names, codes and dates. */
    @Test
    public void listsTheGiftsWithTheirCodesAndDates() throws Exception {
        String token = signIn("Amina", "amina@mail.example", 300);
        post("getReward", "token", token, "reward_id", "1");
        post("getReward", "token", token, "reward_id", "2");
        // Read back from the server after the two claims, so the expected names, codes and dates
        // are what it stored rather than fixed values.
        List<Map<String, String>> gifts = server.gifts(token);

        MesCadeauxActivity activity = Robolectric.buildActivity(MesCadeauxActivity.class).setup().get();
        waitUntil("the gifts", () -> rows(activity) == 2);
        assertTrue(server.requests().contains("GET listRewardsCode"));
        for (Map<String, String> gift : gifts) {
            assertTrue(showsText(activity, gift.get("name")));
            assertTrue(showsText(activity, gift.get("code")));
            // created holds seconds; times 1000 gives the milliseconds formatDate takes, e.g.
            // 631152000 becomes 631152000000.
            assertTrue(showsText(activity, AppUtils.formatDate(Long.parseLong(gift.get("created")) * 1000)));
        }
        // The progress bar is hidden once the list has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarRewards).getVisibility());
    }

    /** Offline: the no-connection snackbar, and the gifts of the last visit from the cache. */
    @Test
    public void showsTheCachedGiftsOfflineWithTheSnackbar() throws Exception {
        String token = signIn("Amina", "amina@mail.example", 300);
        post("getReward", "token", token, "reward_id", "1");
        MesCadeauxActivity online = Robolectric.buildActivity(MesCadeauxActivity.class).setup().get();
        waitUntil("the gift", () -> rows(online) == 1);
        assertFalse(showsText(online, online.getString(R.string.erreur_cnx)));
        online.finish();
        // Request count after the online visit; the offline screen must not add to it, which shows
        // the list came from the cache.
        int asked = server.requests().size();

        goOffline();
        MesCadeauxActivity offline = Robolectric.buildActivity(MesCadeauxActivity.class).setup().get();
        settle();
        assertTrue(showsText(offline, offline.getString(R.string.erreur_cnx)));
        assertEquals(1, rows(offline));
        assertTrue(showsText(offline, server.gifts(token).get(0).get("code")));
        assertEquals(asked, server.requests().size());
    }
}
