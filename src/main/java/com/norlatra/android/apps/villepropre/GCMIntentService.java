/*
 * Handles the GCM library's callbacks for this app. On registration it saves the registration id
 * and registers it with the backend through ServerRegistrar; on unregistration it asks the backend
 * to drop the id; on errors it logs and reports them. Incoming messages and deleted-message counts
 * go to GcmUtilities.displayMessage and are also posted as a system notification by
 * showNotification, which opens SplashScreen when tapped. The two preference keys below name the
 * stored app token and the stored registration id.
 */
package com.norlatra.android.apps.villepropre;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.norlatra.android.apps.villepropre.activity.SplashScreen;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.util.AppUtils;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Preference key of the app token, which is read here and sent along with the device
     * registration.
     */
    private static String tokenAppKey = "token_app";

    /**
     * Preference key under which onRegistered stores the GCM registration id.
     */
    private static String deviceIdKey = "device_id";

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }


    /**
     * Posts nothing when the message is null, while a null title is passed to the builder
     * unchanged. Any Throwable thrown while building or posting is printed and swallowed, so a
     * notification failure never reaches the GCM callback that called this method.
     */
    private static void showNotification(Context context, String notificationMessage, String notificationTitle) {
        long when = System.currentTimeMillis();
        try {
            if (notificationMessage != null) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Logger.logDebug("GCMIntentService", "Message GCM :" + notificationMessage);

                Intent startMainActivity;
                startMainActivity = new Intent(context, SplashScreen.class);
                // The builder puts the parents declared for SplashScreen in the manifest beneath
                // it, so Back from the opened screen goes to those parents instead of leaving the
                // app.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                // Adds the back stack for the Intent (but not the Intent itself)
                stackBuilder.addParentStack(SplashScreen.class);

                // Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addNextIntent(startMainActivity);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                // notification, updating it instead of creating another.
                PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentTitle(notificationTitle);
                // BigTextStyle shows the full message when the notification is expanded, while
                // setContentText below gives the collapsed one-line text.
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(notificationMessage);
                mBuilder.setStyle(style);
                mBuilder.setContentIntent(pIntent);
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                mBuilder.setContentText(notificationMessage);
                mBuilder.setWhen(when);

                Notification notification = mBuilder.build();

                // This assignment leaves FLAG_AUTO_CANCEL as the only flag, so tapping the
                // notification removes it.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // OR-ing keeps the defaults the builder set and adds vibration to them.
                notification.defaults |= Notification.DEFAULT_VIBRATE;

                // Every notification uses id 0, so a new message replaces the one still in the
                // panel instead of adding a second one.
                notificationManager.notify(0, notification);
            }

        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Method called on device registered
     */
    @Override
    protected void onRegistered(Context context, String regId) {
        // This is shown before the id is saved or sent, so it appears even when the server
        // registration below fails.
        GcmUtilities.displayMessage(context, "Your device registred with GCM",
            "Your device registred with GCM");
        try {
            Logger.logInfo("GCMIntentService", "Device registered: regId = " + regId);
            // The id is saved before the server call, so it is kept even if registration throws.
            AppUtils.savePreference(deviceIdKey, regId, context);
            // registerDevice blocks through up to five POST attempts; GCMBaseIntentService runs
            // this callback on its worker thread, so the UI thread is not held.
            ServerRegistrar.registerDevice(context, regId, "android", AppUtils.getPreference(tokenAppKey, context));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method called on device un registred
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {

        Logger.logInfo("GCMIntentService", "Device unregistered");
        GcmUtilities.displayMessage(context, getString(R.string.gcm_unregistered),
            getString(R.string.gcm_unregistered));
        ServerRegistrar.unregisterDevice(context, registrationId);

    }

    /**
     * Method called on Receiving a new message
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Logger.logInfo("GCMIntentService", "Received message");
        // Posts a notification in the notification panel

        String message = intent.getExtras().getString("message");
        String title = intent.getExtras().getString("title");
        GcmUtilities.displayMessage(context, message, title);
        showNotification(context, message, title);

    }

    /**
     * Method called on receiving a deleted message
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Logger.logInfo("GCMIntentService", "Received deleted messages notification");
        // The same formatted text, with the count of deleted messages filled in, serves as both
        // message and title.
        String message = getString(R.string.gcm_deleted, total);
        String title = getString(R.string.gcm_deleted, total);
        GcmUtilities.displayMessage(context, message, title);
        showNotification(context, message, title);
    }

    /**
     * Method called on Error
     */
    @Override
    public void onError(Context context, String errorId) {
        Logger.logInfo("GCMIntentService", "Received error: " + errorId);
        // Errors are only logged and displayed; no notification is posted.
        GcmUtilities.displayMessage(context, getString(R.string.gcm_error, errorId), getString(R.string.gcm_error, errorId));
    }

    /**
     * Method called on Recoverable Error
     */
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Logger.logInfo("GCMIntentService", "Received recoverable error: " + errorId);
        GcmUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error,
            errorId), getString(R.string.gcm_error, errorId));
        // Returns the base class's result unchanged, and the GCM library uses that result to
        // decide whether to retry.
        return super.onRecoverableError(context, errorId);
    }

}
