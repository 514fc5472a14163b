/*
 * Robolectric test of the report screen opened from the menu, where the category is picked in a
 * spinner filled from the cached category list; the shared error paths come from ReportScreenTest
 * through screen(). The test caches the server's postCategories reply, picks a category, takes a
 * photo through ReportDevice, sends, and checks the post the test server stored.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.model.PostCategory;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReclamationFromMenuActivityTest extends ReportScreenTest {

    /** The category picked in the spinner (after its placeholder) is posted with the photo, position and description. */
    @Test
    public void postsTheReportWithTheCategoryPickedInTheSpinner() throws Exception {
        String token = signIn("Amina", "amina@mail.example", 0);
        // The spinner is filled from this cache, so it must be saved before the activity is built.
        AppUtils.savePreference("claim_categories", get("postCategories?token=" + token), app);
        ReportDevice.locatedAt(35.8256, 10.6369);
        ReclamationFromMenuActivity activity = Robolectric.buildActivity(ReclamationFromMenuActivity.class).setup().get();

        Spinner categories = (Spinner) activity.findViewById(R.id.spinner_categorie_claim);
        // Position 0 is a placeholder whose name is the prompt padded with one space on each side;
        // real categories follow it.
        assertEquals(" " + activity.getString(R.string.type_of_claim) + " ", ((PostCategory) categories.getItemAtPosition(0)).getName());
        assertEquals("Encombrants", ((PostCategory) categories.getItemAtPosition(2)).getName());
        // Position 2 is Encombrants, whose id 2 is expected as post_category_id.
        categories.setSelection(2);
        // Lets the spinner's selection callback run before sending.
        settle();
        activity.findViewById(R.id.btnSelectPicture).performClick();
        ReportDevice.takePhoto(activity);
        EditText description = (EditText) activity.findViewById(R.id.edtDescription);
        description.setText("Vieux matelas sur le trottoir");
        activity.findViewById(R.id.btnSend).performClick();

        waitUntil("the success message", () -> showsText(activity, activity.getString(R.string.message_reclamation)));
        // A successful send clears the description.
        assertEquals("", description.getText().toString());
        Map<String, String> report = server.posts().get(0);
        assertEquals("Vieux matelas sur le trottoir", report.get("title"));
        assertEquals("35.8256", report.get("lat"));
        assertEquals("10.6369", report.get("lng"));
        assertEquals("2", report.get("post_category_id"));
        assertTrue(report.get("picture").contains("/images/upload/"));
    }

    @Override
    protected Class<? extends Activity> screen() {
        // Runs the shared error tests against this screen.
        return ReclamationFromMenuActivity.class;
    }
}
