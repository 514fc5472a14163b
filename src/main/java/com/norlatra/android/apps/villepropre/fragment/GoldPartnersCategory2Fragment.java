/*
 * Shows the partners of category "2" in a grid, built only from the partner reply cached under
 * CACHE_KEY and never from the network. onCreate keeps the activity as context, and onCreateView
 * inflates the shared gold layout and calls loadPartners. setUserVisibleHint calls loadPartners
 * again whenever the tab becomes visible, so a reply cached after the view was made still shows
 * up. Each call looks the views up again, rereads and reparses the cache, and replaces the
 * adapter.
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

public class GoldPartnersCategory2Fragment extends android.support.v4.app.Fragment {

    /**
     * The same key under which PartnersGoldFragment stores the whole categories reply; this class
     * only reads it.
     */
    public static String CACHE_KEY = "partner_gold";
    View rootView;
    PartnerAdapter adapter;
    private String cachedJson;
    private Context context;
    private ArrayList<PartnerCategory> partners;
    ProgressBar progressBar;
    GridView gridView;
    private String CATEGORY_ID = "2";

    /**
     * Needs rootView from onCreateView and context from onCreate. With nothing cached, or a reply
     * that does not parse, the spinner keeps showing and the grid is left as it was.
     */
    private void loadPartners() {

        gridView = (GridView) rootView.findViewById(R.id.gridPartners);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarGrid);

        cachedJson = AppUtils.getPreference(CACHE_KEY, context);

        if (cachedJson != null) {
            partners = PartnerCategory.parseList(cachedJson);
            if (partners != null) {
                // The spinner goes away as soon as the cache parses, even when the category check
                // below then leaves the grid empty.
                progressBar.setVisibility(View.GONE);
                // Expects category "2" at index 1; with fewer than two cached categories the grid
                // stays empty.
                if (partners.size() > 1 && CATEGORY_ID.equalsIgnoreCase(partners.get(1).getPartnerCategoryId())) {
                    if (partners.get(1).getPartners() != null) {
                        if (partners.get(1).getPartners() != null) {
                            adapter = new PartnerAdapter(context, partners.get(1).getPartners());
                            adapter.notifyDataSetChanged();
                            gridView.setAdapter(adapter);
                        }
                    }
                }
            }
        }

    }

    /**
     * The pager makes this tab together with the first one, before the first one's reply is
     * cached, so the cache is read again when the tab is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls that arrive before onCreateView find rootView null and are skipped; onCreateView
        // does the first load itself.
        if (isVisibleToUser && rootView != null) {
            loadPartners();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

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
        context                 = getActivity();
       NetworkChecker connectivityHelper = new NetworkChecker(context);
    }

}
