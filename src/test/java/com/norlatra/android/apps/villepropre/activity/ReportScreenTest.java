package com.norlatra.android.apps.villepropre.activity;

import android.app.Activity;
import android.widget.EditText;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The error paths that both report screens have, each in its own code. */
public abstract class ReportScreenTest extends TestSupport {

    protected abstract Class<? extends Activity> screen();

    /** Nothing can be sent before a photo; no position gives the location error and sends nothing; the server's refusal (blank description) shows the error; offline shows no connection. */
    @Test
    public void reportsAMissingPositionTheRefusalAndNoConnection() throws Exception {
        signIn("Amina", "amina@mail.example", 0);
        int stored = server.posts().size();
        ReportDevice.locatedAt(null, null);
        Activity unlocated = Robolectric.buildActivity(screen()).setup().get();
        assertFalse(unlocated.findViewById(R.id.btnSend).isEnabled());
        unlocated.findViewById(R.id.btnSelectPicture).performClick();
        ReportDevice.takePhoto(unlocated);
        ((EditText) unlocated.findViewById(R.id.edtDescription)).setText("Dépôt sauvage");
        unlocated.findViewById(R.id.btnSend).performClick();
        settle();
        assertEquals(unlocated.getString(R.string.message_location_error), ShadowToast.getTextOfLatestToast());

        ReportDevice.locatedAt(36.8065, 10.1815);
        Activity activity = Robolectric.buildActivity(screen()).setup().get();
        activity.findViewById(R.id.btnSelectPicture).performClick();
        ReportDevice.takePhoto(activity);
        activity.findViewById(R.id.btnSend).performClick();
        waitUntil("the refusal", () -> showsText(activity, activity.getString(R.string.message_error_add_claim)));
        assertEquals(stored, server.posts().size());

        goOffline();
        activity.findViewById(R.id.btnSend).performClick();
        waitUntil("no connection", () -> showsText(activity, activity.getString(R.string.erreur_cnx)));
    }
}
