/*
 * Robolectric test walking the rewards catalogue. The screen loads GET rewards into an expandable
 * list of categories; expanding one shows a grid of partners, and clicking a partner starts the
 * detail screen. The detail screen is then built from that same intent and shows the partner's
 * rewards against the user's points.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecompencesActivityTest extends TestSupport {

    /** The catalogue lists the reward categories; a category opens its partners, a partner its rewards with the user's points. */
    @Test
    public void showsTheCategoriesAndOpensAPartnersRewards() throws Exception {
        signIn("Amina", "amina@mail.example", 120);
        RecompencesActivity activity = Robolectric.buildActivity(RecompencesActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListRewards);
        // The adapter is only set once the reply arrives, so its presence marks the load as done.
        waitUntil("the catalogue", () -> list.getExpandableListAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarRecompences).getVisibility());
        assertTrue(server.requests().contains("GET rewards"));
        // Lets the list lay out its group rows before their text is looked for.
        settle();
        assertTrue(showsText(activity, "Restauration"));
        assertTrue(showsText(activity, "Loisirs"));

        list.expandGroup(0);
        settle();
        GridView partners = (GridView) activity.findViewById(R.id.mobiles);
        // The first category, Restauration, has one partner on the test server.
        assertEquals(1, partners.getChildCount());
        partners.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailRecompenseActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent so it receives the extras the catalogue put there.
        DetailRecompenseActivity detail = Robolectric.buildActivity(DetailRecompenseActivity.class, next).setup().get();
        settle();
        assertEquals("Café du Port", ((TextView) detail.findViewById(R.id.txtDetaitRewardNameCompany)).getText().toString());
        // The user's 120 points from signIn.
        assertEquals("120", ((TextView) detail.findViewById(R.id.txtNbrPointRecompences)).getText().toString());
        GridView rewards = (GridView) detail.findViewById(R.id.gridRewardCompany);
        assertEquals(2, rewards.getChildCount());
        // 50 points are within reach, 200 are not: that one is covered.
        assertEquals(View.INVISIBLE, cover(rewards, 0));
        assertEquals(View.VISIBLE, cover(rewards, 1));
    }

    /**
     * Visibility of the overlay on a reward's cell: INVISIBLE when the user has enough points,
     * VISIBLE when not.
     */
    private static int cover(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.layout_calque_reward).getVisibility();
    }
}
