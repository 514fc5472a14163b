/*
 * Shows the partners of category "1" in a grid; of the classes shown, it is the one that fetches
 * the partner categories. setupView binds the grid and spinner, then calls loadPartnersFromServer
 * when online or parses the reply cached under CACHE_KEY when offline. The server path stores the
 * raw reply under that key before showing it, and the category 2 to 4 fragments read the same key,
 * so their grids show what this fragment last stored. Both paths hide the spinner once the reply
 * parses, and they fill the grid only if index 0 has id "1".
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.adapter.PartnerAdapter;
import com.norlatra.android.apps.villepropre.logging.Logger;
import com.norlatra.android.apps.villepropre.model.PartnerCategory;
import com.norlatra.android.apps.villepropre.util.ApiUrls;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;
import com.norlatra.android.apps.villepropre.util.ProfileStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PartnersGoldFragment extends android.support.v4.app.Fragment {

    public static String TAG = "FragmentPartnersGold";
    private static String TOKEN_KEY = "token_app";
    /**
     * Shared with the category fragments, which read the reply stored here.
     */
    public static String CACHE_KEY = "partner_gold";
    NetworkChecker connectivityHelper;
    View rootView;
    PartnerAdapter adapter;
    private String cachedJson;
    private Context context;
    private ArrayList<PartnerCategory> partners;
    ProgressBar progressBar;
    private String url;
    /**
     * Compared case-insensitively with the id of the first category.
     */
    private String CATEGORY_ID = "1";
    GridView gridView;

    /**
     * Fetches all categories, caches the raw reply for the category fragments and offline use, and
     * shows index 0. On an error the spinner is hidden and the grid stays empty.
     */
    private void loadPartnersFromServer() {

        url = buildUrl();

        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty reply is ignored and the spinner keeps turning.
                if (!response.trim().equals("")) {

                    Logger.logDebug(TAG, "reponse mes partners " + response);

                    // Saved before parsing, so the cached copy is the exact server text for every
                    // reader of this key.
                    AppUtils.savePreference(CACHE_KEY, response, context);
                    partners = PartnerCategory.parseList(response.toString());
                    if (partners != null) {
                        progressBar.setVisibility(View.GONE);
                        // Assumes that category "1" comes first; an empty list leaves the grid
                        // empty.
                        if (!partners.isEmpty() && CATEGORY_ID.equalsIgnoreCase(partners.get(0).getPartnerCategoryId())) {
                            if (partners.get(0).getPartners() != null) {
                                // The grid gets only the partners of the first category; the other
                                // categories stay in the cache for their own fragments.
                                adapter = new PartnerAdapter(context, partners.get(0).getPartners());
                                adapter.notifyDataSetChanged();
                                gridView.setAdapter(adapter);
                            }
                        }

                    }


                }


            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the spinner changes; whatever the grid showed before stays.
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        com.android.volley.toolbox.Volley.newRequestQueue(context).add(stringRequest);
    }

    /**
     * Requires rootView from onCreateView, and connectivityHelper and context from onCreate.
     */
    private void setupView() {

        gridView = (GridView) rootView.findViewById(R.id.gridPartners);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarGrid);

        if (connectivityHelper.isConnected()) {
            loadPartnersFromServer();
        } else {
            // Offline with nothing cached, the spinner keeps showing and the grid stays empty.
            cachedJson = AppUtils.getPreference(CACHE_KEY, context);
            if (cachedJson != null) {
                partners = PartnerCategory.parseList(cachedJson);
                if (partners != null) {
                    progressBar.setVisibility(View.GONE);
                    if (!partners.isEmpty() && CATEGORY_ID.equalsIgnoreCase(partners.get(0).getPartnerCategoryId())) {
                        if (partners.get(0).getPartners() != null) {
                            adapter = new PartnerAdapter(context, partners.get(0).getPartners());
                            adapter.notifyDataSetChanged();
                            gridView.setAdapter(adapter);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_partners_gold, container, false);
        // setupView runs only here, so the fetch happens once per created view.
        setupView();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getActivity();

        connectivityHelper = new NetworkChecker(context);
    }

    /**
     * Returns PARTNERS_URL with only the token, for example base?token=abc. A stored profile is
     * required, but only its presence is checked; without it or without a token the result is an
     * empty string.
     */
    public String buildUrl() {

        String token = AppUtils.getPreference(TOKEN_KEY, context);

        if (ProfileStore.loadCurrentUser(context) != null && token != null) {
            return ApiUrls.PARTNERS_URL + "?" +
                    "token=" + token;

        }

        return "";
    }
}
