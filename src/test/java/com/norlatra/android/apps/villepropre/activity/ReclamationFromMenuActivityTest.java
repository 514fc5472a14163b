package com.norlatra.android.apps.villepropre.activity;

import android.widget.EditText;
import android.widget.Spinner;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.model.PostCategory;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReclamationFromMenuActivityTest extends TestSupport {

    /** The category picked in the spinner (after its placeholder) is posted with the photo, position and description. */
    @Test
    public void postsTheReportWithTheCategoryPickedInTheSpinner() throws Exception {
        String token = signIn("Amina", "amina@mail.example", 0);
        AppUtils.savePreference("claim_categories", get("postCategories?token=" + token), app);
        ReportDevice.locatedAt(35.8256, 10.6369);
        ReclamationFromMenuActivity activity = Robolectric.buildActivity(ReclamationFromMenuActivity.class).setup().get();

        Spinner categories = (Spinner) activity.findViewById(R.id.spinner_categorie_claim);
        assertEquals(" " + activity.getString(R.string.type_of_claim) + " ", ((PostCategory) categories.getItemAtPosition(0)).getName());
        assertEquals("Encombrants", ((PostCategory) categories.getItemAtPosition(2)).getName());
        categories.setSelection(2);
        settle();
        activity.findViewById(R.id.btnSelectPicture).performClick();
        ReportDevice.takePhoto(activity);
        EditText description = (EditText) activity.findViewById(R.id.edtDescription);
        description.setText("Vieux matelas sur le trottoir");
        activity.findViewById(R.id.btnSend).performClick();

        waitUntil("the success message", () -> showsText(activity, activity.getString(R.string.message_reclamation)));
        assertEquals("", description.getText().toString());
        Map<String, String> report = server.posts().get(0);
        assertEquals("Vieux matelas sur le trottoir", report.get("title"));
        assertEquals("35.8256", report.get("lat"));
        assertEquals("10.6369", report.get("lng"));
        assertEquals("2", report.get("post_category_id"));
        assertTrue(report.get("picture").contains("/images/upload/"));
    }

    /** No position gives the location error and sends nothing; the server's refusal (blank description) shows the error; offline shows no connection. */
    @Test
    public void reportsAMissingPositionTheRefusalAndNoConnection() throws Exception {
        signIn("Amina", "amina@mail.example", 0);
        int stored = server.posts().size();
        ReportDevice.locatedAt(null, null);
        ReclamationFromMenuActivity unlocated = Robolectric.buildActivity(ReclamationFromMenuActivity.class).setup().get();
        ((EditText) unlocated.findViewById(R.id.edtDescription)).setText("Dépôt sauvage");
        unlocated.findViewById(R.id.btnSend).performClick();
        settle();
        assertEquals(unlocated.getString(R.string.message_location_error), ShadowToast.getTextOfLatestToast());

        ReportDevice.locatedAt(35.8256, 10.6369);
        ReclamationFromMenuActivity activity = Robolectric.buildActivity(ReclamationFromMenuActivity.class).setup().get();
        activity.findViewById(R.id.btnSend).performClick();
        waitUntil("the refusal", () -> showsText(activity, activity.getString(R.string.message_error_add_claim)));
        assertEquals(stored, server.posts().size());

        goOffline();
        activity.findViewById(R.id.btnSend).performClick();
        waitUntil("no connection", () -> showsText(activity, activity.getString(R.string.erreur_cnx)));
    }
}
