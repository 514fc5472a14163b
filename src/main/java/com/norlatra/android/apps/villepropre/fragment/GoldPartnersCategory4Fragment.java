/*
 * Shows the partners of category "4" in a grid, taken only from the reply PartnersGoldFragment
 * caches under CACHE_KEY, with no request of its own. onCreate keeps the activity as context, and
 * onCreateView inflates the shared gold layout and runs loadPartners a single time. A reply cached
 * later appears only once the view is created again, since no other method reloads.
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

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.adapter.PartnerAdapter;
import com.norlatra.android.apps.villepropre.model.PartnerCategory;
import com.norlatra.android.apps.villepropre.util.AppUtils;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;

import java.util.ArrayList;

public class GoldPartnersCategory4Fragment extends android.support.v4.app.Fragment {

    public static String CACHE_KEY = "partner_gold";
    View rootView;
    PartnerAdapter adapter;
    private String cachedJson;
    private Context context;
    private ArrayList<PartnerCategory> partners;
    ProgressBar progressBar;
    GridView gridView;
    private String CATEGORY_ID = "4";

    /**
     * Requires rootView and context to be set. A missing or unparsable cache leaves the spinner
     * turning. Otherwise the spinner is hidden, and only a fourth entry with id "4" and a partner
     * list gets a fresh adapter.
     */
    private void loadPartners() {

        gridView = (GridView) rootView.findViewById(R.id.gridPartners);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarGrid);



        cachedJson = AppUtils.getPreference(CACHE_KEY, context);

        if (cachedJson != null) {
            partners = PartnerCategory.parseList(cachedJson);
            if (partners != null) {
                progressBar.setVisibility(View.GONE);
                // Expects category "4" at index 3; with a shorter cached list the grid stays
                // empty.
                if (partners.size() > 3 && CATEGORY_ID.equalsIgnoreCase(partners.get(3).getPartnerCategoryId())) {
                    if (partners.get(3).getPartners() != null) {
                        if (partners.get(3).getPartners() != null) {
                            adapter = new PartnerAdapter(context, partners.get(3).getPartners());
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

        // loadPartners looks its views up in rootView, so inflation has to come first.
        rootView = inflater.inflate(R.layout.fragment_partners_gold, container, false);
        loadPartners();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The cache is read with this context, which is why loading waits for onCreate.
        context                 = getActivity();
        NetworkChecker connectivityHelper = new NetworkChecker(context);
    }

}
