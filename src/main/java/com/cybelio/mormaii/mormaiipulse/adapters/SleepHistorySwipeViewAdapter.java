/*
 * Pager adapter that always reports one page, built as a SleepHistoryFragment. The fragment's
 * arguments carry deep, light and total sleep parsed from the SleepHistory strings. Position is
 * used only to index the last_sleeps list.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cybelio.mormaii.mormaiipulse.fragments.SleepHistoryFragment;
import com.cybelio.mormaii.mormaiipulse.models.SleepHistory;

import java.text.SimpleDateFormat;

public class SleepHistorySwipeViewAdapter extends FragmentStatePagerAdapter {

    private SleepHistory mSleepsData;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");


    public SleepHistorySwipeViewAdapter(FragmentManager fm, SleepHistory sleeps) {
        super(fm);
        mSleepsData = sleeps;
    }


    @Override
    public Fragment getItem(int position) {

        Fragment fragment = new SleepHistoryFragment();
        Bundle bundle = new Bundle();

        // Position 0 requires the list to be non-empty.
        if(mSleepsData.getLast_sleeps().get(position).getStarted_at() != null){
            simpleDateFormat.format(mSleepsData.getLast_sleeps().get(position).getStarted_at());

        }

        if(mSleepsData.getLast_sleeps().get(position).getEnded_at() != null){
            simpleDateFormat.format(mSleepsData.getLast_sleeps().get(position).getEnded_at());

        }

        // Each value is parsed with Integer.parseInt, so "120" becomes 120 under DEEPSLEEP, and a
        // null or non-numeric string throws NumberFormatException, so no fragment is returned.
        bundle.putInt("DEEPSLEEP", Integer.parseInt(mSleepsData.getDeep_sleep()));
        bundle.putInt("LIGHTSLEEP", Integer.parseInt(mSleepsData.getLight_sleep()));
        bundle.putInt("TOTALSLEEP", Integer.parseInt(mSleepsData.getTotal_sleep()));

        // Arguments can only be set before the pager adds the fragment.
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getCount() {
        // With a count of 1, only position 0 is ever requested.
        return 1;
    }
}
