/*
 * Shows the alarms stored as a JSON array under the ALARM_ARRAY_PREF key of the default shared
 * preferences, and seeds eight disabled midnight alarms when that key is empty. onCreate sets up
 * the toolbar and calls init, which wires the RecyclerView and swipe-to-refresh, seeds if needed
 * and then calls getList. getList parses the JSON with Gson into mItems and installs a new
 * AlarmAdapter. A swipe and an OK result for request code SAVE_ALARM both reload the list the same
 * way. init, the refresh listener and onActivityResult catch and drop any exception from loading.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brinomex.smablelib.util.SmaBleUtils;
import com.cybelio.mormaii.mormaiipulse.adapters.AlarmAdapter;
import com.cybelio.mormaii.mormaiipulse.models.CustomSmaAlarm;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Alarm page, showing the alarms stored in the shared preferences.
 */

public class AlarmActivity extends AppCompatActivity {
    /**
     * Replaced as a whole by each getList, not updated in place.
     */
    List<CustomSmaAlarm> mItems = new ArrayList<CustomSmaAlarm>();
    /**
     * Still null when init first attaches it, so the list shows nothing until getList installs a
     * real adapter.
     */
    AlarmAdapter mAlarmAdapter;
    TextView mBtnAlarm;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SharedPreferences sharedPreferences;
    Gson gson = new Gson();
    /**
     * Request code 64. onActivityResult reloads the list only for this code, so the screen that
     * saves an alarm must be started with it.
     */
    public static final byte SAVE_ALARM = (byte) 0x40;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        init();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Create a list of 8 alarms or recovers from sharedPreferences.
     *
     * */
    private void init() {
        try {

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView = (RecyclerView) findViewById(R.id.rv_list_alarm);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAlarmAdapter);


            // The field starts null, so the first init looks up the layout and attaches the
            // listener once.
            if(mSwipeRefreshLayout == null) {
                mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_alerm);
                mSwipeRefreshLayout.setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                try{
                                    // getList ends with setRefreshing(false), which stops the
                                    // swipe spinner.
                                    getList();
                                }catch (Throwable err){

                                }

                            }
                        }
                );
            }
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // A missing key yields the empty string, which is treated the same as an empty stored
            // value.
            String storedArray = sharedPreferences.getString("ALARM_ARRAY_PREF", "");

            /*If the storedArray is empty, the shared preferences will be started*/
            if(storedArray.isEmpty()){
                  newAlarm();
            }

            // Runs after any seeding, so the eight defaults are shown on first launch.
            getList();

        }catch (Throwable err){

        }


    }

    /*Gets the alarm list stored or if there is none. It will call the newAlarm method, that will be started*/
    public void getList() throws Exception{

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // With no stored value nothing is loaded, and only the spinner is stopped below.
        if(!pref.getString("ALARM_ARRAY_PREF", "").isEmpty()) {
            String storedArray = pref.getString("ALARM_ARRAY_PREF", "");
            Type type = new TypeToken<ArrayList<CustomSmaAlarm>>() {
            }.getType();
            // The TypeToken keeps the element type, so each entry comes back as a CustomSmaAlarm
            // rather than a generic map.
            this.mItems = gson.fromJson(storedArray, type);
            if (!this.mItems.isEmpty()) {
                this.mAlarmAdapter = new AlarmAdapter(this,  mItems);
                mRecyclerView.setAdapter(mAlarmAdapter);
            } else {
                // A stored but empty array is overwritten with the 8 defaults, which are then loaded.
                newAlarm();
                // The recursion stops after one step, because newAlarm has just written a
                // non-empty array of eight.
                getList();
            }
        }

        // Reached on every load path, including the first one from init, where the spinner was not
        // showing.
        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /*Stores 8 disabled alarms at midnight, using the default time zone of SmaBleUtils.*/
    public void newAlarm(){
        List<CustomSmaAlarm> items = new ArrayList<>();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Ids run from 1 to 8, one per alarm slot.
        for (int i = 1; i <= 8; i++) {
            CustomSmaAlarm c = new CustomSmaAlarm();


            // Built in GMT+0, so the stored time is today's midnight UTC in milliseconds, whatever
            // the device zone.
            Calendar calendar = Calendar.getInstance(SmaBleUtils.getDefaultTimeZone());

            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);


                c.setHour(0);
                c.setMinute(0);
                // The all-zero binary string parses to 0, meaning no repeat days are set.
                c.getSmaAlarm().setRepeat(Integer.parseInt("00000000",2));
                c.getSmaAlarm().setTag("Alarme");
                c.getSmaAlarm().setEnabled(0);
                c.getSmaAlarm().setTime(calendar.getTimeInMillis());
                c.getSmaAlarm().setId(i);

                items.add(c);


        }

        // Replaces any array stored before.
        editor.putString("ALARM_ARRAY_PREF", gson.toJson(items));
        // commit writes synchronously, so a getList right after reads the new array.
        editor.commit();
    }

    /*Reloads the list after an alarm was saved*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes and cancelled results leave the list as it is.
        if (requestCode == SAVE_ALARM) {
            if (resultCode == RESULT_OK) {
                try{
                    getList();
                }catch (Throwable err){

                }
            }
        }
    }


    /*Click on the bar button back button*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the event is still passed to super.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
