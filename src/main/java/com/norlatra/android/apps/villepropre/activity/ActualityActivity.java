/*
 * Shows a news web page in a WebView, with a progress bar that stays visible until a page finishes
 * loading, and a banner ad below it. The ad is requested only when NetworkChecker reports a
 * network. The ad view is hidden when there is no network or the ad fails to load. Links tapped in
 * the page open in the same WebView through ProgressWebViewClient, and the toolbar's up button
 * finishes the activity.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;

public class ActualityActivity extends AppCompatActivity {

    /**
     * This instance and its network checker; they go with the activity.
     */
    Context activityContext;
    NetworkChecker helper;

    private WebView webView;
    private Toolbar toolbar;
    private AdView adView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actuality);
        activityContext = this;

        // Initialized with the app id from resources before any ad request is built.
        MobileAds.initialize(activityContext, getString(R.string.admob_projet_id));
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_lists_cadeaux));

        helper = new NetworkChecker(activityContext);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.progressBarListNew);

        webView = (WebView) findViewById(R.id.webViewNews);
        // Creating the client shows the progress bar at once, before the load below starts.
        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        // JavaScript is enabled for the news page and for any page it links to.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://app-news.example/app/feedLyte");

        adView = (AdView) findViewById(R.id.adViewActuality);
        // The ad view is made visible first; the two branches below hide it again when no ad can
        // be shown.
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The network is checked only once, at creation.
        if (helper.isNetworkAvailable()) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Hiding the view keeps an empty banner from taking up space.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {
                }
            });
        }
        else {
            adView.setVisibility(View.GONE);
        }

    }

    /**
     * WebViewClient that shows a progress bar until the page has loaded.
     */
    public class ProgressWebViewClient extends WebViewClient {

        private ProgressBar progressBar;

        public ProgressWebViewClient(ProgressBar bar) {
            super();
            this.progressBar = bar;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page load, so the bar is hidden after the first page and then stays
            // hidden.
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            // Up finishes the activity and returns to the screen that started it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
