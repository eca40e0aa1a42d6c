/*
 * Builds a five-page tutorial in which each page is a TutorialConnectImageFragment showing one
 * drawable. getItem chooses the drawable for the position through getImage and passes its resource
 * id in the fragment arguments under the key IMAGE.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.fragments.TutorialConnectImageFragment;

public class TutorialConnectionSwipeViewAdapter  extends FragmentPagerAdapter {

    public TutorialConnectionSwipeViewAdapter(FragmentManager fragementManager, Context context) {
        super(fragementManager);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The fragment receives only the resource id, not the image itself.
        bundle.putInt("IMAGE", getImage(position));

        TutorialConnectImageFragment fragmentObj = new TutorialConnectImageFragment();
        fragmentObj.setArguments(bundle);

        return fragmentObj;
    }

    @Override
    public int getCount() {
        // Must match the cases in getImage. Positions 0 to 4 each map to their own picture.
        return 5;
    }

    private int getImage(int position){
        int imageRes;
        // Position 0 and any value outside 1..4 both use the default case. For example, position 7
        // would show the first picture instead of failing.
        switch (position){
            case 1:
                imageRes = R.drawable.img_tutorial_pic_2;
                break;
            case 2:
                imageRes = R.drawable.img_tutorial_pic_3;
                break;
            case 3:
                imageRes = R.drawable.img_tutorial_pic_4;
                break;
            case 4:
                imageRes = R.drawable.img_tutorial_pic_5;
                break;
            case 0:
            default:
                imageRes = R.drawable.img_tutorial_pic_1;
                break;
        }
        return imageRes;
    }
}
