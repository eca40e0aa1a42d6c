/*
 * Shows the heart-rate settings screen: the User from the intent is passed to a
 * HeartRateSettingsFragment placed under a toolbar.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cybelio.mormaii.mormaiipulse.fragments.HeartRateSettingsFragment;
import com.cybelio.mormaii.mormaiipulse.models.User;

/**
 * Heart-rate monitoring settings; the User comes under the "USER" extra.
 */
public class HeartRateSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The extra's key is HeartRateSettingsFragment.USER_DATA. If the extra is missing, the
        // fragment receives null.
        User user = (User) getIntent().getSerializableExtra(HeartRateSettingsFragment.USER_DATA);
        // replace puts a new fragment in fl_heart_rate_settings each time onCreate runs, including
        // when the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_heart_rate_settings, HeartRateSettingsFragment.getInstance(user)).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen, so the screen that opened it shows again.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
