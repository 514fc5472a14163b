/*
 * Tells the app's backend about this device's GCM registration id through Volley POST requests
 * that block until the server answers. registerDevice posts to GcmUtilities.SERVER_URL up to five
 * times and stops at the first success. Only after that success does it mark the device as
 * registered on the server in GCMRegistrar. unregisterDevice posts once to the /unregister address
 * and marks the device unregistered whatever the outcome. Progress and results are reported
 * through GcmUtilities.displayMessage.
 */
package com.norlatra.android.apps.villepropre;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gcm.GCMRegistrar;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ServerRegistrar {
    private static final Random random = new Random();
    public static String TAG = "ServerUtilities";

    /**
     * Unregister this account/device pair within the server.
     */
    static void unregisterDevice(Context context, String registrationId) {
        // The unregister address is the registration address with /unregister appended.
        final String serverUrl = GcmUtilities.SERVER_URL + "/unregister";
        Logger.logInfo(TAG, "unregistering device (regId = " + registrationId + ")");
        Map<String, String> params = new HashMap<String, String>();

        params.put("device_id", registrationId);
        // The stored app token is sent, so the server knows whose device to drop.
        sendRegistrationRequest(serverUrl, registrationId, AppUtils.getPreference("token_app", context));

        // This is set whatever the request returned, because its boolean result is ignored here.
        GCMRegistrar.setRegisteredOnServer(context, false);
        GcmUtilities.displayMessage(context, context.getString(R.string.server_unregistered),
            context.getString(R.string.server_unregistered));
    }

    /**
     * Register this account/device pair within the server.
     */
    public static void registerDevice(Context context,
                                      String registrationId, String platform, String token) {
        Logger.logInfo(TAG, "registering device (regId = " + registrationId + ")plateform : " + platform + token);
        String serverUrl = GcmUtilities.SERVER_URL;
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_id", registrationId);
        params.put("platform", platform);
        params.put("token", token);
        random.nextInt(1000);
        // Once GCM returns a registration id, we need to register on our server
        int maxAttempts = 5;
        // Attempts run from 1 to 5 with no pause between them, and a failure moves straight to the
        // next attempt. For example, if attempts 1 and 2 fail and attempt 3 succeeds, three POSTs
        // are sent and the device is then marked registered. If all five fail, the method returns
        // without marking it or showing a success message.
        for (int i = 1; i <= maxAttempts; i++) {
            Logger.logDebug(TAG, "Attempt #" + i + " to register");
            // The progress text is formatted with the attempt number and the maximum, once per
            // attempt.
            GcmUtilities.displayMessage(context, context.getString(
                R.string.server_registering, i, maxAttempts),
                context.getString(R.string.server_registering, i, maxAttempts));
            if (!sendRegistrationRequest(serverUrl, registrationId, token)) {
                continue;
            }
            // Reached only after a request succeeds.
            GCMRegistrar.setRegisteredOnServer(context, true);
            String message = context.getString(R.string.server_registered);
            String title = context.getString(R.string.server_registered);
            Logger.logDebug(TAG, "Message SERVER " + message);
            GcmUtilities.displayMessage(context, message,
                title);
            // Returning here skips the remaining attempts.
            return;
        }
    }

    /**
     * Issue a POST request to the server and wait for its answer; call it off the main thread.
     *
     * @param endpoint POST address.
     * @param device_id
     * @param token
     * @return whether the server answered the request
     */
    private static boolean sendRegistrationRequest(String endpoint,
                                                final String device_id, final String token) {
        Logger.logDebug(TAG, "Url getPush >> " + endpoint);
        // The future is created first so that both listeners can complete it.
        final RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(
            Request.Method.POST,
            endpoint,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.logDebug(TAG, "push reponse >> " + response.toString());
                    future.onResponse(response);
                    if (!response.trim().equals("")) {

                    }
                    else {

                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Completing the future with the error makes get() below throw, which yields
                    // false.
                    future.onErrorResponse(error);
                }
            }
        ) {
            // For a POST, Volley sends these pairs as the form-encoded body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("device_id", device_id);
                // The platform is always sent as "android", so the platform argument of
                // registerDevice does not reach the server.
                params.put("platform", "android");
                params.put("token", token);
                return params;
            }

        };
        // The application's one request queue, from AppController.
        AppController.getInstance().getRequestQueue().add(request);
        try {
            // get() has no timeout and waits until one of the listeners completes the future.
            future.get();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
