/*
 * Shows one page of the guide by inflating its own layout and returning it as the fragment's view.
 * It keeps no state; the lifecycle overrides only call through to the framework, and each resume
 * also runs onResumeExtra.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;

public class Guide1Fragment extends android.support.v4.app.Fragment {



    /**
     * Builds the fragment with no arguments, so nothing has to be read back from a bundle when it
     * is recreated.
     */
    public static Guide1Fragment newInstance() {
        return new Guide1Fragment();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would add it twice.
        View v = inflater.inflate(R.layout.layout_guide_1_fragment,container,false);
        ImageView imgBackground = (ImageView) v.findViewById(R.id.imgBgText);
        TextView textViewTitle = (TextView) v.findViewById(R.id.textView_title_guide);
        TextView textViewDesc = (TextView) v.findViewById(R.id.textView_desc_guide);


        return v;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeExtra();
    }

    public void onResumeExtra() {
    }

}
