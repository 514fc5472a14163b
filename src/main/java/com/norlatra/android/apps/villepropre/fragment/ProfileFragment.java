/*
 * Displays the stored user profile as read-only text and opens UpdateProfileActivity for editing.
 * onCreate loads the city list from the city preference before onCreateView runs, so populateViews
 * can turn the stored city id into a name. populateViews finds the views and fills them once, and
 * onResume repeats the same filling from ProfileStore so that edits made in the other activity
 * appear on return. Missing values show "-", except name and email, which keep the layout's text.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.activity.UpdateProfileActivity;
import com.norlatra.android.apps.villepropre.model.City;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;
import com.norlatra.android.apps.villepropre.util.ProfileStore;

import java.util.ArrayList;

public class ProfileFragment extends android.support.v4.app.Fragment {

    /**
     * Replaced by the stored profile whenever one exists; otherwise the empty instance made in
     * onCreate remains.
     */
    private UserProfile user;
    private Context context;
    View rootView;
    TextView nameView;
    TextView emailView;
    TextView civilityView;
    TextView ageView;
    TextView phoneView;
    TextView cityView;
    TextView addressView;
    /**
     * Cities parsed in onCreate; the list stays empty when the preference is missing or blank, and
     * getCityName then finds no match.
     */
    private ArrayList<City> cities;
    private static String CITY_KEY = "city";

    private void populateViews() {
        emailView = (TextView) rootView.findViewById(R.id.txtEmailContent);
        nameView = (TextView) rootView.findViewById(R.id.txtNomContent);
        civilityView = (TextView) rootView.findViewById(R.id.txtCiviliteContent);
        ageView = (TextView) rootView.findViewById(R.id.txtAgeContent);
        phoneView = (TextView) rootView.findViewById(R.id.txtTelContent);
        cityView = (TextView) rootView.findViewById(R.id.txtVilleContent);
        addressView = (TextView) rootView.findViewById(R.id.txtAdresseContent);

        if (ProfileStore.loadCurrentUser(context) != null) {
            user = ProfileStore.loadCurrentUser(context);

            if (user.getName() != null)
                nameView.setText(user.getName());

            if (user.getEmail() != null)
                emailView.setText(user.getEmail());

            // The birth date is stored in seconds and multiplied by 1000 for formatDate, so 86400
            // becomes 86400000 ms; zero means unknown and shows "-".
            if (user.getBirthDate() == 0)
                ageView.setText("-");

            else {
                Long timestamp = (long) user.getBirthDate();
                ageView.setText(AppUtils.formatDate(timestamp * 1000));
            }

            // getGenderLabel is reached only with a non-null civility, since it calls
            // equalsIgnoreCase on its argument.
            if (user.getCivility() == null)
                civilityView.setText("-");
            else
                civilityView.setText(getGenderLabel(user.getCivility()));

            if (user.getTel() == null)
                phoneView.setText("-");

            else
                phoneView.setText(user.getTel());

            if (user.getCityId() == null)
                cityView.setText("-");
            else {
                // Shows the name of the city with the stored id, as onResume() does; parseInt still
                // throws on a non-numeric id.
                if(cities != null){
                    int id = Integer.parseInt(user.getCityId());

                    if(!(cities.size()<=0)){
                        if(id == 0 ||cities.size() >= 0)
                        cityView.setText(getCityName(cities, user.getCityId()));
                    }
                }
            }

            if (user.getAddress() == null)
                addressView.setText("-");
            else
                addressView.setText(user.getAddress());
        }

        Button bt_updateprofile = (Button) rootView.findViewById(R.id.btnModifierProfile);


        bt_updateprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profile editing happens in UpdateProfileActivity; onResume() refreshes the views when
                // this fragment comes back.
                Intent intent = new Intent(getActivity(), UpdateProfileActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the fragment, and after onCreateView on first show, so the views
        // found by populateViews are already set.
        if (ProfileStore.loadCurrentUser(context) != null) {
            user = ProfileStore.loadCurrentUser(context);

            if (user.getName() != null)
                nameView.setText(user.getName());

            if (user.getEmail() != null)
                emailView.setText(user.getEmail());

            if (user.getBirthDate() == 0)
                ageView.setText("-");

            else {
                Long timestamp = (long) user.getBirthDate();
                ageView.setText(AppUtils.formatDate(timestamp * 1000));
            }

            if (user.getCivility() == null)
                civilityView.setText("-");
            else
                civilityView.setText(getGenderLabel(user.getCivility()));

            if (user.getTel() == null)
                phoneView.setText("-");

            else
                phoneView.setText(user.getTel());

            if (user.getCityId() == null)
                cityView.setText("-");
            else {
                // Unlike populateViews, this path has no parse or empty-list check; an unknown id
                // gives a null name, which clears the city text.
                if (cities != null) {
                    if (user.getCityId() != null)
                        cityView.setText(getCityName(cities, user.getCityId()));
                }
            }

            if (user.getAddress() == null)
                addressView.setText("-");
            else
                addressView.setText(user.getAddress());
        }
    }


    public ProfileFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // The views must exist before populateViews runs, since it looks them up in rootView.
        rootView = inflater.inflate(R.layout.fragment_profile, container,
                false);

        populateViews();

        return rootView;
    }

    /**
     * Linear scan comparing ids case-insensitively; if several cities share an id the last one
     * wins, and null is returned when none match. For a list with ids "3" and "7", id "7" returns
     * the second city's name.
     */
    public String getCityName(ArrayList<City> cities, String id) {
        String cityName = null;
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getCityId().equalsIgnoreCase(id))
                cityName = cities.get(i).getName();
        }
        return cityName;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Maps "1" to "Homme" and every other value to "Femme".
     */
    public String getGenderLabel(String civilityId) {
        return civilityId.equalsIgnoreCase("1") ? "Homme" : "Femme";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is available here because onCreate runs after onAttach.
        context = getActivity();
        NetworkChecker connectivityChecker = new NetworkChecker(context);
        user = new UserProfile();

        cities = new ArrayList<>();

        // The preference is read up to three times, and it is parsed only when it is present and
        // non-empty.
        if (AppUtils.getPreference(CITY_KEY, context) != null && !AppUtils.getPreference(CITY_KEY, context).equalsIgnoreCase(""))
            cities = City.parseList(AppUtils.getPreference(CITY_KEY, context));
    }
}
