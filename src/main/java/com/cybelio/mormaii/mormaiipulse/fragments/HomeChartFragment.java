/*
 * Inflates the home chart layout and returns it as the fragment's view; the class keeps no state
 * and adds no behaviour beyond showing that layout.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybelio.mormaii.mormaiipulse.R;

public class HomeChartFragment extends Fragment{

    public HomeChartFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_chart, container, false);
    }
}
