/*
 * Checks the guided tour and how the screen's image loader follows the activity lifecycle. The
 * first test moves through the four pages with the circle indicator and checks, for each one, the
 * pager position, the fragment class and its title. The second test reads the private imageLoader
 * and its private imageCache by reflection to see them set up on create, paused and resumed with
 * the screen, and cleared after destroy.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.TestSupport;
import com.norlatra.android.apps.villepropre.fragment.Guide1Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide2Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide3Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide4Fragment;
import com.norlatra.android.apps.villepropre.image.BackgroundWorker;
import com.norlatra.android.apps.villepropre.image.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CommentCaMarcheActivityTest extends TestSupport {

    @Test
    public void showsTheFourGuidePagesOneByOneThroughTheIndicator() {
        CommentCaMarcheActivity activity = Robolectric.buildActivity(CommentCaMarcheActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_guided_tour);
        CirclePageIndicator indicator = (CirclePageIndicator) activity.findViewById(R.id.indicator_guided_tour);
        // Four pages, to match the four fragment classes and the four titles listed below.
        assertEquals(4, pager.getAdapter().getCount());
        Class<?>[] pages = {Guide1Fragment.class, Guide2Fragment.class, Guide3Fragment.class, Guide4Fragment.class};
        int[] titles = {R.string.text_guide_title_1, R.string.text_guide_title_2, R.string.text_guide_title_3, R.string.text_guide_title_4};

        for (int i = 0; i < 4; i++) {
            // Pages are chosen through the indicator, not the pager, so the test also proves that
            // the indicator drives the pager.
            indicator.setCurrentItem(i);
            // Switching pages and creating fragments happen through the main looper, so they need
            // to settle before the checks.
            settle();
            assertEquals(i, pager.getCurrentItem());
            // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
            // page fragment, so it finds the fragment shown at position i.
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_guided_tour + ":" + i);
            assertEquals(pages[i], page.getClass());
            TextView title = (TextView) page.getView().findViewById(R.id.textView_title_guide);
            assertEquals(activity.getString(titles[i]), title.getText().toString());
        }
    }

    @Test
    public void setsUpPausesAndClosesTheImageLoaderWithTheScreen() throws Exception {
        ActivityController<CommentCaMarcheActivity> controller = Robolectric.buildActivity(CommentCaMarcheActivity.class).setup();
        ImageLoader loader = (ImageLoader) field(CommentCaMarcheActivity.class, "imageLoader").get(controller.get());
        // imageCache is declared on BackgroundWorker, so reading it from the loader only works
        // because the loader is a BackgroundWorker.
        Field cache = field(BackgroundWorker.class, "imageCache");
        assertNotNull(cache.get(loader));
        // A loader that has just been set up must not be paused, so the pause check below shows a
        // real change.
        assertFalse(loader.isPaused());

        controller.pause();
        assertTrue(loader.isPaused());
        controller.resume();
        assertFalse(loader.isPaused());

        // The cache is closed after destroy on another thread, so the test polls until the field
        // becomes null rather than checking it at once.
        controller.pause().stop().destroy();
        waitUntil("the image cache to close", () -> {
            try {
                return cache.get(loader) == null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Looks the field up on the given class only, without its superclasses, and opens it for
     * reading.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
