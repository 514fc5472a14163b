package com.norlatra.android.apps.villepropre.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.adapter.DropdownSpinnerAdapter;
import com.norlatra.android.apps.villepropre.fragment.FragmentDrawer;
import com.norlatra.android.apps.villepropre.fragment.ReclamationListFragment;
import com.norlatra.android.apps.villepropre.model.City;
import com.norlatra.android.apps.villepropre.util.AppUtils;

import java.util.ArrayList;

/**
 * Home screen: the navigation drawer, a city filter in the toolbar and the list of the city's
 * reclamations.
 */
public class MainActivity extends AppCompatActivity implements FragmentDrawer.DrawerItemListener {

    private static String citiesPrefKey = "city";
    private static String cityIdPrefKey = "city_id_rec";

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private FragmentDrawer drawerFragment;
    private ReclamationListFragment listFragment;
    private Spinner citySpinner;
    private ArrayList<City> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list reads the chosen city when its view is made, so a first city is stored before:
        // the spinner then shows the city whose reports are listed.
        String savedCities = AppUtils.getPreference(citiesPrefKey, this);
        cities = savedCities != null ? City.parseList(savedCities) : null;
        if(cities != null && !cities.isEmpty() && AppUtils.getPreference(cityIdPrefKey, this) == null) {
            AppUtils.savePreference(cityIdPrefKey, cities.get(0).getCityId(), this);
        }

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUpDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        drawerFragment.setItemListener(this);

        listFragment = (ReclamationListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_list);

        setupCitySpinner();
    }

    /**
     * Fills the city filter from the cities cached by SplashScreen. Without them the spinner stays
     * empty. Choosing a city stores its id, which the list reads, and reloads the list.
     */
    private void setupCitySpinner() {

        citySpinner = (Spinner) findViewById(R.id.spinnerCity);
        if(cities == null) {
            return;
        }

        citySpinner.setAdapter(new DropdownSpinnerAdapter(this, R.layout.item_spinner_ville, cities));

        // Show the city chosen earlier, if it is still in the list.
        String savedCityId = AppUtils.getPreference(cityIdPrefKey, this);
        for(int i = 0; i < cities.size(); i++) {
            if(cities.get(i).getCityId() != null && cities.get(i).getCityId().equals(savedCityId)) {
                citySpinner.setSelection(i, false);
            }
        }

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String cityId = cities.get(position).getCityId();
                // The spinner also reports its first selection, the stored city: the list is only
                // reloaded when the city changes.
                if(cityId == null || cityId.equals(AppUtils.getPreference(cityIdPrefKey, MainActivity.this))) {
                    return;
                }
                AppUtils.savePreference(cityIdPrefKey, cityId, MainActivity.this);
                listFragment.loadReclamations();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_actuality) {
            startActivity(new Intent(this, ActualityActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View itemView, int position) {
    }
}
