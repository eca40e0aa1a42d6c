/*
 * Displays the fragment_water_options_list layout as it is, with no data, arguments or listeners
 * attached.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybelio.mormaii.mormaiipulse.R;

public class WaterOptionsListFragment extends Fragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to its container.
        View v = inflater.inflate(R.layout.fragment_water_options_list, container, false);

        return v;
    }
}
