/*
 * Shows the first step of the process, whose only action swaps in the second step.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.util.AppUtils;

public class ProcessOneFragment extends android.support.v4.app.Fragment {

    public View rootView;

    public ProcessOneFragment() {
    }

    Button nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment system adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_processone_layout, container,
                false);

        nextButton = (Button) rootView.findViewById(R.id.btnSuivant);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // Replaces whatever fragment occupies content_process with a new
               // ProcessTwoFragment, passing false to AppUtils.replaceFragment as its last
               // argument.
               AppUtils.replaceFragment(getActivity(), new ProcessTwoFragment(),
                        R.id.content_process, false);
            }
        });
        return rootView;
    }
}
