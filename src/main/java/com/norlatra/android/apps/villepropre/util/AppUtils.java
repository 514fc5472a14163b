/*
 * Static helpers for date formatting, language and string preferences, clearing the request cache,
 * and fragment replacement. The language lives in LANGUAGE_PREFS under DEFAULT_LANGUAGE, while
 * other values go to cleancity_preferences, so the two sets are read and written separately.
 */
package com.norlatra.android.apps.villepropre.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.app.AppController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    public static String formatDate(long tempstamp) {

        try {
            // A new formatter on each call uses the device's default locale and time zone; for
            // example, 0 gives 01/01/1970 - 00:00 when the zone is UTC.
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
            Date netDate = new Date(tempstamp);
            Log.d("Utils", "DATE TS 1 :" + tempstamp);
            Log.d("Utils", "DATE TS 2 :" + netDate);
            return formatter.format(netDate);
        } catch (Exception e) {
            // Any formatting failure yields the marker string xx instead of an exception.
            return "xx";
        }
    }

    public static String getDefaultLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("LANGUAGE_PREFS",
                Context.MODE_PRIVATE);
        // Returns fr until setDefaultLanguage has stored a value.
        return preferences.getString("DEFAULT_LANGUAGE", "fr");
    }

    public static String getPreference(String key, Context context){
        SharedPreferences preferences = context.getSharedPreferences("cleancity_preferences",
                Context.MODE_PRIVATE);
        // A null result means the key was never saved.
        return preferences.getString(key, null);
    }

    public static void clearCache(){
        AppController.getInstance().getRequestQueue().getCache().clear();
    }

    public static void setDefaultLanguage(Context context, String language){
        SharedPreferences preferences = context.getSharedPreferences("LANGUAGE_PREFS",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("DEFAULT_LANGUAGE", language);
        // commit writes synchronously, so a read right after this call sees the new language.
        editor.commit();
    }

    public static void replaceFragment(FragmentActivity activity, Fragment fragment,
                                       int targetLayoutResource, boolean addToBackStack){
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // fade_in plays on the entering fragment; 0 means the outgoing one has no animation.
        transaction.setCustomAnimations(R.anim.fade_in, 0);
        // When addToBackStack is false, the back button cannot undo this replacement.
        if (!addToBackStack)
            transaction.disallowAddToBackStack();
        else
            transaction.addToBackStack(null);
        transaction.replace(targetLayoutResource, fragment);
        transaction.commit();
    }

    public static void savePreference(String key, String value, Context context){
        SharedPreferences preferences = context.getSharedPreferences("cleancity_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();

    }
}
