/*
 * Supplies four guide pages to a ViewPager, creating the fragment for positions 0 through 3 with
 * each guide's newInstance factory. The FragmentManager given to the constructor goes straight to
 * FragmentPagerAdapter, which calls getItem only for a page it has not created yet.
 */
package com.norlatra.android.apps.villepropre.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norlatra.android.apps.villepropre.fragment.Guide1Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide2Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide3Fragment;
import com.norlatra.android.apps.villepropre.fragment.Guide4Fragment;

public class FragmentTabsAdapter extends FragmentPagerAdapter {


    public FragmentTabsAdapter(FragmentManager fm) {

        super(fm);
    }

    @Override
    public int getCount() {
        // This count must match the cases in getItem; any higher position would receive a null
        // fragment.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {

        // Stays null for any position outside 0–3, because the switch has no default.
        Fragment frag = null;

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
