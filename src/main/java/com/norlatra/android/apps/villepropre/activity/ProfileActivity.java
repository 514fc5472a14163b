/*
 * Shows the stored user's profile header, with name, email, picture, badge and an animated points
 * total. Below it sits a two-page pager holding ProfileFragment and MesReclamationsFragment.
 * onCreate looks up the toolbar, progress bar, pager, tabs and bounce animation. initViews then
 * binds the remaining header views and calls loadProfile, which reads the user through
 * ProfileStore and fills the header. The points value drives both the progress bar animation and a
 * count-up on the points text, and the bar's listener ends with a bounce. The gift button opens
 * RecompencesActivity.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.fragment.MesReclamationsFragment;
import com.norlatra.android.apps.villepropre.fragment.ProfileFragment;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.ProfileStore;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;
import com.norlatra.android.apps.villepropre.view.AnimateHorizontalProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends AppCompatActivity {

    TextView progressText;
    TextView pointsText;
    AnimateHorizontalProgressBar progressBar;
    Animation bounceAnimation;
    Context context;
    /**
     * Last point total parsed from the stored profile; stays 0 until loadProfile finds a non-empty
     * value.
     */
    int points;
    private ViewPager viewPager;


    private TabLayout tabLayout;

    private Toolbar toolbar;
    private ImageView profileImage;
    private ImageView badgeImage;
    private TextView emailText;
    private TextView nameText;

    private ImageButton giftButton;

    private UserProfile userProfile;
    /**
     * Progress value most recently reported by the progress bar's animation listener.
     */
    private int animatedPoints = 0;

    public ProfileActivity() {
        new Handler();
    }

    private void setupViewPager(ViewPager viewPager) {
        ProfilePagerAdapter adapter = new ProfilePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ProfileFragment(), "ONE");
        adapter.addFragment(new MesReclamationsFragment(), "TWO");

        viewPager.setAdapter(adapter);
    }

    /**
     * Both tabs use the custom_tab_profile layout with only a title; getTabAt(1) requires the
     * adapter's two pages to be attached first.
     */
    private void setupTabIcons() {

        LinearLayout tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_profile, null);
        TextView tab1Text = (TextView) tabOne.findViewById(R.id.txtDayofWeekHeader);
        tab1Text.setText(R.string.utilisateur);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        LinearLayout tabTwo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_profile, null);
        TextView tab2Text = (TextView) tabTwo.findViewById(R.id.txtDayofWeekHeader);
        tab2Text.setText(getString(R.string.mesReclamations));
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    /**
     * Counts an integer from intialValue to finalValue over three seconds and writes each step
     * into textView as decimal text. For example, 0 to 150 shows numbers climbing to 150. Each
     * call starts its own animator, so overlapping calls on one view both write to it.
     */
    public void animatePoints(int intialValue, int finalValue, final TextView textView) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(intialValue, finalValue);
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();

    }

    /**
     * Does nothing when ProfileStore returns no current user. Each field is applied only when
     * non-null, and the two image URLs also only when non-empty, so missing values keep what the
     * layout shows.
     */
    public void loadProfile() {

        if (ProfileStore.loadCurrentUser(context) != null) {
            userProfile = ProfileStore.loadCurrentUser(context);
            if (userProfile != null) {
                if (userProfile.getName() != null)
                    nameText.setText(userProfile.getName());
                if (userProfile.getEmail() != null)
                    emailText.setText(userProfile.getEmail());
                if (userProfile.getPictureUrlSmall() != null) {
                    String url = userProfile.getPictureUrlSmall();
                    if (!url.equalsIgnoreCase("")) {
                        RequestCreator creator = Picasso.with(context).load(url);
                        // The placeholder drawable shows in profileImage until the download
                        // finishes.
                        creator.placeholder(R.drawable.placeholderu);
                        creator.into(profileImage);
                    }
                }
                if (userProfile.getBadgePicture() != null) {
                    String url = userProfile.getBadgePicture();
                    if (!url.equalsIgnoreCase("")) {
                        // The badge view becomes visible only once a non-empty badge URL exists.
                        badgeImage.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(url).into(badgeImage);
                    }
                }
                // Integer.parseInt accepts only a plain decimal integer; text such as "12.5"
                // throws NumberFormatException out of loadProfile.
                if (userProfile.getPoint() != null && !userProfile.getPoint().equalsIgnoreCase("")) {
                    points = Integer.parseInt(userProfile.getPoint());
                    // Zero points skip the bar, the progress text and both animations. Otherwise
                    // the maximum equals the points, so the bar always animates to full: 150
                    // points gives max 150 and progress 150.
                    if (points != 0) {
                        progressBar.setMax(points);
                        progressBar.setProgressWithAnim(points);
                        progressText.setText(userProfile.getPoint());
                        // On start it stores the reported progress and launches a count-up to it;
                        // on end it writes the final value and bounces the points text.
                        progressBar.setAnimateProgressListener(new AnimateHorizontalProgressBar.AnimateProgressListener() {
                            @Override
                            public void onAnimationStart(int progress, int max) {
                                animatedPoints = progress;
                                animatePoints(0, animatedPoints, pointsText);
                                pointsText.setText(String.valueOf(animatedPoints));


                            }

                            @Override
                            public void onAnimationEnd(int progress, int max) {
                                animatedPoints = progress;
                                pointsText.setText(String.valueOf(animatedPoints));
                                pointsText.startAnimation(bounceAnimation);
                            }

                        });

                        // Starts the count-up directly as well, independently of the progress bar
                        // callbacks.
                        animatePoints(0, points, pointsText);
                    }
                }

            }
        }
    }

    /**
     * Needs setContentView to have run, and calls loadProfile at the end, so every view
     * loadProfile touches must be bound by then.
     */
    public void initViews() {
        profileImage = (ImageView) findViewById(R.id.img_profile);
        emailText = (TextView) findViewById(R.id.txt_email_profile);
        nameText = (TextView) findViewById(R.id.txt_name_profile);
        pointsText = (TextView) findViewById(R.id.txt_nbr_point_profile);
        badgeImage = (ImageView) findViewById(R.id.imgBadge);
        giftButton = (ImageButton) findViewById(R.id.btnGift);
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens RecompencesActivity on top of this screen without finishing it.
                Intent recompensesIntent = new Intent(ProfileActivity.this, RecompencesActivity.class);
                startActivity(recompensesIntent);


            }
        });

        loadProfile();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Set before initViews, because loadProfile passes it to ProfileStore and Picasso.
        context = this;

        butterknife.ButterKnife.bind(this);

        new NetworkChecker(context);


        // An empty placeholder that loadProfile replaces when a stored user exists.
        userProfile = new UserProfile();

        toolbar = (Toolbar) findViewById(R.id.toolbar_profile);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.menuProfile));


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        progressBar = (AnimateHorizontalProgressBar) findViewById(R.id.animate_progress_bar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        progressText = (TextView) findViewById(R.id.txt_progress6);
        tabLayout.setupWithViewPager(viewPager);
        // Loaded before initViews, because the progress listener set in loadProfile plays it on
        // the points text.
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_interpolator);
        // Runs after progressBar, progressText and bounceAnimation are assigned, because
        // loadProfile reads all three when points are non-zero.
        initViews();
        // Runs after setupWithViewPager, so both tabs exist for getTabAt.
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
            // The up arrow enabled in onCreate closes this activity.
            case android.R.id.home:
                finish();

                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps fragments and titles in parallel lists filled together by addFragment, so a position
     * indexes both lists the same way.
     */
    class ProfilePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ProfilePagerAdapter(FragmentManager fm) {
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
