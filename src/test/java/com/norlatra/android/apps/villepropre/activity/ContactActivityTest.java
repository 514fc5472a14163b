/*
 * Checks the contact form. A signed-in user's name and email are filled in for them, and a message
 * is sent trimmed with the user's token, after which the field is cleared. A blank message shows a
 * field error instead of being sent, and an offline send shows the connection error, makes no
 * request and keeps the typed text.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContactActivityTest extends TestSupport {

    @Test
    public void sendsTheMessageWithTheTokenThenClearsTheField() throws Exception {
        String token = signIn("Amina", "amina@exemple.fr", 10);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // The name and email come from the profile that signIn saved, not from anything typed.
        assertEquals("Amina", ((EditText) activity.findViewById(R.id.edtUserContact)).getText().toString());
        assertEquals("amina@exemple.fr", ((EditText) activity.findViewById(R.id.edtEmailContact)).getText().toString());

        EditText message = (EditText) activity.findViewById(R.id.edtMessageContact);
        // The spaces around the text are there to check that the sent message is trimmed.
        message.setText("  Une question sur ma réclamation  ");
        activity.findViewById(R.id.btnTer).performClick();

        waitUntil("the success snackbar", () -> showsText(activity, activity.getString(R.string.messageOKContact)));
        List<Map<String, String>> contacts = server.contacts();
        assertEquals(1, contacts.size());
        // The contact is linked to the user through the token, so its user_id must be that of the
        // user behind this token.
        assertEquals(server.user(token).get("user_id"), contacts.get(0).get("user_id"));
        assertEquals("Une question sur ma réclamation", contacts.get(0).get("message"));
        // The field is emptied only after a successful send.
        assertEquals("", message.getText().toString());
    }

    @Test
    public void refusesAnEmptyMessageAndSendsNothingOffline() throws Exception {
        signIn("Amina", "amina@exemple.fr", 10);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        TextInputLayout messageLayout = (TextInputLayout) activity.findViewById(R.id.input_layout_message);
        EditText message = (EditText) activity.findViewById(R.id.edtMessageContact);

        // Whitespace alone counts as an empty message.
        message.setText("   ");
        activity.findViewById(R.id.btnTer).performClick();
        // String.valueOf turns a missing error into "null", so the assertion fails with a readable
        // mismatch instead of a NullPointerException.
        assertEquals(activity.getString(R.string.messageContact_error), String.valueOf(messageLayout.getError()));

        // Going offline after the blank-message case checks the connection test on its own, with a
        // message that would otherwise be valid.
        goOffline();
        message.setText("Bonjour");
        activity.findViewById(R.id.btnTer).performClick();
        settle();
        assertTrue(showsText(activity, activity.getString(R.string.erreur_cnx)));
        // No request was made, so the check happens before any network call.
        assertFalse(server.requests().contains("POST contact"));
        // The text stays in the field so the user can send it again once back online.
        assertEquals("Bonjour", message.getText().toString());
    }
}
