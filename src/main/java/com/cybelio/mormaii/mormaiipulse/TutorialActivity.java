/*
 * Hosts the onboarding pager fed by TutorialSwipeViewsAdapter. nextPage and closeTutorial are
 * public so that pages can move the flow forward or leave it for MainActivity.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cybelio.mormaii.mormaiipulse.adapters.TutorialSwipeViewsAdapter;

public class TutorialActivity extends BaseActivity {

    public ViewPager mViewPager;
    private TutorialSwipeViewsAdapter mTutorialSwipeViewsAdapter;

    /**
     * ==============================================================================
     * Ciclo de vida da activity
     * ==============================================================================
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        mTutorialSwipeViewsAdapter = new TutorialSwipeViewsAdapter(this.getSupportFragmentManager(), getApplicationContext());

        mViewPager = (ViewPager) findViewById(R.id.vp_tutorial);
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mTutorialSwipeViewsAdapter);

    }

    public void nextPage() {

        // ViewPager clamps the index to the last page, so calling this on the final page leaves it
        // in place.
        this.mViewPager.setCurrentItem(this.mViewPager.getCurrentItem() + 1);

    }

    public void closeTutorial() {

        // Starts MainActivity and then finishes, so Back from the main screen does not return to
        // the tutorial.
        startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
        this.finish();

    }

}
