/*
 * Builds a three-page introductory tutorial in which each page is a TutorialFragment. Its
 * arguments carry an icon, a button drawable, a title and a description from string arrays, an
 * action label, and the page position. The constructor loads both string arrays once, and getItem
 * indexes them directly by position, so each array needs at least getCount entries.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.fragments.TutorialFragment;

public class TutorialSwipeViewsAdapter  extends FragmentPagerAdapter {

    String[] mTitles;
    String[] mDescriptions;

    public TutorialSwipeViewsAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        Resources resources = context.getResources();
        // Resources are read once here instead of on every page request.
        mTitles = resources.getStringArray(R.array.tutorial_title);
        mDescriptions = resources.getStringArray(R.array.tutorial_description);
    }

    @Override
    public Fragment getItem(int position) {

        Bundle bundle = new Bundle();
        bundle.putInt("ImageView", getImage(position));
        bundle.putInt("ImageViewButton", getButton(position));     // Button image
        // Throws ArrayIndexOutOfBoundsException if either array has fewer entries than the
        // requested position.
        bundle.putString("Title", mTitles[position]);                      // Title
        bundle.putString("Description", mDescriptions[position]);          // Description
        bundle.putString("Action", actionPage(position));          // Action Button
        bundle.putInt("POSITION", position);                               // Position

        TutorialFragment fragmentObj = new TutorialFragment();
        fragmentObj.setArguments(bundle);

        return fragmentObj;
    }

    @Override
    public int getCount() {
        // Fixed at three, which matches the cases in getImage and getButton. Any other position
        // would get resource id 0 from both.
        return 3;
    }

    protected String  actionPage(int position){
        // The label depends on the length of the title array, not on getCount. With three titles,
        // position 2 gives Começar and positions 0 and 1 give Próximo.
        return ( ( position + 1 )  == mTitles.length ) ? "Começar": "Próximo";
    }

    protected int getImage(int position){
        // Stays 0 for any position other than 0, 1 or 2.
        int imageRes = 0;
        switch (position){
            case 0:
                imageRes = R.drawable.ic_run;
                break;
            case 1:
                imageRes = R.drawable.ic_sleep;
                break;
            case 2:
                imageRes = R.drawable.ic_smart_icon;
                break;
        }
        return imageRes;
    }

    protected  int getButton(int position){
        int buttonRes = 0;
        // Pages 0 and 1 share one button drawable and page 2 gets the other. With three titles,
        // this lines up with the label chosen in actionPage.
        switch (position){
            case 0:
            case 1:
                buttonRes = R.drawable.proxima;
                break;
            case 2:
                buttonRes = R.drawable.comecar;
                break;
        }
        return buttonRes;
    }
}
