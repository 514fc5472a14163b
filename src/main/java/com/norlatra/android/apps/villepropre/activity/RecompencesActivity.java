/*
 * Builds the toolbar, finds the list and progress bar, then either starts the catalogue request
 * or, when offline, hides the progress and shows a connection-error snackbar. The request
 * callbacks use the list and progress-bar fields set in onCreate, so fetchRewards must run after
 * those view lookups. Volley delivers both callbacks on the main thread, so they can touch the
 * views directly. The analytics screen name is sent at creation and again each time the screen
 * resumes.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.adapter.RewardsExpandableAdapter;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.model.RewardCategory;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;

import java.util.ArrayList;

/**
 * Reward catalogue: an expandable list of reward categories, each opening a grid of the partners
 * that offer rewards in it (a partner opens DetailRecompenseActivity). The catalogue is fetched
 * from ApiUrls.REWARDS_URL with the app token. RewardsExpandableAdapter ignores data-set observers,
 * so the adapter is set only once the parsed data is there.
 */
public class RecompencesActivity extends AppCompatActivity {

    public static String TAG = "RecompencesActivity";
    /**
     * Preference key of the app token, which is appended to the catalogue URL as the token query
     * parameter.
     */
    private static String TOKEN_KEY = "token_app";

    /**
     * Kept so the anonymous Volley listeners can build the adapter and read preferences.
     */
    private Context context;
    private ExpandableListView rewardsList;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recompences);
        context = this;
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_lists_cadeaux));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_back);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.label_recompenses));
        setSupportActionBar(toolbar);
        // The up arrow raises android.R.id.home, which onOptionsItemSelected turns into a back
        // press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        // The built-in title is hidden because the layout's toolbar_title view shows it instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        rewardsList = (ExpandableListView) findViewById(R.id.expandableListRewards);
        progressBar = (ProgressBar) findViewById(R.id.progressBarRecompences);

        // Offline, no request is made and the list never gets an adapter. The snackbar is anchored
        // to the list view.
        if (new NetworkChecker(context).isConnected()) {
            fetchRewards();
        } else {
            progressBar.setVisibility(View.GONE);
            Snackbar.make(rewardsList, getString(R.string.erreur_cnx), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Requests the catalogue and shows it; an unparsable answer or an error only hides the progress.
     */
    private void fetchRewards() {
        // The token is added as stored, with no encoding. Example: a stored token abc gives
        // REWARDS_URL?token=abc.
        String url = ApiUrls.REWARDS_URL + "?token=" + AppUtils.getPreference(TOKEN_KEY, context);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.logVerbose(TAG, "reponse recompenses " + response);
                // The progress is hidden before parsing, so it is gone even when parsing yields
                // nothing to show.
                progressBar.setVisibility(View.GONE);
                ArrayList<RewardCategory> categories = RewardCategory.parseList(response);
                // Only a null result from parseList is skipped, leaving the list blank with no
                // message. An empty list still gets an adapter.
                if (categories != null) {
                    rewardsList.setAdapter(new RewardsExpandableAdapter(context, categories));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is neither logged nor shown to the user; only the progress indicator
                // stops.
                progressBar.setVisibility(View.GONE);
            }
        });
        // The request runs asynchronously; onCreate returns while the progress bar stays visible
        // until a callback fires.
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * The toolbar's home button behaves like the system back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate and each time the screen returns to the
        // foreground.
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_lists_cadeaux));
    }
}
