/*
 * Shows the help screen: a HelpCenterFragment is placed under a toolbar whose up arrow closes the
 * screen.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cybelio.mormaii.mormaiipulse.fragments.HelpCenterFragment;

/**
 * Help topics list, opened from the Bluetooth search screen (HelpActivity is the same screen).
 */
public class HelpCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // replace puts a new fragment in fl_help_center each time onCreate runs, including when
        // the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_help_center, new HelpCenterFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes rather than starting a parent, so the screen that opened this one shows
            // again.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
