/*
 * Robolectric tests of the three-step sorting-at-source screen, which swaps ProcessOne, ProcessTwo
 * and ProcessThree fragments in its content_process container with its next and previous buttons.
 * The first test walks the steps forward and back. The second checks that step three prefills the
 * stored user's email, phone and address and refuses an empty message without a request. It then
 * checks that a filled message posts sortingAtSource and clears the field.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.fragment.ProcessOneFragment;
import com.norlatra.android.apps.villepropre.fragment.ProcessThreeFragment;
import com.norlatra.android.apps.villepropre.fragment.ProcessTwoFragment;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.ProfileStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TrieSourceActivityTest extends TestSupport {

    @Test
    public void goesFromStepOneToTwoBackAndOnToThree() throws Exception {
        signIn("Amina", "amina@exemple.fr", 10);
        TrieSourceActivity activity = Robolectric.buildActivity(TrieSourceActivity.class).setup().get();
        assertTrue(showsText(activity, activity.getString(R.string.label_tri_source)));
        // Step one is shown at start.
        assertStep(activity, ProcessOneFragment.class, R.string.text_tri_titre_1);

        click(activity, R.id.btnSuivant);
        assertStep(activity, ProcessTwoFragment.class, R.string.text_tri_titre_2);
        click(activity, R.id.btnPrec);
        assertStep(activity, ProcessOneFragment.class, R.string.text_tri_titre_1);
        click(activity, R.id.btnSuivant);
        // Two clicks from step one reach step three.
        click(activity, R.id.btnSuivant);
        assertStep(activity, ProcessThreeFragment.class, R.string.text_tri_titre_3);
    }

    @Test
    public void refusesAnEmptyMessageThenSendsItWithTheUsersAddress() throws Exception {
        String token = signIn("Amina", "amina@exemple.fr", 10);
        // Loads the user signIn stored and adds address and phone, so the form's prefill comes
        // from the stored profile.
        UserProfile user = ProfileStore.loadCurrentUser(app);
        user.setAddress("12 rue des Lilas");
        user.setTel("0612345678");
        ProfileStore.saveCurrentUser(user, app);
        TrieSourceActivity activity = Robolectric.buildActivity(TrieSourceActivity.class).setup().get();
        click(activity, R.id.btnSuivant);
        click(activity, R.id.btnSuivant);
        assertEquals("amina@exemple.fr", text(activity, R.id.edtEmailTrie));
        assertEquals("0612345678", text(activity, R.id.edtTelTrie));
        assertEquals("12 rue des Lilas", text(activity, R.id.edtAdressTrie));

        click(activity, R.id.btnTer);
        TextInputLayout messageLayout = (TextInputLayout) activity.findViewById(R.id.input_layout_Adress_Message_Trie);
        // The error is set on the TextInputLayout, not the EditText; String.valueOf turns a
        // missing error into "null", which fails the comparison.
        assertEquals(activity.getString(R.string.messageContact_error), String.valueOf(messageLayout.getError()));
        // No request was made for the empty message.
        assertFalse(server.requests().contains("POST sortingAtSource"));

        ((EditText) activity.findViewById(R.id.edtMessageTrie)).setText("Deux sacs de verre et un de papier");
        click(activity, R.id.btnTer);
        waitUntil("the success snackbar", () -> showsText(activity, activity.getString(R.string.message_Ok_trie_sources)));
        List<Map<String, String>> messages = server.sortingMessages();
        assertEquals(1, messages.size());
        // The post carries the server's id for the signed-in user, looked up by token.
        assertEquals(server.user(token).get("user_id"), messages.get(0).get("user_id"));
        assertEquals("Deux sacs de verre et un de papier", messages.get(0).get("message"));
        // The address posted is the prefilled stored one.
        assertEquals("12 rue des Lilas", messages.get(0).get("adress"));
        assertEquals("", text(activity, R.id.edtMessageTrie));
    }

    private static void click(TrieSourceActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Fragment transactions commit on the main looper; settling shows the new step before
        // asserting.
        settle();
    }

    private static String text(TrieSourceActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void assertStep(TrieSourceActivity activity, Class<? extends Fragment> step, int title) {
        // The fragment now in the container, found by its id, is the step on screen.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_process);
        assertEquals(step, shown.getClass());
        assertTrue(showsText(activity, activity.getString(title)));
    }
}
