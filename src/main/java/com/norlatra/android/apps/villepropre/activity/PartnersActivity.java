/*
 * Shows partner listings in four swipeable pages, each its own fragment, under a tab strip whose
 * tabs get custom views. onCreate sets up the toolbar and builds the pager adapter through
 * setupViewPager. It links the tabs to the pager and only then calls setupTabIcons, because the
 * tabs it customises exist only once setupWithViewPager has created them from the adapter. A
 * Snackbar warning appears when NetworkChecker reports no connection. The screen name is sent to
 * AppController on create and on each resume.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.fragment.GoldPartnersCategory2Fragment;
import com.norlatra.android.apps.villepropre.fragment.GoldPartnersCategory3Fragment;
import com.norlatra.android.apps.villepropre.fragment.GoldPartnersCategory4Fragment;
import com.norlatra.android.apps.villepropre.fragment.PartnersGoldFragment;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

public class PartnersActivity extends AppCompatActivity {

    private ViewPager viewPager;

    private TabLayout tabLayout;
    Context context;
    CoordinatorLayout coordinatorLayout;
    NetworkChecker networkChecker;
    private Toolbar toolbar;
    private Snackbar snackbar;

    /**
     * Insertion order fixes tab order: index 0 is the gold fragment and 1 to 3 are the category
     * fragments, which are the positions setupTabIcons addresses. The "ONE" to "FOUR" strings
     * serve only as the tabs' initial labels, since setupTabIcons then gives every tab a custom
     * view.
     */
    private void setupViewPager(ViewPager viewPager) {
        PartnersPagerAdapter adapter = new PartnersPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PartnersGoldFragment(), "ONE");
        adapter.addFragment(new GoldPartnersCategory2Fragment(), "TWO");
        adapter.addFragment(new GoldPartnersCategory3Fragment(), "THREE");
        adapter.addFragment(new GoldPartnersCategory4Fragment(), "FOUR");
        viewPager.setAdapter(adapter);
    }

    /**
     * The first three tabs share the custom_tab_parteners layout and differ only in title string
     * and medal drawable. getTabAt returns null for an index with no tab, so setCustomView would
     * throw unless the adapter holds at least four pages.
     */
    private void setupTabIcons() {

        // Inflated without a parent, so the TabLayout supplies the layout params when it attaches
        // the view.
        LinearLayout tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_parteners, null);
        TextView tab1Title = (TextView) tabOne.findViewById(R.id.txtPartenaireType);
        tab1Title.setText(getString(R.string.partenaire_gold));
        ImageView imgTab1 = (ImageView) tabOne.findViewById(R.id.pucePartenaire);
        imgTab1.setBackgroundResource(R.drawable.gold);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        LinearLayout tabTwo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_parteners, null);
        TextView tab2Title = (TextView) tabTwo.findViewById(R.id.txtPartenaireType);
        tab2Title.setText(getString(R.string.partenaire_selver));
        ImageView imgTab2 = (ImageView) tabTwo.findViewById(R.id.pucePartenaire);
        imgTab2.setBackgroundResource(R.drawable.silver);
        tabLayout.getTabAt(1).setCustomView(tabTwo);


        LinearLayout tabThree = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_parteners, null);


        TextView tab3Title = (TextView) tabThree.findViewById(R.id.txtPartenaireType);
        ImageView imgTab3 = (ImageView) tabThree.findViewById(R.id.pucePartenaire);
        imgTab3.setBackgroundResource(R.drawable.bronze);
        tab3Title.setText(getString(R.string.partenaire_bronze));
        tabLayout.getTabAt(2).setCustomView(tabThree);


        // The fourth tab uses the profile tab layout, which has a title view but no medal image.
        LinearLayout tabFour = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_profile, null);


        TextView tab4Title = (TextView) tabFour.findViewById(R.id.txtDayofWeekHeader);
        tab4Title.setText(getString(R.string.partenaire_materiel));

        tabLayout.getTabAt(3).setCustomView(tabFour);

    }

    /**
     * Builds a long-duration Snackbar on the given layout with red action text and yellow message
     * text. It finds the message view by the support library's snackbar_text id. It reads the
     * context field, so it must only run after onCreate has assigned it.
     */
    public void showConnectionError(CoordinatorLayout coordinatorLayout) {
        snackbar = Snackbar.make(coordinatorLayout, context.getString(R.string.erreur_cnx),
                Snackbar.LENGTH_LONG);


        snackbar.setAction(getString(R.string.lancer_cnx), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partners);
        // Set before NetworkChecker and showConnectionError, which both need it.
        context = this;

        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_partenaire));

        networkChecker = new NetworkChecker(context);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.drawer_item_partenaire));

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.layoutPartners);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be attached before setupWithViewPager below, which builds one tab per
        // adapter page.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Connectivity is checked once, at creation; a later change in connection shows nothing.
        if (!networkChecker.isConnected())
            showConnectionError(coordinatorLayout);

        // Last, because getTabAt needs the tabs that setupWithViewPager has just created.
        setupTabIcons();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tab_switch, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow, enabled in onCreate, simply closes this activity.
            case android.R.id.home:
                finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A fresh launch therefore reports the screen from both onCreate and here.
     */
    @Override
    public void onResume() {

        super.onResume();

        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_partenaire));
    }

    /**
     * Holds pages and titles in two parallel lists filled together by addFragment, so index i in
     * one matches index i in the other. getCount, getItem and getPageTitle all read by that shared
     * index. FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
     * that position yet.
     */
    class PartnersPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public PartnersPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

    }

}
