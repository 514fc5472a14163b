/*
 * Shows the user's rewards list. When online, fetchRewards sends a GET to the rewards endpoint
 * with the token in the query string, caches the raw reply in preferences under CACHE_KEY, parses
 * it with Reward.parseRewardList and binds a GiftAdapter to the RecyclerView. When offline,
 * onCreate shows a connection snackbar and renders the cached reply the same way. A parsed list
 * hides the progress bar and the empty text. A null parse, a failed request or a missing cache
 * replaces the progress bar with the empty-state text.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.adapter.GiftAdapter;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.model.Reward;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;
import com.norlatra.android.apps.villepropre.util.ProfileStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MesCadeauxActivity extends AppCompatActivity {

    /**
     * Set in onCreate; buildRewardsUrl, showConnectionError and the Volley listeners all read it,
     * so they rely on onCreate having run.
     */
    Context context;
    private ArrayList<Reward> rewards;
    LinearLayoutManager layoutManager;
    GiftAdapter adapter;
    CoordinatorLayout layout;
    NetworkChecker network;
    private Snackbar snackbar;
    public static String TAG = "MesCadeauxActivity";
    /**
     * Preference key the token is read from; InviterActivity reads the token under the same key
     * string.
     */
    private static String TOKEN_KEY = "token_app";

    /**
     * The URL last built by buildRewardsUrl for the request.
     */
    private String rewardsUrl;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView emptyText;
    ProgressBar progressBar;


    /**
     * Preference key holding the last non-blank rewards reply, used as the offline source.
     */
    public static String CACHE_KEY = "mes_cadeaux";
    /**
     * Raw cached reply read in the offline branch of onCreate.
     */
    private String cachedRewards;

    /**
     * Long snackbar with a red action label and yellow message text; the action's handler is
     * empty, so tapping it only dismisses the bar.
     */
    public void showConnectionError(final CoordinatorLayout layout) {
        this.snackbar = Snackbar.make(layout, context.getString(R.string.erreur_cnx), Snackbar.LENGTH_LONG);
        this.snackbar.setAction(getString(R.string.lancer_cnx), new View.OnClickListener() {
            public void onClick(View view) {

            }
        });
        this.snackbar.setActionTextColor(Color.RED);
        ((TextView) this.snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.YELLOW);
        this.snackbar.show();
    }

    /**
     * build the rewards list url, or an empty string without a profile or token
     */
    public String buildRewardsUrl() {
        // Example: with a stored profile and token "abc", this returns LIST_REWARDS_CODE_URL +
        // "?token=abc". The token is appended as is.
        String token = AppUtils.getPreference(TOKEN_KEY, context);

        if (ProfileStore.loadCurrentUser(context) != null) {
            if (token != null) {
                return ApiUrls.LIST_REWARDS_CODE_URL + "?token=" + token;
            }
        }

        // Reached when either the profile or the token is missing; fetchRewards still queues a
        // request with this empty URL.
        return "";
    }

    /**
     * request the rewards list, cache it and show it
     */
    private void fetchRewards() {
        this.rewardsUrl = buildRewardsUrl();
        final StringRequest request = new StringRequest(Request.Method.GET, rewardsUrl, new Response.Listener<String>() {
            public void onResponse(String response) {
                // A blank body changes nothing: the cache is not written and the progress bar
                // stays visible.
                if (!response.trim().equals("")) {

                    Logger.logVerbose(TAG, "reponse mes cadeaux " + response);
                    // The cache is written before parsing, so even a reply that parses to null
                    // replaces the previous cache.
                    AppUtils.savePreference(CACHE_KEY, response, context);

                    rewards = Reward.parseRewardList(response.toString());
                    if(rewards != null) {
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.INVISIBLE);
                        // A new adapter is built for each reply and attached to the list.
                        adapter = new GiftAdapter(context, rewards);
                        adapter.notifyDataSetChanged();
                        recyclerView.setAdapter(adapter);
                    }
                    else {
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                }

            }
        },
                new Response.ErrorListener() {
                    // On failure the progress bar gives way to the empty-state text.
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                })
        {
            // Returns no parameters; the token travels in the URL query string instead.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        // Creates a new request queue for each fetch.
        Volley.newRequestQueue(context).add(request);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mes_cadeaux);
        context = this;

        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_lists_mes_cadeaux));
        butterknife.ButterKnife.bind(this);
        network = new NetworkChecker(context);
        /** TOOLBAR **/
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.drawer_item_mes_cadeaux));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        layout = (CoordinatorLayout) findViewById(R.id.layoutMesCadeaux);
        // The list is vertical with a fixed size and default item animations.
        layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.rvMesCadeaux);
        progressBar = (ProgressBar) findViewById(R.id.progressBarRewards);
        emptyText = (TextView) findViewById(R.id.txtMesCadeauxPasdata);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Offline, the cached response is used instead. With no cache at all, the empty text is
        // shown in place of the progress bar.
        if (network.isConnected()) {
            fetchRewards();
        }
        else {
            showConnectionError(layout);
            // Reads the reply cached by the last successful fetch.
            cachedRewards = AppUtils.getPreference(CACHE_KEY, context);
            if (cachedRewards != null) {
                rewards = Reward.parseRewardList(cachedRewards);
                if(rewards != null) {
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.INVISIBLE);
                    adapter = new GiftAdapter(context, rewards);
                    adapter.notifyDataSetChanged();
                    recyclerView.setAdapter(adapter);
                }
                else {
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }



    }



    /**
     * Inflates menu_tab_switch; none of its items are handled in this activity, only the home
     * arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tab_switch, menu);

        return true;
    }

    /**
     * called when an item in  the menu is clicked
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity directly instead of going through onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name on every return to the foreground, in addition to the report
        // from onCreate.
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_lists_mes_cadeaux));
    }



}
