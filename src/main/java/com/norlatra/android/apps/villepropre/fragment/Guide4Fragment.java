/*
 * Shows the fourth guide page by inflating its layout as the fragment's view. After the host
 * activity is created it loads the fade_in_slider animation from that activity; the remaining
 * lifecycle overrides only call through to the framework.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;

public class Guide4Fragment extends android.support.v4.app.Fragment {



    /**
     * Takes no arguments, so recreation needs no bundle handling.
     */
    public static Guide4Fragment newInstance() {
        return new Guide4Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; true here would attach it twice.
        View v = inflater.inflate(R.layout.layout_guide_4_fragment,container,false);
        ImageView imgBackground = (ImageView) v.findViewById(R.id.imgBgText);
        TextView textViewTitle = (TextView) v.findViewById(R.id.textView_title_guide);
        TextView textViewDesc = (TextView) v.findViewById(R.id.textView_desc_guide);


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loaded only once the host activity exists, because the animation resources are read
        // through getActivity.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_slider);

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
    }

    public void onResumeExtra() {
    }
}
