/*
 * Runs a three-step pairing tutorial in a pager. TutorialParingAdapter builds one
 * TutorialParingFragment per position from three parallel lists of image, title and description
 * resource ids. nextPage moves forward one page, and on the last page it closes the activity
 * instead.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cybelio.mormaii.mormaiipulse.fragments.TutorialParingFragment;

import java.util.Arrays;
import java.util.List;

public class TutorialParingActivity extends BaseActivity {


    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_paring);

        mViewPager = (ViewPager) findViewById(R.id.tutorial_pager);
        mViewPager.setAdapter(new TutorialParingAdapter(this.getSupportFragmentManager()));
   }

    public void nextPage() {

        // The limit 2 is the last index of the adapter's three-entry lists. Example: on index 1
        // the pager moves to 2, and on index 2 the activity finishes. If the lists change length,
        // this number has to change with them.
        if(mViewPager.getCurrentItem() < 2) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        } else {
            finish();
        }

    }

    public class TutorialParingAdapter extends FragmentPagerAdapter {

        /**
         * The three lists are matched by index. getCount uses only mImages, but getItem reads all
         * three, so they must keep the same length.
         */
        List<Integer> mImages =  Arrays.asList(R.drawable.bg_vetor_connect,R.drawable.bg_connection,R.drawable.bg_long_press);
        List<Integer> mTitle =  Arrays.asList(R.string.tutorial_paring_title_one,R.string.tutorial_paring_title_two,R.string.tutorial_paring_title_three);
        List<Integer> mDescription =  Arrays.asList(R.string.tutorial_paring_description_one,R.string.tutorial_paring_description_two,R.string.tutorial_paring_description_three);


        public TutorialParingAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Packs the image, title and description ids for this position, plus the position
            // itself, as int arguments for the fragment.
            Bundle args = new Bundle();
            args.putInt("TUTORIAL_IMAGE",mImages.get(position));
            args.putInt("TUTORIAL_TITLE",mTitle.get(position));
            args.putInt("TUTORIAL_DESCRIPTION",mDescription.get(position));
            args.putInt("TUTORIAL_POSITION",position);

            // FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so
            // the arguments are set once per page.
            TutorialParingFragment fragment = new TutorialParingFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mImages.size();
        }
    }
 }
