/*
 * Robolectric tests of the splash screen's routing. Signed out, it starts the tour (GuideActivity)
 * and finishes; signed in, it starts MainActivity. Online, it caches the server's city list under
 * "city"; offline after a logout, it neither asks for cities nor caches them.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.app.Activity;
import android.content.Intent;

import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.model.City;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenTest extends TestSupport {

    @Test
    public void launchOpensTheTourOrHomeAndCachesTheCities() throws Exception {
        SplashScreen signedOut = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(GuideActivity.class.getName(), nextStart(signedOut).getComponent().getClassName());
        assertTrue(signedOut.isFinishing());
        // The cache holds the getCities reply, parsed here; the test server has three cities,
        // Tunis first.
        List<City> cities = City.parseList(AppUtils.getPreference("city", app));
        assertEquals(3, cities.size());
        assertEquals("Tunis", cities.get(0).getName());

        signIn("Amel", "amel@example.com", 10);
        SplashScreen signedIn = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStart(signedIn).getComponent().getClassName());
    }

    @Test
    public void offlineOrAfterLogoutItOpensTheTourWithoutAsking() throws Exception {
        signIn("Amel", "amel@example.com", 10);
        // What logout leaves behind.
        AppUtils.savePreference("isconnected", "false", app);
        AppUtils.savePreference("token_app", "", app);
        goOffline();

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(GuideActivity.class.getName(), nextStart(splash).getComponent().getClassName());
        // No city list was fetched, so nothing was cached.
        assertNull(AppUtils.getPreference("city", app));
        assertFalse(server.requests().contains("GET getCities"));
    }

    private static Intent nextStart(Activity activity) {
        // One-element array so the lambda can hand the intent out; getNextStartedActivity consumes
        // it, so it is kept on the poll that finds it.
        Intent[] started = new Intent[1];
        waitUntil("the next screen", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
