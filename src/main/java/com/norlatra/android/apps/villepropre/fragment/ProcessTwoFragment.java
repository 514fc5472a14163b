/*
 * Screen with next and previous buttons that replace the fragment in the content_process container
 * with ProcessThreeFragment or ProcessOneFragment.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.util.AppUtils;

public class ProcessTwoFragment extends android.support.v4.app.Fragment {
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_processtwo_layout, container, false);

        Button btnSuivant = (Button)rootView.findViewById(R.id.btnSuivant);
        Button btnPrecdent = (Button)rootView.findViewById(R.id.btnPrec);

        btnSuivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new instance is made on each click, so the next screen starts from scratch;
                // the two buttons differ in the boolean given to replaceFragment.
                AppUtils.replaceFragment(getActivity(), new ProcessThreeFragment(), R.id.content_process, false);
            }
        });

        btnPrecdent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous also builds a fresh ProcessOneFragment rather than returning to an
                // existing one, here with true as the final argument.
                AppUtils.replaceFragment(getActivity(), new ProcessOneFragment(), R.id.content_process, true);
            }
        });

        return rootView;
    }
}
