/*
 * Saves, loads and clears the current UserProfile, kept as one object under a fixed key. Every
 * method opens the same user_prefs store through ObjectPreferences in private mode, so
 * loadCurrentUser reads back what saveCurrentUser wrote, as a UserProfile.
 */
package com.norlatra.android.apps.villepropre.util;

import android.content.Context;

import com.norlatra.android.apps.villepropre.model.UserProfile;

public class ProfileStore {

    private static final String PREF_KEY_USER_CURRENT_VALUE = "current_user_value";

    public static void clearCurrentUser(Context context) {
        ObjectPreferences preference = ObjectPreferences.getInstance(context, "user_prefs", Context.MODE_PRIVATE);
        // Calls clear and then commit, so the removal is written to the store.
        preference.clear();
        preference.commit();
    }

    public static void saveCurrentUser(UserProfile user, Context context) {
        ObjectPreferences preference = ObjectPreferences.getInstance(context, "user_prefs", Context.MODE_PRIVATE);
        preference.putObject(PREF_KEY_USER_CURRENT_VALUE, user);
        preference.commit();
    }

    public static UserProfile loadCurrentUser(Context context) {
        ObjectPreferences preference = ObjectPreferences.getInstance(context, "user_prefs", Context.MODE_PRIVATE);
        return preference.getObject(PREF_KEY_USER_CURRENT_VALUE, UserProfile.class);
    }



    /**
     * Opens the user_prefs store once, so later reads find it ready.
     */
    public static void initialize(Context context) {
        ObjectPreferences.getInstance(context, "user_prefs", Context.MODE_PRIVATE);
    }
}
