/*
 * Checks that the application singleton hands out a tracker, and that screen views, events and
 * exceptions reach that tracker as hits in call order. Each hit is a map keyed by
 * measurement-protocol parameter names.
 */
package com.norlatra.android.apps.villepropre.app;

import com.google.android.gms.analytics.Tracker;
import com.norlatra.android.apps.villepropre.TestSupport;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppControllerTest extends TestSupport {

    @Test
    public void startsWithItsTrackerAndSendsScreenViewsEventsAndExceptions() {
        AppController controller = AppController.getInstance();
        // getInstance must return the very application object the test runs under, not a second
        // instance.
        assertSame(app, controller);
        Tracker tracker = controller.getDefaultTracker();
        assertNotNull(tracker);

        controller.sendScreenName("Contact");
        controller.sendEvent("Profil", "refresh", "Rafraichir");
        controller.logException(new IllegalStateException("boom"));
        // A null exception adds no hit. Four calls give three hits, so the exception hit sits at
        // index 2 and the ones before it are unchanged.
        controller.logException(null);

        List<Map<String, String>> hits = tracker.getHits();
        assertEquals(3, hits.size());
        assertEquals("screenview", hits.get(0).get("&t"));
        assertEquals("Contact", hits.get(0).get("&cd"));
        assertEquals("event", hits.get(1).get("&t"));
        assertEquals("Profil", hits.get(1).get("&ec"));
        assertEquals("refresh", hits.get(1).get("&ea"));
        assertEquals("Rafraichir", hits.get(1).get("&el"));
        assertEquals("exception", hits.get(2).get("&t"));
        assertEquals("0", hits.get(2).get("&exf"));
        assertTrue(hits.get(2).get("&exd").startsWith("IllegalStateException"));
    }
}
