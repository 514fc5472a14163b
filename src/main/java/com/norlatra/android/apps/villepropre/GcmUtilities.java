package com.norlatra.android.apps.villepropre;

import android.content.Context;
import android.content.Intent;

import com.norlatra.android.apps.villepropre.util.ApiUrls;

/**
 * Push registration address and the broadcast that tells the app about push events.
 */
public final class GcmUtilities {

    public static final String SERVER_URL = ApiUrls.UPDATE_DEVICE_URL;

    public static final String DISPLAY_MESSAGE_ACTION = "com.norlatra.android.apps.villepropre.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";

    private GcmUtilities() {
    }

    /**
     * Sends the message and its title as a broadcast inside the app.
     */
    static void displayMessage(Context context, String message, String title) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_TITLE, title);
        context.sendBroadcast(intent);
    }
}
