/*
 * Checks that the news screen loads its page with JavaScript on and hides its ad banner when no ad
 * arrives, and that a destroyed news screen can be garbage-collected.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.view.View;
import android.webkit.WebView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActualityActivityTest extends TestSupport {

    @Test
    public void loadsTheNewsPageAndHidesTheBannerWhenNoAdComes() {
        ActualityActivity activity = Robolectric.buildActivity(ActualityActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webViewNews);
        assertEquals("https://app-news.example/app/feedLyte", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(showsText(activity, activity.getString(R.string.label_actualites)));

        View banner = activity.findViewById(R.id.adViewActuality);
        // The banner is hidden only once the ad request answers without an ad, so the test waits
        // for it instead of checking right away.
        waitUntil("the banner to hide", () -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void aClosedNewsScreenIsLetGo() {
        ActivityController<ActualityActivity> news = Robolectric.buildActivity(ActualityActivity.class).setup();
        // Settling before and after destroying lets pending looper and background work finish, so
        // it no longer holds the activity.
        settle();
        WeakReference<ActualityActivity> closed = new WeakReference<>(news.get());
        news.pause().stop().destroy();
        // Dropping the controller removes the test's last strong reference, leaving only the weak
        // one.
        news = null;
        settle();
        // System.gc is only a request, so it is repeated up to 20 times and stops as soon as the
        // activity has been collected.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
        }
        assertNull(closed.get());
    }
}
