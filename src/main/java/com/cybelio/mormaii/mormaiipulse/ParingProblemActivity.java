/*
 * Shows the answers for one help topic: a ParingProblemFragment is placed under a toolbar, and the
 * launching intent's extras are passed to it unchanged.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cybelio.mormaii.mormaiipulse.fragments.ParingProblemFragment;

/**
 * Answers for one help topic; the intent's extras ("HELP_CENTER_ID") become the fragment's arguments.
 */
public class ParingProblemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paring_problem);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ParingProblemFragment fragment = new ParingProblemFragment();
        // getExtras returns null when the intent has no extras; in that case the fragment gets no
        // arguments.
        fragment.setArguments(getIntent().getExtras());
        // replace puts a new fragment in fl_paring_problem each time onCreate runs, including when
        // the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_paring_problem, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen instead of starting a parent screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
