/*
 * Shows the app-update screen: an UpdateAppFragment is placed under a toolbar whose up arrow
 * closes the screen.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cybelio.mormaii.mormaiipulse.fragments.UpdateAppFragment;

/**
 * Opened by SplashScreenActivity when the server's version code is higher than the installed one.
 */
public class UpdateAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // replace puts a new fragment in fl_update_app each time onCreate runs, including when the
        // activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_update_app, new UpdateAppFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this screen, so the screen under it in the back stack shows again.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
