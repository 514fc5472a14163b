/*
 * Maps pager positions 0 through 3 to the four guide fragments, written with fully qualified
 * support-library types. FragmentPagerAdapter asks getItem for each page once, then keeps the
 * fragment it received through the FragmentManager passed to the constructor.
 */
package com.norlatra.android.apps.villepropre.adapter;

import android.support.v4.app.FragmentPagerAdapter;

import com.norlatra.android.apps.villepropre.fragment.Guide1Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide2Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide3Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide4Fragment;

public class FragmentTabsAdapterAlt extends FragmentPagerAdapter{

    public FragmentTabsAdapterAlt(android.support.v4.app.FragmentManager fm) {

        super(fm);
    }

    @Override
    public int getCount() {
        // The page count is fixed at four and must stay in step with the switch cases.
        return 4;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // Returned as null when position is not 0, 1, 2 or 3.
        android.support.v4.app.Fragment frag = null;

        switch (position) {

            case 0:
                frag = Guide1Fragment.newInstance();
                break;

            case 1:
                frag = Guide2Fragment.newInstance();
                break;

            case 2:
                frag = Guide3Fragment.newInstance();
                break;

            case 3:
                frag = Guide4Fragment.newInstance();
                break;

        }

        return frag;

    }

}
