/*
 * Serves pages to a ViewPager from fragments that callers append with add, and the page count
 * follows the list size. Each fragment is held through a WeakReference, so the list alone does not
 * keep a page alive.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SlideRunPagerAdapter extends FragmentStatePagerAdapter {
    private List<WeakReference<Fragment>> fragments;

    public SlideRunPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
            return fragments.get(position).get();
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be recreated on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    public void add(Fragment frag) {
        // Appends at the end, so the page index follows the order of add calls: the first fragment
        // added is position 0, the second is 1.
        fragments.add(new WeakReference<>(frag));
    }
}
