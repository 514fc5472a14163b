/*
 * Lets the signed-in user edit a profile form and send it to the server. onCreate prepares the
 * context, network checker and empty holders; onCreateView inflates the form and initViews fills
 * it from the stored profile and the cached city list. Civility, city id and birth date are not
 * read from widgets on submit: radio clicks, spinner selection and profile loading write them to
 * preferences, and updateProfile reads them back. A save tap with network validates, shows a
 * progress dialog and posts the form with Volley; a parsable reply is stored and closes the
 * screen.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.adapter.VilleSpinnerAdapter;
import com.norlatra.android.apps.villepropre.app.AppController;
import com.norlatra.android.apps.villepropre.model.City;
import com.norlatra.android.apps.villepropre.model.UserProfile;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;
import com.norlatra.android.apps.villepropre.util.ProfileStore;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.view.BirthdayDatePickerFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileUpdateFragment extends android.support.v4.app.Fragment  {

    /**
     * Log tag for the request and parameter debug lines.
     */
    public static String TAG = "FragmentProfileUpdate";
    private Context mContext;
    /**
     * Preference key for the session token sent as a request parameter.
     */
    private static String TOKEN_KEY = "token_app";
    /**
     * Preference key for the stored birth-date value; the form shows it after multiplying it by
     * 1000 and formatting it.
     */
    private static String BIRTHDAY_KEY = "user_birthaday";
    /**
     * Preference key for civility, "1" when the male button is chosen and "2" when the female one
     * is.
     */
    private static String CIVILITE_KEY = "user_civilite";
    private static String LANG_KEY = "lang";
    EditText nameView, emailView, phoneView, addressView;
    private EditText birthDateView;
    NetworkChecker connectivityChecker;
    private Button saveButton;
    private TextInputLayout nameLayout, phoneLayout, addressLayout, ageLayout;
    private TextInputLayout emailLayout;
    Calendar calendar;
    /**
     * Preference key for the cached city list, read with City.parseList.
     */
    private static String CITY_KEY = "city";
    /**
     * Preference key for the chosen city id; "" when the all-cities entry is selected.
     */
    private static String CITY_ID_KEY = "city_id";
    /**
     * Spinner position of the stored user's city, counted with the all-cities entry at position 0.
     */
    int selectedCityIndex;
    View rootView;
    Long birthTimestamp;
    /**
     * Cities without the all-cities entry, so spinner position p maps to cities.get(p - 1) for p >
     * 0.
     */
    private ArrayList<City> cities;
    RadioGroup civilityGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private UserProfile userProfile;
    Spinner citySpinner;
    private VilleSpinnerAdapter cityAdapter;

    /**
     * First made in initViews so that isShowing can be called before any request; showProgress
     * swaps in a new dialog.
     */
    private ProgressDialog progressDialog;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /***
     * Sets up the context, the network checker and the empty profile and city holders.
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView, since initViews needs it for every preference access.
        mContext = getActivity();
        connectivityChecker = new NetworkChecker(mContext);
        userProfile=new UserProfile();
        cities=new ArrayList<City>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView must be set before initViews, because all of its view lookups go through it.
        rootView = inflater.inflate(R.layout.fragment_profile_update, container, false);

        initViews();

        return rootView;

    }

    /**
     * Order matters: the civility default is written before the stored profile can overwrite it,
     * and the spinner gets its adapter and listener before the stored city is selected, so that
     * selection stores the city id too.
     */
    private void initViews() {
        // Civility defaults to "1" each time the view is built, so an untouched radio group still
        // submits a value; a stored profile that checks the other button below stores "2".
        AppUtils.savePreference(CIVILITE_KEY,"1",mContext);

        nameLayout= (TextInputLayout) rootView.findViewById(R.id.input_layout_nom);
        emailLayout= (TextInputLayout) rootView.findViewById(R.id.input_layout_email);
        phoneLayout= (TextInputLayout) rootView.findViewById(R.id.input_layout_tel);
        addressLayout= (TextInputLayout) rootView.findViewById(R.id.input_layout_adress);
        ageLayout= (TextInputLayout) rootView.findViewById(R.id.input_layout_age);

        citySpinner= (Spinner) rootView.findViewById(R.id.spinner);

        civilityGroup = (RadioGroup) rootView.findViewById(R.id.layoutEtatCivilite);
        int checkedRadioButtonId = civilityGroup.getCheckedRadioButtonId();
        femaleRadio = (RadioButton) civilityGroup.findViewById(R.id.radioButtonFemme);
        maleRadio = (RadioButton)civilityGroup.findViewById(R.id.radioButtonHomme);


        // The buttons write civility straight to preferences on each click; updateProfile later
        // reads the preference, not the group.
        femaleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.savePreference(CIVILITE_KEY,"2",mContext);
            }
        });
        maleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.savePreference(CIVILITE_KEY,"1",mContext);
            }
        });

        emailView= (EditText) rootView.findViewById(R.id.edtEmail);
        nameView= (EditText) rootView.findViewById(R.id.edtNom);
        birthDateView= (EditText) rootView.findViewById(R.id.txtDateAge);
        phoneView= (EditText) rootView.findViewById(R.id.edtTel);
        addressView= (EditText) rootView.findViewById(R.id.edtAdress);
        saveButton= (Button) rootView.findViewById(R.id.btnModifierProfile);

        // Creating the dialog here keeps hideProgress and showProgress from meeting a null dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        // The analytics event is sent on every tap; without a network the tap does nothing more
        // and no request is built.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit form
                AppController.getInstance().sendEvent(getString(R.string.tag_analytic_profil),null,getString(R.string.tag_analytic_action_modification_profil));
                if (connectivityChecker.isNetworkAvailable()) {
                    updateProfile();
                }
            }
        });

        // With no cached list the spinner gets no adapter, and the city id preference is not
        // rewritten.
        if (AppUtils.getPreference(CITY_KEY, mContext)!=null && !AppUtils.getPreference(CITY_KEY, mContext).equalsIgnoreCase("")) {
            cities = (City.parseList(AppUtils.getPreference(CITY_KEY, mContext)));
            if (cities != null && cities.size() != 0) {
                // The adapter list has the all-cities entry first, so a spinner position is one
                // more than the index in cities.
                cityAdapter = new VilleSpinnerAdapter(mContext, R.layout.item_spinner_ville, prependAllCities(cities));
                cityAdapter.setDropDownViewResource(R.layout.item_spinner_ville_dropdown);
                citySpinner.setAdapter(cityAdapter);
                citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Cleared first so a failed lookup below leaves an empty id rather than
                        // the previous city.
                        AppUtils.savePreference(CITY_ID_KEY, "", mContext);

                        if (prependAllCities(cities).size() != 0 && prependAllCities(cities) != null) {

                            // Each call builds a fresh list with the all-cities entry first; with
                            // cities A (id 7) and B (id 9), position 2 gives B and stores "9",
                            // position 0 stores "".
                            String cityId = prependAllCities(cities).get(position).getCityId();

                            AppUtils.savePreference(CITY_ID_KEY, cityId, mContext);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }

        // A null result means no saved user, and the form keeps only its defaults.
        if (ProfileStore.loadCurrentUser(mContext)!=null) {
            userProfile = ProfileStore.loadCurrentUser(mContext);
            if (userProfile.getName()!=null) {
                nameView.setText(userProfile.getName());
            }
            if (userProfile.getEmail()!=null) {
                emailView.setText(userProfile.getEmail());
            }
            // A birth date of 0 counts as unset; otherwise it is also saved to preferences, since
            // updateProfile sends the preference, not the text field.
            if (userProfile.getBirthDate()!=0) {
                    AppUtils.savePreference(BIRTHDAY_KEY, userProfile.getBirthDate() + "", mContext);
                    birthTimestamp = Long.valueOf(userProfile.getBirthDate());
                    birthDateView.setText(AppUtils.formatDate(birthTimestamp * 1000));

            }
            if (userProfile.getTel()!=null) {
                phoneView.setText(userProfile.getTel());

            }
            if (userProfile.getCityId()!=null) {
                try {
                    // cityNames starts with a "" placeholder so its indices match the adapter's.
                    // An id with no match gives a null name, and findCityPosition then returns 0,
                    // the all-cities entry; a name that only matches ignoring case gives -1, and
                    // selection is skipped. Any exception leaves the spinner as it is.
                    selectedCityIndex = findCityPosition(cityNames(cities), getCityNameById(cities, userProfile.getCityId()));
                    if (selectedCityIndex != -1) {
                        // Selecting runs the spinner listener, which stores this city's id.
                        citySpinner.setSelection(selectedCityIndex);
                    }
                }catch (Exception e) {

                }
            }
            if (userProfile.getCivility()!=null) {
                // Anything other than "1" checks the female button and stores "2"; "1" needs no
                // write because initViews already stored it.
                if (userProfile.getCivility().equalsIgnoreCase("1")) {
                    maleRadio.setChecked(true);
                } else {
                    femaleRadio.setChecked(true);
                    AppUtils.savePreference(CIVILITE_KEY, "2", mContext);
                }
            }
            if (userProfile.getAddress()!=null) {
                addressView.setText(userProfile.getAddress());
            }
        }
        ImageButton dateBtn= (ImageButton) rootView.findViewById(R.id.btnDateProfile);
        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BirthdayDatePickerFragment newFragment = new BirthdayDatePickerFragment();
                // Shown through the activity's framework fragment manager, not this fragment's
                // support child manager.
                newFragment.show(getActivity().getFragmentManager(), "Date Picker");
            }
        });
    }

    /**
     * Example: cities A and B give ["", "A", "B"]; the leading "" takes the place of the
     * all-cities entry.
     */
    public List<String> cityNames(ArrayList<City> cityList) {

        List<String> list = new ArrayList<String>();
        list.add("");

        for (int i = 0; i < cityList.size(); i++) {

            list.add(cityList.get(i).getName());
        }
        return list;
    }

    /**
     * Returns a new list whose first entry is the "all cities" choice, followed by the given cities.
     */
    public ArrayList<City> prependAllCities(ArrayList<City> cityList) {

        ArrayList<City> listWithAllCities= new ArrayList<City>();

        // The all-cities entry has id "", which the spinner listener stores when position 0 is
        // chosen. getActivity must be non-null here.
        City cityAll= new City();
        cityAll.setCityId("");
        cityAll.setName(getActivity().getString(R.string.all_city));

        listWithAllCities.add(0, cityAll);

        for (int i = 0; i <cityList.size(); i++) {

            listWithAllCities.add(cityList.get(i));
        }

        return listWithAllCities;
    }

    /**
     * Starts at 1 to skip the placeholder and returns 0 when nothing matches, including a null
     * name. A match is found ignoring case, but indexOf compares exactly, so "a" against "A"
     * yields -1. Example: ["", "A", "B"] with "B" gives 2.
     */
    public int findCityPosition(List<String> citiesNames, String cityName){

        int position=0;


        for (int i=1;i<citiesNames.size();i++){
            if (citiesNames.get(i).equalsIgnoreCase(cityName)){
                position=citiesNames.indexOf(cityName);
                break;
            }
        }
        return position;
    }

    /**
     * Scans the whole list, so the last city with a matching id wins; returns null when none
     * matches. A city whose id is null throws, and initViews catches that.
     */
    public String getCityNameById(ArrayList<City> cityList, String cityId) {

        String cityName = null;


        for (int i = 0; i < cityList.size(); i++) {

            if (cityList.get(i).getCityId().equalsIgnoreCase(cityId)) {
                cityName = cityList.get(i).getName();
            }
        }
        return cityName;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Every value is read now and captured as final, because Volley calls getParams later when it
     * sends the request.
     */
    private void updateProfile() {

        if (!validateForm()) {
            return;
        }

        showProgress();

        final String adress= addressView.getText().toString().trim();
        final String user_name= nameView.getText().toString().trim();
        final String user_birhday= AppUtils.getPreference(BIRTHDAY_KEY, getActivity());
        final String user_civilite= AppUtils.getPreference(CIVILITE_KEY,mContext);
        final String user_phone= phoneView.getText().toString().trim();
        final String city_id= AppUtils.getPreference(CITY_ID_KEY, mContext);
        final String token= AppUtils.getPreference(TOKEN_KEY, getActivity());

        // Volley delivers both the response and the error callbacks on the main thread, so they
        // can touch the dialog and activity directly.
        com.android.volley.toolbox.StringRequest updateRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST, ApiUrls.UPDATE_ACCOUNT_URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A blank response only hides the dialog; nothing is stored and the screen stays.
                if (!response.trim().equals("")) {
                    Logger.logDebug(TAG, "reponse update profile : " + response.toString());

                    // userProfile is replaced even when parsing fails and returns null.
                    userProfile=UserProfile.parseUser(response.toString());

                    // Only a parsable profile is saved and closes the screen, if the user has not
                    // left it already; otherwise the dialog is hidden and the form stays.
                    hideProgress();
                    if (userProfile!=null) {
                        ProfileStore.saveCurrentUser(userProfile, mContext);

                        if (getActivity() != null) getActivity().onBackPressed();
                    }

                }else {
                    hideProgress();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = new HashMap<String, String>();
                return headerMap;
            }

            @Override
            protected Map<String, String> getParams() {
                // The keys are those the update endpoint receives; lang is taken from the device
                // default on each request build.
                HashMap parm = new HashMap<>();
                parm.put("name", user_name);
                parm.put("adress", adress);
                parm.put("token", token);
                parm.put("city_id", city_id);
                parm.put("civility", user_civilite);
                parm.put("birth_date", user_birhday);
                parm.put("tel", user_phone);
                parm.put(LANG_KEY, AppUtils.getDefaultLanguage(mContext));
                // the session token is kept out of the log
                HashMap<String, String> loggedParm = new HashMap<String, String>(parm);
                loggedParm.remove("token");
                Logger.logDebug(TAG,"PARM"+loggedParm.toString());
                return parm;
            }
        };
        // Adding request to request queue
        com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(updateRequest);
    }



    /**
     * Every field is checked, each error set or cleared, without stopping at the first failure, so
     * all errors show at once. Focus ends on the last failing field that requests it: empty name
     * and empty phone leave focus on the phone field. Birth date never takes focus. Email must be
     * non-empty and match Patterns.EMAIL_ADDRESS.
     */
    private boolean validateForm() {



        boolean valid = true;

        final String name = nameView.getText().toString().trim();
        final String adress= addressView.getText().toString().trim();
        final String tel= phoneView.getText().toString().trim();
        final String birthDate= birthDateView.getText().toString().trim();
        final String email= emailView.getText().toString().trim();

        // name
        if (name.isEmpty()) {
            nameLayout.setError(getString(R.string.message_profil__name_error));
            focusView(nameView);
            valid = false;
        } else {
            nameLayout.setError(null);
        }

        // email
        if (!email.isEmpty()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailLayout.setError(getString(R.string.message_profil__adress_error));
                focusView(emailView);
                valid = false;
            } else {
                emailLayout.setError(null);
            }
        } else {
            emailLayout.setError(getString(R.string.message_profil__adress_error));
            focusView(emailView);
            valid = false;
        }

        // birth date
        if (birthDate.isEmpty()) {
            ageLayout.setError(getString(R.string.message_profil__age_error));
            valid = false;
        } else {
            ageLayout.setError(null);
        }
        // phone
        if (tel.isEmpty()) {
            phoneLayout.setError(getString(R.string.message_profil__tel_error));
            focusView(phoneView);
            valid = false;
        } else {
            phoneLayout.setError(null);
        }
        // address
        if (adress.isEmpty()) {
            addressLayout.setError(getString(R.string.message_profil__adress_error));
            focusView(addressView);
            valid = false;
        } else {
            addressLayout.setError(null);
        }

        return valid;
    }


    /**
     * The soft keyboard is forced visible only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * While a dialog is showing nothing changes, so repeated taps do not stack dialogs; otherwise
     * a new dialog with the default theme (0) replaces the current one.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog = (new ProgressDialog(mContext, 0));
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Chargement ...");
            progressDialog.show();
        }
    }

    /**
     * hide keeps the dialog object, so the next showProgress sees it not showing and builds a new
     * one.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

}
