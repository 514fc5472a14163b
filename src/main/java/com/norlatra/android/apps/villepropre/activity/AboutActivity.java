/*
 * Shows the about screen: a toolbar with a back arrow and a title from resources, above the
 * layout's about text. The screen name is sent to analytics on create and again on every resume.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;

public class AboutActivity extends AppCompatActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        context = this;

        NetworkChecker helper = new NetworkChecker(context);
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_apropos));

        UserProfile profile = new UserProfile();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_back);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.drawer_item_apropos));
        setSupportActionBar(toolbar);
        // The up arrow is shown, and the toolbar's own title is hidden because the toolbar_title
        // TextView set above shows the title instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView txtAbout = (TextView) findViewById(R.id.txtAbout);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow acts like Back: onBackPressed finishes this activity and returns to the
        // previous screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is also sent on each resume, so coming back to this screen from another
        // one is counted too.
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_apropos));

    }
}
