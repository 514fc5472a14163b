/*
 * Tests the map screen that picks a report's location, reached from the report screen's location
 * button. openMapFromReport signs in, places the device, builds the report screen, taps its button
 * and builds the map screen from the intent it started, keeping the report stopped in the report
 * field. Map taps are dispatched as raw down and up touches relative to the map view's centre. The
 * choice passes through the preferences lat, lang and status_geo. After confirm or cancel the
 * report is restarted, and the resource behind its location button's background shows which state
 * it displays.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalisationActivityTest extends TestSupport {

    /**
     * Kept between the helper and the test so the report can be restarted after the map screen
     * finishes; it stays null in a test that builds the map screen directly.
     */
    private ActivityController<ReclamationActivity> report;

    /** The report screen, located here, and the map screen its location button opens. */
    private LocalisationActivity openMapFromReport(double latitude, double longitude) throws Exception {
        signIn("Amina", "amina@mail.example", 0);
        ReportDevice.locatedAt(latitude, longitude);
        report = Robolectric.buildActivity(ReclamationActivity.class).setup();
        report.get().findViewById(R.id.btnGeo).performClick();
        Intent next = shadowOf(report.get()).getNextStartedActivity();
        assertEquals(LocalisationActivity.class.getName(), next.getComponent().getClassName());
        // The report is paused and stopped while the map screen is in front, so restart() later
        // follows a valid lifecycle.
        report.pause().stop();
        LocalisationActivity screen = Robolectric.buildActivity(LocalisationActivity.class, next).setup().get();
        settle();
        return screen;
    }

    private static GoogleMap mapOf(LocalisationActivity screen) {
        // The one-element array lets the lambda hand out the map. settle() lets the callback run;
        // if it never runs, null is returned.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        settle();
        return map[0];
    }

    /** A tap on the map's view, this many pixels right of and above its centre. */
    private static void tapMap(LocalisationActivity screen, float right, float up) {
        View view = screen.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Screen y grows downward, so "up" is subtracted: on a 1000 by 800 view, right 120 and up
        // 80 give (620, 320).
        float x = view.getWidth() / 2f + right;
        float y = view.getHeight() / 2f - up;
        long now = SystemClock.uptimeMillis();
        // The up event comes 50 ms after the down event at the same point, so the map sees a tap
        // rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private int geoButtonBackground() {
        // getCreatedFromResId gives the resource the background was made from, so the chosen
        // selector can be told from the default colour.
        return shadowOf(report.get().findViewById(R.id.btnGeo).getBackground()).getCreatedFromResId();
    }

    /** The current position is shown; a tap moves the marker there; confirm returns to the report, which shows the choice and sends that point. */
    @Test
    public void aTappedPointIsConfirmedAndSentWithTheReport() throws Exception {
        LocalisationActivity screen = openMapFromReport(36.8065, 10.1815);
        assertTrue(showsText(screen, screen.getString(R.string.message_location)));
        GoogleMap map = mapOf(screen);
        // At first there is one marker, and both it and the camera sit on the device location.
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(36.8065, 10.1815), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(36.8065, 10.1815), map.getCameraPosition().target);

        tapMap(screen, 120, 80);
        LatLng picked = map.getMarkers().get(0).getPosition();
        // A tap right of and above the centre must land north-east: both coordinates grow.
        assertTrue(picked.latitude > 36.8065 && picked.longitude > 10.1815);
        // The tap stores the point at once, before confirm is pressed.
        assertEquals(String.valueOf(picked.latitude), AppUtils.getPreference("lat", app));
        assertEquals(String.valueOf(picked.longitude), AppUtils.getPreference("lang", app));
        screen.findViewById(R.id.btnConfirmer).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("yes", AppUtils.getPreference("status_geo", app));

        // Back on the report after the map screen finished.
        report.restart().start().resume();
        assertEquals(R.drawable.geo_selector_btn, geoButtonBackground());
        ((EditText) report.get().findViewById(R.id.edtDescription)).setText("Bouteilles sur la plage");
        report.get().findViewById(R.id.btnSend).performClick();
        waitUntil("the success message", () -> showsText(report.get(), report.get().getString(R.string.message_reclamation)));
        // The first recorded post carries the picked point as lat and lng.
        Map<String, String> sent = server.posts().get(0);
        assertEquals(String.valueOf(picked.latitude), sent.get("lat"));
        assertEquals(String.valueOf(picked.longitude), sent.get("lng"));
    }

    /** Without a stored position, confirm leaves the screen as it is. */
    @Test
    public void confirmWithoutAPositionStays() throws Exception {
        signIn("Amina", "amina@mail.example", 0);
        // Built directly, without the report screen or a device position, so confirm has no stored
        // point.
        LocalisationActivity screen = Robolectric.buildActivity(LocalisationActivity.class).setup().get();
        screen.findViewById(R.id.btnConfirmer).performClick();
        assertFalse(screen.isFinishing());
        assertNull(AppUtils.getPreference("status_geo", app));
    }

    /** Cancel clears the choice and returns; the report screen shows its location button unchosen. */
    @Test
    public void cancelClearsTheChoice() throws Exception {
        LocalisationActivity screen = openMapFromReport(36.8065, 10.1815);
        // status_geo is set first so the test shows that cancel removes it.
        AppUtils.savePreference("status_geo", "yes", app);
        // A point left of and above the centre is picked before cancelling.
        tapMap(screen, -60, 40);

        screen.findViewById(R.id.btnAnnuler).performClick();
        assertTrue(screen.isFinishing());
        assertNull(AppUtils.getPreference("status_geo", app));
        report.restart().start().resume();
        // With the choice cleared, the button falls back to the default colour.
        assertEquals(R.color.bg_localisation_default, geoButtonBackground());
    }
}
