/*
 * Checks the push path from the intent that reaches the app's receiver to what the user and the
 * server see. Registration, unregistration, message and error intents are broadcast to the app's
 * receiver, which starts GCMIntentService. runStartedService checks which service was started and
 * hands its intent to handlePush, which runs the service's work on a worker thread and waits for
 * it. Results are read from the backend replacement's device map and request log, from
 * GCMRegistrar's stored state, and from the newest DISPLAY_MESSAGE_ACTION broadcast, which
 * lastBroadcast finds. Tests that reach the server sign in first, so the service has an app token
 * to send.
 */
package com.norlatra.android.apps.villepropre;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMConstants;
import com.google.android.gcm.GCMRegistrar;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications through the GCM stand-in, GCMIntentService and the backend replacement. */
public class PushNotificationsTest extends TestSupport {

    /** Runs the service that the app's push receiver started for the last push intent. */
    private void runStartedService() {
        // The receiver only runs, and asks for the service, once the main looper handles the
        // queued broadcast; without this idle no started service would be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService takes the intent off Robolectric's queue, so each push is consumed
        // exactly once.
        Intent started = shadowOf(app).getNextStartedService();
        // The expected name is built from the package name, so this confirms the receiver started
        // the app's own GCMIntentService and not some other service.
        assertEquals(app.getPackageName() + ".GCMIntentService", started.getComponent().getClassName());
        handlePush(started);
    }

    /** The push service broadcasts an intent to the app's receiver. */
    private void push(Intent intent) {
        // setPackage keeps delivery inside the app, and the category equal to the package name
        // matches how GCM addresses an app's receiver.
        app.sendBroadcast(intent.setPackage(app.getPackageName()).addCategory(app.getPackageName()));
        runStartedService();
    }

    /**
     * Walks the recorded broadcasts from newest to oldest, so when a push sent several display
     * messages the latest one is returned; answers null when no broadcast had the action.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void registeringSavesTheIdAndRecordsTheDeviceWithTheAppToken() throws Exception {
        String token = signIn("Salma", "salma@mail.example", 0);
        // The service reports the registration to this URL, so it must be the same updateDevice
        // endpoint that the API constants name.
        assertEquals(ApiUrls.UPDATE_DEVICE_URL, GcmUtilities.SERVER_URL);

        // register only queues a registration intent; the next line lets the receiver and the
        // service handle it.
        GCMRegistrar.register(app, "YOUR_GCM_SENDER_ID");
        runStartedService();

        String registrationId = GCMRegistrar.getRegistrationId(app);
        // The registration id issued here starts with "device-", which is how the test tells it
        // came from this registration.
        assertTrue(registrationId.startsWith("device-"));
        assertEquals(registrationId, AppUtils.getPreference("device_id", app));
        // The device map is keyed by app token, so this checks that the service sent signIn's
        // token together with the new id.
        waitUntil("the device recorded", () -> registrationId.equals(server.devices().get(token)));
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void unregisteringSendsTheStoredTokenAndTheServerDropsTheDevice() throws Exception {
        String token = signIn("Salma", "salma@mail.example", 0);
        GCMRegistrar.register(app, "YOUR_GCM_SENDER_ID");
        runStartedService();
        // Waiting until the server holds the device makes the later disappearance a real effect of
        // unregistering, not of a registration that never arrived.
        waitUntil("the device recorded", () -> server.devices().containsKey(token));

        GCMRegistrar.unregister(app);
        runStartedService();

        waitUntil("the device dropped", () -> !server.devices().containsKey(token));
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        // The last display message must be the server_unregistered text, which is broadcast after
        // the server drops the device.
        assertEquals(app.getString(R.string.server_unregistered),
                lastBroadcast(GcmUtilities.DISPLAY_MESSAGE_ACTION).getStringExtra(GcmUtilities.EXTRA_MESSAGE));
    }

    @Test
    public void aMessageIsBroadcastAndPostedAsANotificationWithItsTitleAndText() {
        Intent message = new Intent(GCMConstants.INTENT_FROM_GCM_MESSAGE)
                .putExtra("title", "Votre signalement")
                .putExtra("message", "Le dépôt a été enlevé");
        push(message);

        Intent shown = lastBroadcast(GcmUtilities.DISPLAY_MESSAGE_ACTION);
        assertEquals("Le dépôt a été enlevé", shown.getStringExtra(GcmUtilities.EXTRA_MESSAGE));
        assertEquals("Votre signalement", shown.getStringExtra(GcmUtilities.EXTRA_TITLE));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read under id 0, the id the service posts its messages with.
        Notification notification = shadowOf(manager).getNotification(0);
        assertNotNull(notification);
        assertEquals("Votre signalement", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Le dépôt a été enlevé", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // This second message has no title and is posted under the same id 0, so it replaces the
        // first; only its text is checked.
        push(new Intent(GCMConstants.INTENT_FROM_GCM_MESSAGE).putExtra("message", "Merci pour votre signalement"));
        notification = shadowOf(manager).getNotification(0);
        assertEquals("Merci pour votre signalement", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aServerInTroubleIsAskedFiveTimesAndTheDeviceStaysUnregistered() throws Exception {
        signIn("Salma", "salma@mail.example", 0);
        // With the server failing, every updateDevice request fails, so the service keeps retrying
        // until it gives up.
        server.setFailing(true);

        GCMRegistrar.register(app, "YOUR_GCM_SENDER_ID");
        runStartedService();

        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        // Five "POST updateDevice" entries in the request log means five attempts, no more and no
        // fewer.
        assertEquals(5, Collections.frequency(server.requests(), "POST updateDevice"));
        // server_registering is formatted with attempt and total, so the last progress message
        // must read attempt 5 of 5.
        assertEquals(app.getString(R.string.server_registering, 5, 5),
                lastBroadcast(GcmUtilities.DISPLAY_MESSAGE_ACTION).getStringExtra(GcmUtilities.EXTRA_MESSAGE));
    }

    @Test
    public void deletedMessagesAndErrorsReachTheBroadcastFormatted() {
        // The total of deleted messages travels as the string "4", while the expected text is
        // formatted with the integer 4.
        push(new Intent(GCMConstants.INTENT_FROM_GCM_MESSAGE)
                .putExtra(GCMConstants.EXTRA_SPECIAL_MESSAGE, GCMConstants.VALUE_DELETED_MESSAGES)
                .putExtra(GCMConstants.EXTRA_TOTAL_DELETED, "4"));
        assertEquals(app.getString(R.string.gcm_deleted, 4),
                lastBroadcast(GcmUtilities.DISPLAY_MESSAGE_ACTION).getStringExtra(GcmUtilities.EXTRA_MESSAGE));

        // An unknown error such as ACCOUNT_MISSING is reported with the plain gcm_error text.
        push(new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .putExtra(GCMConstants.EXTRA_ERROR, "ACCOUNT_MISSING"));
        assertEquals(app.getString(R.string.gcm_error, "ACCOUNT_MISSING"),
                lastBroadcast(GcmUtilities.DISPLAY_MESSAGE_ACTION).getStringExtra(GcmUtilities.EXTRA_MESSAGE));

        // SERVICE_NOT_AVAILABLE takes another branch: its message uses gcm_recoverable_error,
        // while its title still uses gcm_error.
        push(new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .putExtra(GCMConstants.EXTRA_ERROR, GCMConstants.ERROR_SERVICE_NOT_AVAILABLE));
        Intent recoverable = lastBroadcast(GcmUtilities.DISPLAY_MESSAGE_ACTION);
        assertEquals(app.getString(R.string.gcm_recoverable_error, GCMConstants.ERROR_SERVICE_NOT_AVAILABLE),
                recoverable.getStringExtra(GcmUtilities.EXTRA_MESSAGE));
        assertEquals(app.getString(R.string.gcm_error, GCMConstants.ERROR_SERVICE_NOT_AVAILABLE),
                recoverable.getStringExtra(GcmUtilities.EXTRA_TITLE));
    }
}
