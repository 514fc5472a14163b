/*
 * Robolectric tests of the profile screen, which fills its header and user tab from the user
 * stored by signIn or ProfileStore. The header animates the points count and the progress bar and
 * loads the picture and badge through Picasso, so those are polled rather than asserted at once.
 * The buttons are checked through the intents the activity's shadow records.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.ProfileStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends TestSupport {

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True once Picasso has put a downloaded picture (not the placeholder) into the view. */
    private static boolean pictureShown(ImageView view) {
        // Matched by simple name; a null drawable, or one of any other class such as a
        // placeholder, gives false.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** Header: name, email, picture and badge of the stored user, points counted up; the gift button opens the rewards. */
    @Test
    public void headerShowsTheStoredUserAndCountsThePointsUp() throws Exception {
        signIn("Amina", "amina@mail.example", 120);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        assertEquals("Amina", text(activity, R.id.txt_name_profile));
        assertEquals("amina@mail.example", text(activity, R.id.txt_email_profile));
        // The count climbs to its value over time, so it is polled until it reads the final 120.
        waitUntil("the points counted up", () -> text(activity, R.id.txt_nbr_point_profile).equals("120"));
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.animate_progress_bar);
        // The bar fills to the same 120 as the points.
        waitUntil("the full bar", () -> bar.getProgress() == 120);
        assertEquals("120", text(activity, R.id.txt_progress6));

        ImageView picture = (ImageView) activity.findViewById(R.id.img_profile);
        ImageView badge = (ImageView) activity.findViewById(R.id.imgBadge);
        waitUntil("the picture and the badge", () -> pictureShown(picture) && pictureShown(badge));
        assertEquals(View.VISIBLE, badge.getVisibility());

        activity.findViewById(R.id.btnGift).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecompencesActivity.class.getName(), next.getComponent().getClassName());
    }

    /** User tab: the stored details with the name of the user's city; its edit button opens the update screen. */
    @Test
    public void userTabShowsTheDetailsWithTheCityNameAndOpensTheUpdate() throws Exception {
        // Signed in with zero points: this test looks only at the details.
        String token = signIn("Amina", "amina@mail.example", 0);
        // The updateAccount reply gives the profile; birth_date 631152000 is in seconds, matching
        // 631152000000 ms below.
        UserProfile user = UserProfile.parseUser(post("updateAccount", "token", token, "name", "Amina B.",
                "adress", "5 rue de Marseille", "tel", "+216 20 123 456", "city_id", "2", "civility", "2",
                "birth_date", "631152000"));
        // The token is set on the parsed user before it is stored as current.
        user.setToken(token);
        ProfileStore.saveCurrentUser(user, app);
        // Caches the city list under "city" so the screen can turn city_id 2 into its name,
        // Sousse.
        AppUtils.savePreference("city", get("getCities"), app);

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Amina B.", text(activity, R.id.txtNomContent));
        assertEquals("amina@mail.example", text(activity, R.id.txtEmailContent));
        // civility 2 is shown as Femme.
        assertEquals("Femme", text(activity, R.id.txtCiviliteContent));
        assertEquals(AppUtils.formatDate(631152000000L), text(activity, R.id.txtAgeContent));
        assertEquals("+216 20 123 456", text(activity, R.id.txtTelContent));
        assertEquals("Sousse", text(activity, R.id.txtVilleContent));
        assertEquals("5 rue de Marseille", text(activity, R.id.txtAdresseContent));
        assertTrue(showsText(activity, activity.getString(R.string.utilisateur)));

        activity.findViewById(R.id.btnModifierProfile).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateProfileActivity.class.getName(), next.getComponent().getClassName());
    }
}
