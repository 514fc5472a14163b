/*
 * Shows the partners of category "3" in a grid, built only from the partner reply that
 * PartnersGoldFragment caches under CACHE_KEY. onCreate keeps the activity as context, and
 * onCreateView inflates the shared gold layout and calls loadPartners once. Nothing reloads later,
 * so a reply cached after this view was made shows only when the view is created again.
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

public class GoldPartnersCategory3Fragment extends android.support.v4.app.Fragment {

    public static String CACHE_KEY = "partner_gold";
    View rootView;
    PartnerAdapter adapter;
    private String cachedJson;
    private Context context;
    private ArrayList<PartnerCategory> partners;
    ProgressBar progressBar;
    GridView gridView;
    private String CATEGORY_ID = "3";

    /**
     * Requires rootView and context to be set. With no cache, or one that does not parse, the
     * spinner stays. Otherwise the spinner is hidden and, when the third entry is category "3"
     * with a partner list, a new adapter replaces the old one.
     */
    private void loadPartners() {

        gridView = (GridView) rootView.findViewById(R.id.gridPartners);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarGrid);



        cachedJson = AppUtils.getPreference(CACHE_KEY, context);

        if (cachedJson != null) {
            partners = PartnerCategory.parseList(cachedJson);
            if (partners != null) {
                progressBar.setVisibility(View.GONE);
                // Assumes the cached list is in server order; with fewer than three categories the
                // grid stays empty. The id is checked only to confirm the position.
                if (partners.size() > 2 && CATEGORY_ID.equalsIgnoreCase(partners.get(2).getPartnerCategoryId())) {
                    if (partners.get(2).getPartners() != null) {
                        adapter = new PartnerAdapter(context, partners.get(2).getPartners());
                        adapter.notifyDataSetChanged();
                        gridView.setAdapter(adapter);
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

        // Inflation comes first because loadPartners looks its views up in rootView.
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
        // loadPartners reads the cache with this context, so the view can only load after
        // onCreate.
        context                 = getActivity();
        NetworkChecker connectivityHelper = new NetworkChecker(context);
    }

}
