/*
 * Shows a list screen filled by AboutListViewAdapter, under a toolbar whose up arrow closes the
 * screen.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.cybelio.mormaii.mormaiipulse.adapters.AboutListViewAdapter;

/**
 * Lists the rows of AboutListViewAdapter (the app version).
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The support action bar exists only once the toolbar is set, so the null check below
        // guards against a layout without one.
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((ListView) findViewById(R.id.lv_about)).setAdapter(new AboutListViewAdapter(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen rather than starting a parent, so whatever screen is under it in
        // the back stack shows again.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
