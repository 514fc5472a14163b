/*
 * Tests the invite screen: each server answer must show its own message and leave the field empty
 * with no error, and an empty address must be refused before any request.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class InviterActivityTest extends TestSupport {

    @Test
    public void eachAnswerOfTheServerShowsItsOwnMessage() throws Exception {
        signIn("Amina", "amina@exemple.fr", 10);
        server.addUser("Karim", "karim@exemple.fr", 0);
        InviterActivity activity = Robolectric.buildActivity(InviterActivity.class).setup().get();

        // A new address succeeds, the same address again gets the first error, and an address of a
        // registered user (Karim, added above) gets the second. Only the first is stored as an
        // invitation.
        invite(activity, "sofia@exemple.fr", R.string.messageOkInvite);
        invite(activity, "sofia@exemple.fr", R.string.messageErrorOneInvite);
        invite(activity, "karim@exemple.fr", R.string.messageErrorTwoInvite);

        assertEquals(1, server.invitations().size());
        assertEquals("sofia@exemple.fr", server.invitations().get(0).get("email"));
    }

    private void invite(InviterActivity activity, String email, int message) {
        EditText field = (EditText) activity.findViewById(R.id.edtEmailInviter);
        field.setText(email);
        activity.findViewById(R.id.btnInviter).performClick();
        waitUntil("the message " + activity.getString(message), () -> showsText(activity, activity.getString(message)));
        // Whether the answer was success or an error, the field is cleared and the layout's error
        // is removed.
        assertEquals("", field.getText().toString());
        assertNull(((TextInputLayout) activity.findViewById(R.id.input_layout_inviter)).getError());
    }

    @Test
    public void refusesAnEmptyAddress() throws Exception {
        signIn("Amina", "amina@exemple.fr", 10);
        InviterActivity activity = Robolectric.buildActivity(InviterActivity.class).setup().get();
        TextInputLayout emailLayout = (TextInputLayout) activity.findViewById(R.id.input_layout_inviter);

        activity.findViewById(R.id.btnInviter).performClick();
        // The error is set on the click itself, before any settling. String.valueOf turns a
        // missing error into "null", so the assertion fails instead of throwing.
        assertEquals(activity.getString(R.string.messageInviter_error), String.valueOf(emailLayout.getError()));
        settle();
        // settle() gives any request time to be recorded before checking that none was sent.
        assertFalse(server.requests().contains("POST addRecommandation"));
    }
}
