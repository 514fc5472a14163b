package com.norlatra.android.apps.villepropre.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.fragment.ProfileUpdateFragment;
import com.norlatra.android.apps.villepropre.util.AppUtils;

/**
 * Profile edit screen: a back-navigation toolbar over R.id.content_update_profile, which holds
 * ProfileUpdateFragment. The fragment closes the screen itself (onBackPressed) once the server has
 * answered with the updated user, so the fragment is not put on the back stack.
 */
public class UpdateProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_profil));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_back);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.label_modifier_profil));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // After a re-creation the fragment manager restores the form.
        if (savedInstanceState == null) {
            AppUtils.replaceFragment(this, new ProfileUpdateFragment(), R.id.content_update_profile, false);
        }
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
        AppController.getInstance().sendScreenName(getString(R.string.tag_analytic_profil));
    }
}
