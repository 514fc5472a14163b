/*
 * Opens the about screen, checks that its title and text are shown, then clicks the toolbar's back
 * arrow and expects the activity to be finishing.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AboutActivityTest extends TestSupport {

    @Test
    public void opensWithItsTextAndTheBackArrowClosesIt() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(showsText(activity, activity.getString(R.string.drawer_item_apropos)));
        assertTrue(showsText(activity, activity.getString(R.string.text_about)));
        assertFalse(activity.isFinishing());

        // Toolbar gives no direct handle on its navigation view, so the helper below finds it
        // among the toolbar's children.
        navigationButton((Toolbar) activity.findViewById(R.id.toolbar)).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The toolbar's back arrow. */
    static View navigationButton(Toolbar toolbar) {
        // The first ImageButton child is taken as the back arrow; a toolbar with other image
        // buttons placed before it would make this pick the wrong view.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no back arrow in the toolbar");
    }
}
