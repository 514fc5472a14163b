/*
 * Shows a swipeable guide: a ViewPager filled by FragmentTabsAdapterAlt, a CirclePageIndicator
 * tied to the pager, and an ImageLoader set up with a target size and a cache. When a page is
 * selected, the fragment for that position is looked up by its pager tag and told through
 * onResumeExtra that it is now shown. The loader is paused and its cache cleared on pause,
 * unpaused on resume, and its cache closed on destroy. Finishing the activity plays a slide
 * animation.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.adapter.FragmentTabsAdapterAlt;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.fragment.Guide1Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide2Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide3Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide4Fragment;
import com.norlatra.android.apps.villepropre.image.ImageCache;
import com.norlatra.android.apps.villepropre.image.ImageLoader;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Display a guide , Use Fragment.
 * Use Custom FragmentTabAdapter
 * where each Fragment use Fragment Life cycle.
 *
 */
public class CommentCaMarcheActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    public static String TAG = "GuideActivity";
    private ViewPager viewPager;
    private FragmentTabsAdapterAlt pagerAdapter;
    private CirclePageIndicator pageIndicator;
    private ImageLoader imageLoader;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_ca_marche);
        // The window uses 32-bit RGBA pixels.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Clearing FLAG_FULLSCREEN keeps the status bar visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_comment_ca_marche));

        // find components
        viewPager = (ViewPager) findViewById(R.id.pager_guided_tour);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.drawer_item_comment_ca_marche));
        // The toolbar's own title is hidden because toolbar_title shows the guide's title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator_guided_tour);

        // Image loading size is half of the larger screen dimension
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        // On a 1080 by 1920 portrait screen the height is larger, giving 960. In landscape the
        // width is larger and the result is again 960. When both sides are equal, the width is
        // used.
        int imageWidth = (screenHeight > screenWidth) ? screenHeight / 2 : screenWidth / 2;

        // Image loading
        ImageCache.CacheSettings cacheSettings = new ImageCache.CacheSettings(this, "images");
        cacheSettings.setCacheSizePercent(0.25f);
        imageLoader = new ImageLoader(this, imageWidth);
        imageLoader.addImageCache(getSupportFragmentManager(), cacheSettings);
        imageLoader.setFadeIn(false);
        pagerAdapter = new FragmentTabsAdapterAlt(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page on each side is still
        // created ahead of time.
        viewPager.setOffscreenPageLimit(0);
        pageIndicator.setViewPager(viewPager);
        // setViewPager makes the indicator the pager's page-change listener, replacing the
        // listener set above. Registering this activity on the indicator makes it forward page
        // events here, so onPageSelected still runs.
        pageIndicator.setOnPageChangeListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageLoader.closeCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loader is paused and its cache cleared together; onResume only unpauses it and does
        // not restore what clearCache removed.
        imageLoader.setPaused(true);
        imageLoader.clearCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_comment_ca_marche));

        imageLoader.setPaused(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(final int selectedIndex) {
        // The tag has the form FragmentPagerAdapter gives the fragments it adds, with the item id
        // taken as the position. If the adapter names fragments differently, or the page has not
        // been added yet, the lookup returns null and nothing is called.
        Fragment selectedFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_guided_tour + ":" + selectedIndex);
        Logger.logDebug(TAG, "selectedFragment at index : " + selectedIndex + ", selectedFragment.tag : " + (selectedFragment != null ? selectedFragment.getTag() : null));

        // Each case casts to the guide class for its position, so the adapter must place the
        // Guide1 to Guide4 fragments at pages 0 to 3, in that order. Any other index does nothing.
        switch (selectedIndex) {

            // Neighbouring pages are created and resumed before they are shown, so a fragment's
            // own onResume does not mean it is visible. Selection is the real signal, and it is
            // passed on through onResumeExtra.
            case 0:
                Guide1Fragment guide1Fragment = (Guide1Fragment) selectedFragment;
                if (guide1Fragment != null) {
                    guide1Fragment.onResumeExtra();
                }
                break;

            case 1:
                Guide2Fragment guide2Fragment = (Guide2Fragment) selectedFragment;
                if (guide2Fragment != null) {
                    guide2Fragment.onResumeExtra();
                }
                break;

            case 2:
                Guide3Fragment guide3Fragment = (Guide3Fragment) selectedFragment;
                if (guide3Fragment != null) {
                    guide3Fragment.onResumeExtra();
                }
                break;

            case 3:
                Guide4Fragment guide4Fragment = (Guide4Fragment) selectedFragment;
                if (guide4Fragment != null) {
                    guide4Fragment.onResumeExtra();
                }
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void finish() {
        super.finish();
        // Called right after finish, this replaces the exit animation: slide_in_left plays for the
        // returning screen and slide_out_right for this one.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
