/*
 * Reports the screen to analytics, builds a toolbar whose arrow acts as the back key, and puts the
 * first step in the container. The first step is added only on a fresh start, so a re-created
 * activity keeps the step it was showing. The screen name is sent again on every resume.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.fragment.ProcessOneFragment;
import com.norlatra.android.apps.villepropre.util.AppUtils;

/**
 * "Sorting at source" screen: a back-navigation toolbar over the container R.id.content_process,
 * where the steps ProcessOne, ProcessTwo and ProcessThree replace one another.
 */
public class TrieSourceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trie_source);
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_trie_source));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_back);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The title goes in the toolbar's own TextView because the action bar's built-in title is
        // hidden below.
        toolbarTitle.setText(getString(R.string.label_tri_source));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The first step; after a re-creation the fragment manager restores the step shown.
        if (savedInstanceState == null) {
            AppUtils.replaceFragment(this, new ProcessOneFragment(), R.id.content_process, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routed to onBackPressed so the toolbar arrow behaves exactly like the device back
            // key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again when the user comes back from another screen, so each return is recorded.
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_trie_source));
    }
}
