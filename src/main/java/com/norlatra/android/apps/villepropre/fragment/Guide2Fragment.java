/*
 * Shows the second guide page by inflating its layout as the fragment's view. It keeps the host
 * activity in mContext, set in onAttach and set again in onActivityCreated when still null, and
 * each resume also runs onResumeExtra.
 */
package com.norlatra.android.apps.villepropre.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.android.apps.villepropre.R;

public class Guide2Fragment extends android.support.v4.app.Fragment {

   /**
    * Host activity; null until onAttach runs.
    */
   private Context mContext;

    public static Guide2Fragment newInstance() {
        return new Guide2Fragment();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.layout_guide_2_fragment,container,false);
        ImageView imgBackground = (ImageView) v.findViewById(R.id.imgBgText);
        TextView textViewTitle = (TextView) v.findViewById(R.id.textView_title_guide);
        TextView textViewDesc = (TextView) v.findViewById(R.id.textView_desc_guide);





        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Second chance to fill mContext, for the case where it is still null after onAttach.
        if (mContext == null)
            mContext = getActivity();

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
        // Runs after super.onResume, so the hook only ever sees a fully resumed fragment.
        onResumeExtra();
    }

    public void onResumeExtra() {
    }

}
