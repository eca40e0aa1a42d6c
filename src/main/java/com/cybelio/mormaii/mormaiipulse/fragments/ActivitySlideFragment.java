/*
 * Shows a static slide page: onCreateView inflates fragment_activity_slide without attaching it to
 * the container and keeps the root in mViewGroup. It adds no listeners and no other state.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybelio.mormaii.mormaiipulse.R;

public class ActivitySlideFragment extends Fragment {
    ViewGroup mViewGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_activity_slide, container, false);

        return mViewGroup;
    }
}
