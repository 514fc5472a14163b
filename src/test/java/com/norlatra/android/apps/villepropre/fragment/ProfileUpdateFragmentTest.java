/*
 * Exercises UpdateProfileActivity against the test server. The form is filled from the stored
 * user, edited through its widgets, and sent with updateAccount. signInWithProfile signs Amina in,
 * completes her profile on the server, stores the parsed reply as the current user, and caches the
 * cities reply under the city preference. text, type and error read, write and inspect fields by
 * view id. Tests cover a full edit with a date pick, an answer stored after the screen is
 * destroyed, and validation errors that block sending.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.activity.UpdateProfileActivity;
import com.norlatra.android.apps.villepropre.model.City;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.ProfileStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProfileUpdateFragmentTest extends TestSupport {

    private static String text(UpdateProfileActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(UpdateProfileActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the layout shows no error, which the email check below relies on.
     */
    private static CharSequence error(UpdateProfileActivity activity, int layoutId) {
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    /** Signs Amina in with a complete profile of that civility in Sousse, the cities cached; answers her token. */
    private String signInWithProfile(String civility) throws Exception {
        // Signs in with zero points. The full profile comes from the updateAccount reply, which is
        // parsed and saved as the current user.
        String token = signIn("Amina", "amina@mail.example", 0);
        ProfileStore.saveCurrentUser(UserProfile.parseUser(post("updateAccount", "token", token, "adress", "5 rue de Marseille",
                "tel", "+216 20 123 456", "city_id", "2", "civility", civility, "birth_date", "631152000")), app);
        AppUtils.savePreference("city", get("getCities"), app);
        return token;
    }

    /** The form shows the stored user; a picked birthday, city and civility go out with the fields, the answer is stored and the screen closes. */
    @Test
    public void fillsTheFormSendsTheChangesAndStoresTheAnswer() throws Exception {
        String token = signInWithProfile("1");

        UpdateProfileActivity activity = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        settle();
        assertTrue(showsText(activity, activity.getString(R.string.label_modifier_profil)));
        assertEquals("Amina", text(activity, R.id.edtNom));
        assertEquals("amina@mail.example", text(activity, R.id.edtEmail));
        // The stored birth date is in seconds, so the field is compared with the value times 1000,
        // formatted as milliseconds.
        assertEquals(AppUtils.formatDate(631152000000L), text(activity, R.id.txtDateAge));
        assertEquals("+216 20 123 456", text(activity, R.id.edtTel));
        assertEquals("5 rue de Marseille", text(activity, R.id.edtAdress));
        Spinner cities = (Spinner) activity.findViewById(R.id.spinner);
        assertEquals("Sousse", ((City) cities.getSelectedItem()).getName());
        // Civility 1 checks the Homme button; the next test shows civility 2 checking Femme.
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButtonHomme)).isChecked());

        type(activity, R.id.edtNom, "Amina B.");
        activity.findViewById(R.id.btnDateProfile).performClick();
        settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero based, hence Calendar.MARCH for the third month.
        picker.updateDate(1992, Calendar.MARCH, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The confirmed date is written into the field as day/month/year.
        assertEquals("14/03/1992", text(activity, R.id.txtDateAge));
        // With this cached list, position 3 is sent as city_id 3.
        cities.setSelection(3);
        // Choosing Femme sends civility 2.
        activity.findViewById(R.id.radioButtonFemme).performClick();
        settle();

        activity.findViewById(R.id.btnModifierProfile).performClick();
        // A successful save finishes the activity, so polling isFinishing waits for the server's
        // reply.
        waitUntil("the screen closed", activity::isFinishing);
        Map<String, String> sent = server.user(token);
        assertEquals("Amina B.", sent.get("name"));
        assertEquals("5 rue de Marseille", sent.get("adress"));
        assertEquals("+216 20 123 456", sent.get("tel"));
        assertEquals("3", sent.get("city_id"));
        assertEquals("2", sent.get("civility"));
        // birth_date goes out in seconds. Multiplied by 1000 and formatted, it must read back as
        // the picked day, 14/03/1992.
        assertEquals("14/03/1992", new SimpleDateFormat("dd/MM/yyyy").format(new Date(Long.parseLong(sent.get("birth_date")) * 1000)));
        // The stored user takes the server's answer, including the same birth seconds that were
        // sent.
        UserProfile stored = ProfileStore.loadCurrentUser(app);
        assertEquals("Amina B.", stored.getName());
        assertEquals("2", stored.getCivility());
        assertEquals(sent.get("birth_date"), String.valueOf(stored.getBirthDate()));
    }

    /** A stored civility 2 goes out unchanged; the answer is stored even when the screen was left before it came. */
    @Test
    public void keepsTheStoredCivilityAndStoresAnAnswerThatComesAfterLeaving() throws Exception {
        String token = signInWithProfile("2");
        // The controller is kept so the test can drive the lifecycle after the click.
        ActivityController<UpdateProfileActivity> screen = Robolectric.buildActivity(UpdateProfileActivity.class).setup();
        settle();
        assertTrue(((RadioButton) screen.get().findViewById(R.id.radioButtonFemme)).isChecked());

        type(screen.get(), R.id.edtNom, "Amina B.");
        screen.get().findViewById(R.id.btnModifierProfile).performClick();
        // The screen is destroyed before the reply is handled, yet the store must still be updated
        // from that reply.
        screen.pause().stop().destroy();
        waitUntil("the answer stored", () -> "Amina B.".equals(ProfileStore.loadCurrentUser(app).getName()));
        // The stored civility 2 is sent unchanged, without the radio buttons being touched.
        assertEquals("2", server.user(token).get("civility"));
    }

    /** Each missing or wrong field shows its error under its own field and nothing is sent; a valid email leaves the name's error. */
    @Test
    public void showsEachErrorUnderItsOwnField() throws Exception {
        // A plain sign-in leaves the date, phone and address empty, so those fields fail
        // validation along with the emptied name and the bad email.
        signIn("Amina", "amina@mail.example", 0);
        UpdateProfileActivity activity = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        settle();
        assertEquals("", text(activity, R.id.txtDateAge));
        type(activity, R.id.edtNom, "");
        type(activity, R.id.edtEmail, "amina-at-mail");

        activity.findViewById(R.id.btnModifierProfile).performClick();
        settle();
        assertEquals(activity.getString(R.string.message_profil__name_error), String.valueOf(error(activity, R.id.input_layout_nom)));
        assertEquals(activity.getString(R.string.message_profil__adress_error), String.valueOf(error(activity, R.id.input_layout_email)));
        assertEquals(activity.getString(R.string.message_profil__age_error), String.valueOf(error(activity, R.id.input_layout_age)));
        assertEquals(activity.getString(R.string.message_profil__tel_error), String.valueOf(error(activity, R.id.input_layout_tel)));
        assertEquals(activity.getString(R.string.message_profil__adress_error), String.valueOf(error(activity, R.id.input_layout_adress)));

        // A valid email clears only its own error; the name error stays in place.
        type(activity, R.id.edtEmail, "amina@mail.example");
        activity.findViewById(R.id.btnModifierProfile).performClick();
        settle();
        assertEquals(activity.getString(R.string.message_profil__name_error), String.valueOf(error(activity, R.id.input_layout_nom)));
        assertNull(error(activity, R.id.input_layout_email));
        // No updateAccount request is sent, and the screen stays open.
        assertFalse(server.requests().contains("POST updateAccount"));
        assertFalse(activity.isFinishing());
    }
}
