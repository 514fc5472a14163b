package com.norlatra.android.apps.villepropre.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;

/**
 * The launcher, also opened by the push notification. When online it first caches the raw reply
 * of the cities under "city" (read by the profile screens and the city filter), then routes a
 * signed-in user ("isconnected" and an app token, written by sign-in and cleared by logout) to
 * MainActivity and anyone else to GuideActivity. Offline or on error it routes at once.
 */
public class SplashScreen extends AppCompatActivity {

    public static String TAG = SplashScreen.class.getSimpleName();

    private static String IS_CONNECTED_KEY = "isconnected";
    private static String APP_TOKEN_KEY = "token_app";
    private static String CITY_KEY = "city";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        if (new NetworkChecker(this).isConnected()) {
            loadCities();
        } else {
            route();
        }
    }

    private void loadCities() {
        String token = AppUtils.getPreference(APP_TOKEN_KEY, this);
        String url = ApiUrls.GET_CITIES_URL + (token != null && !token.isEmpty() ? "?token=" + token : "");

        StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.trim().equals("")) {
                    AppUtils.savePreference(CITY_KEY, response.trim(), SplashScreen.this);
                }
                route();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logWarning(TAG, "cities not loaded: " + error);
                route();
            }
        });
        Volley.newRequestQueue(this).add(request);
    }

    private boolean isSignedIn() {
        String token = AppUtils.getPreference(APP_TOKEN_KEY, this);
        return "true".equals(AppUtils.getPreference(IS_CONNECTED_KEY, this))
                && token != null && !token.isEmpty();
    }

    private void route() {
        Intent intent = new Intent(this, isSignedIn() ? MainActivity.class : GuideActivity.class);
        startActivity(intent);
        finish();
    }
}
