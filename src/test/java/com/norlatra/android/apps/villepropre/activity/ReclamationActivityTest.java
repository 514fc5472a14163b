/*
 * Robolectric tests of the report screen opened from a category, adding to the error paths
 * inherited from ReportScreenTest. ReportDevice grants the permissions, sets a position and plays
 * the camera app. The first test checks the post the test server stored; the second checks that a
 * photo arriving after the activity was recreated still enables sending.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReclamationActivityTest extends ReportScreenTest {

    /** From a category of the list: photo, position and description are posted with the category; success shows and the description clears. */
    @Test
    public void postsTheReportWithItsCategoryPhotoAndPosition() throws Exception {
        signIn("Amina", "amina@mail.example", 0);
        // The category the screen reads from preferences, as if chosen in the list before the
        // screen opened.
        AppUtils.savePreference("claim_category_id", "2", app);
        ReportDevice.locatedAt(36.8065, 10.1815);
        ReclamationActivity activity = Robolectric.buildActivity(ReclamationActivity.class).setup().get();

        activity.findViewById(R.id.btnSelectPicture).performClick();
        ReportDevice.takePhoto(activity);
        EditText description = (EditText) activity.findViewById(R.id.edtDescription);
        description.setText("Sacs de gravats devant l'école");
        activity.findViewById(R.id.btnSend).performClick();

        waitUntil("the success message", () -> showsText(activity, activity.getString(R.string.message_reclamation)));
        // A successful send clears the description.
        assertEquals("", description.getText().toString());
        Map<String, String> report = server.posts().get(0);
        assertEquals("Sacs de gravats devant l'école", report.get("title"));
        assertEquals("36.8065", report.get("lat"));
        assertEquals("10.1815", report.get("lng"));
        assertEquals("2", report.get("post_category_id"));
        // The photo is uploaded and stored as a server path.
        assertTrue(report.get("picture").contains("/images/upload/"));
    }

    /** The system recreates the screen while the camera app is open: the photo still arrives. */
    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedArrives() throws Exception {
        signIn("Amina", "amina@mail.example", 0);
        ReportDevice.locatedAt(36.8065, 10.1815);
        ActivityController<ReclamationActivity> report = Robolectric.buildActivity(ReclamationActivity.class).setup();
        report.get().findViewById(R.id.btnSelectPicture).performClick();
        // The camera request is taken before recreate so its EXTRA_OUTPUT file can be written
        // after the new activity exists.
        Intent camera = shadowOf(report.get()).getNextStartedActivityForResult().intent;

        report.recreate();
        ReportDevice.writePhoto(camera);
        // Delivered straight to the recreated activity with request code 1 and no data; the file
        // on disk must be enough to enable sending.
        report.get().onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(report.get().findViewById(R.id.btnSend).isEnabled());
    }

    @Override
    protected Class<? extends Activity> screen() {
        // Runs the shared error tests against this screen.
        return ReclamationActivity.class;
    }
}
