/*
 * Provides a single page of step history. Each request for a page builds a new StepHistoryFragment
 * that carries the step data and range given to the constructor as serializable arguments. The
 * adapter keeps no fragments of its own.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cybelio.mormaii.mormaiipulse.StepActivity;
import com.cybelio.mormaii.mormaiipulse.fragments.StepHistoryFragment;
import com.cybelio.mormaii.mormaiipulse.models.StepHistory;

public class StepHistorySwipeViewAdapter extends FragmentPagerAdapter {

    StepHistory mStepssData;
    StepActivity.StepRange stepRange;

    public StepHistorySwipeViewAdapter(FragmentManager fragmentManager, StepHistory stepData, StepActivity.StepRange range) {
        super(fragmentManager);
        this.mStepssData = stepData;
        this.stepRange = range;
    }

    @Override
    public Fragment getItem(int position) {

        notifyDataSetChanged();

        Bundle bundle = new Bundle();
        // The fragment has to read these same keys, STEPDATA and RANGE. Both values go into the
        // Bundle as Serializable objects.
        bundle.putSerializable("STEPDATA", mStepssData);
        bundle.putSerializable("RANGE", this.stepRange);

        StepHistoryFragment fragmentObj = new StepHistoryFragment();
        fragmentObj.setArguments(bundle);
        return fragmentObj;
    }

    @Override
    public int getCount() {
        // Fixed at one page, and getItem does not look at the position it receives.
        return 1;
    }
}
