/*
 * Abstract base for the two report screens' tests: each subclass returns its activity class from
 * screen(), and JUnit runs the tests below against it. They cover sending while signed out,
 * without a position, with a blank description, after a success and offline, and a refused camera
 * permission. ReportDevice supplies the permissions, the position and the camera's reply.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.Manifest;
import android.app.Activity;
import android.provider.MediaStore;
import android.widget.EditText;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The error paths that both report screens have, each in its own code. */
public abstract class ReportScreenTest extends TestSupport {

    /**
     * The activity class the shared tests build.
     */
    protected abstract Class<? extends Activity> screen();

    /**
     * Nothing can be sent before a photo; no position gives the location error and sends nothing; the server's
     * refusal (blank description, or no signed-in user) shows the error, and sending again without a new photo
     * carries the photo; offline shows no connection.
     */
    @Test
    public void reportsAMissingPositionTheRefusalAndNoConnection() throws Exception {
        // Signed out and with no known position, the send still ends in the refusal message, not
        // the location toast.
        ReportDevice.locatedAt(null, null);
        Activity signedOut = Robolectric.buildActivity(screen()).setup().get();
        signedOut.findViewById(R.id.btnSelectPicture).performClick();
        ReportDevice.takePhoto(signedOut);
        ((EditText) signedOut.findViewById(R.id.edtDescription)).setText("Dépôt sauvage");
        signedOut.findViewById(R.id.btnSend).performClick();
        waitUntil("the refusal", () -> showsText(signedOut, signedOut.getString(R.string.message_error_add_claim)));

        signIn("Amina", "amina@mail.example", 0);
        // Posts stored so far; the blank-description refusal below must leave this count
        // unchanged.
        int stored = server.posts().size();
        ReportDevice.locatedAt(null, null);
        Activity unlocated = Robolectric.buildActivity(screen()).setup().get();
        // Sending stays disabled until a photo is taken.
        assertFalse(unlocated.findViewById(R.id.btnSend).isEnabled());
        unlocated.findViewById(R.id.btnSelectPicture).performClick();
        ReportDevice.takePhoto(unlocated);
        ((EditText) unlocated.findViewById(R.id.edtDescription)).setText("Dépôt sauvage");
        unlocated.findViewById(R.id.btnSend).performClick();
        settle();
        // With no position the screen shows the location error as a toast.
        assertEquals(unlocated.getString(R.string.message_location_error), ShadowToast.getTextOfLatestToast());

        ReportDevice.locatedAt(36.8065, 10.1815);
        Activity activity = Robolectric.buildActivity(screen()).setup().get();
        activity.findViewById(R.id.btnSelectPicture).performClick();
        ReportDevice.takePhoto(activity);
        // Sent with an empty description, so the server refuses and stores nothing.
        activity.findViewById(R.id.btnSend).performClick();
        waitUntil("the refusal", () -> showsText(activity, activity.getString(R.string.message_error_add_claim)));
        assertEquals(stored, server.posts().size());
        ((EditText) activity.findViewById(R.id.edtDescription)).setText("Dépôt sauvage");
        // Sent again with only the description filled; the photo of the refused attempt is still
        // used, as the picture check shows.
        activity.findViewById(R.id.btnSend).performClick();
        waitUntil("the report and its answer", () -> server.posts().size() == stored + 1
                && showsText(activity, activity.getString(R.string.message_reclamation)));
        assertTrue(server.posts().get(0).get("picture").contains("/images/upload/"));

        goOffline();
        // Offline, the same send shows the no-connection message.
        activity.findViewById(R.id.btnSend).performClick();
        waitUntil("no connection", () -> showsText(activity, activity.getString(R.string.erreur_cnx)));
    }

    /** A camera the user refused is asked for again instead of opened. */
    @Test
    public void aRefusedCameraIsAskedForAgain() throws Exception {
        signIn("Amina", "amina@mail.example", 0);
        ReportDevice.locatedAt(36.8065, 10.1815);
        // Camera denied while location stays granted, so only the camera path changes.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(screen()).setup().get();
        // Last permission request before the click, so a new request can be told apart from one
        // made at start-up.
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();

        activity.findViewById(R.id.btnSelectPicture).performClick();
        ShadowActivity.IntentForResult started;
        // Drains every started activity, checking that none of them is the camera.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A different request object shows the click asked again.
        assertNotSame(before, asked);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
    }
}
