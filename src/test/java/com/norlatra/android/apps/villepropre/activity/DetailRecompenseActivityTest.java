/*
 * Tests the reward detail screen, reached the way a user reaches it. A reward catalogue is fetched
 * from the test server, the first partner's grid cell is built and clicked, and the intent that
 * click records is used to build the screen. Each test signs in with 120 points, taps reward cells
 * by grid position and reads the latest dialog. The first test checks that an incomplete profile
 * goes to the profile update screen without any claim. The second completes the profile, then
 * checks a cancel, a claim above the balance and a successful claim against the server's points
 * and gifts and against the stored user.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.adapter.RewardAdapter;
import com.norlatra.android.apps.villepropre.model.RewardCategory;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.ProfileStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailRecompenseActivityTest extends TestSupport {

    /** The reward detail of the catalogue's first partner, opened as its grid cell opens it. */
    private DetailRecompenseActivity openFirstPartner(String token) throws Exception {
        // The catalogue comes from the same rewards endpoint with this token, so the adapter below
        // gets the partner list the app would show.
        List<RewardCategory> catalogue = RewardCategory.parseList(get("rewards?token=" + token));
        // The FrameLayout is only a throwaway parent for getView; clicking the first cell of the
        // new adapter starts the detail screen.
        new RewardAdapter(app, catalogue.get(0).getPartners()).getView(0, null, new FrameLayout(app)).performClick();
        // The started intent is read from the application shadow because the adapter was given the
        // application as its context.
        Intent intent = shadowOf(app).getNextStartedActivity();
        DetailRecompenseActivity activity = Robolectric.buildActivity(DetailRecompenseActivity.class, intent).setup().get();
        // settle() runs after setup so the taps that follow happen once the screen's own start-up
        // work has run.
        settle();
        return activity;
    }

    /**
     * The position is a child index of the grid, so only cells laid out on screen can be tapped.
     * The latest dialog is returned, which is an earlier one if the tap showed none.
     */
    private static Dialog tapReward(DetailRecompenseActivity activity, int position) {
        ((GridView) activity.findViewById(R.id.gridRewardCompany)).getChildAt(position).performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /** With an incomplete profile a reward asks to complete it, and that opens the update screen. */
    @Test
    public void anIncompleteProfileIsSentToTheUpdateScreen() throws Exception {
        String token = signIn("Amina", "amina@mail.example", 120);
        DetailRecompenseActivity activity = openFirstPartner(token);

        Dialog dialog = tapReward(activity, 0);
        // textView1 holds either message; here it must be the complete-your-profile prompt, not a
        // reward confirmation.
        assertEquals(activity.getString(R.string.text_dialog_profil),
                ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        dialog.findViewById(R.id.layout_enregister).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateProfileActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        // The save button of this dialog leads only to the update screen, and no claim reaches the
        // server.
        assertFalse(server.requests().contains("POST getReward"));
    }

    /** With a complete profile the confirmation names the reward; a claim beyond the points is not shown as done; confirming (after a look at the partner) spends the points, records the gift and reloads the user. */
    @Test
    public void claimsARewardAfterConfirmation() throws Exception {
        String token = signIn("Amina", "amina@mail.example", 120);
        // updateAccount adds the address, phone, civility and birth date, and the parsed user is
        // saved as current so the screen sees a complete profile.
        UserProfile user = UserProfile.parseUser(post("updateAccount", "token", token, "adress", "5 rue de Marseille",
                "tel", "+216 20 123 456", "civility", "2", "birth_date", "631152000"));
        ProfileStore.saveCurrentUser(user, app);
        DetailRecompenseActivity activity = openFirstPartner(token);
        // Opening the partner detail and finishing it before any tap checks that the reward grid
        // still works after returning from it.
        activity.findViewById(R.id.btnDetaitCompany).performClick();
        Robolectric.buildActivity(DetailPartnerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().finish();
        settle();

        Dialog dialog = tapReward(activity, 0);
        // The confirmation is formatted with the reward's name and cost: the first cell is "Café
        // offert" for 50 points.
        assertEquals(activity.getString(R.string.reward_check_message, "Café offert", "50"),
                ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        // Cancel must close the dialog and send nothing.
        dialog.findViewById(R.id.layout_annuller).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(server.requests().contains("POST getReward"));

        // The second cell costs 200 points, more than the user's 120.
        dialog = tapReward(activity, 1);
        assertEquals(activity.getString(R.string.reward_check_message, "Repas pour deux", "200"),
                ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        dialog.findViewById(R.id.layout_enregister).performClick();
        // The claim is still sent, so the test waits for its record. settle() then lets the reply
        // be handled before checking that no success message appeared and that the balance stayed
        // at 120.
        waitUntil("the refusal", () -> server.requests().contains("POST getReward"));
        settle();
        assertFalse(showsText(activity, activity.getString(R.string.reward_message_Ok)));
        assertEquals("120", server.userPoints(token));

        // Cell 0 at 50 points fits the balance, so success leaves 120 - 50 = 70 on the server and
        // exactly one gift.
        dialog = tapReward(activity, 0);
        dialog.findViewById(R.id.layout_enregister).performClick();
        waitUntil("the success snackbar", () -> showsText(activity, activity.getString(R.string.reward_message_Ok)));
        assertEquals("70", server.userPoints(token));
        List<Map<String, String>> gifts = server.gifts(token);
        assertEquals(1, gifts.size());
        assertEquals("Café offert", gifts.get(0).get("name"));
        // The stored user is refreshed after the snackbar, so the test waits for it to read 70 and
        // then checks that tokenCheking was called.
        waitUntil("the user reloaded", () -> "70".equals(ProfileStore.loadCurrentUser(app).getPoint()));
        assertTrue(server.requests().contains("POST tokenCheking"));
    }
}
