/*
 * Screen for configuring water reminders: a daily quantity in millilitres, the weekdays, and an
 * hourly repeating broadcast alarm. onCreate restores the weekday boxes and the stored quantity
 * from the default SharedPreferences. When a client id, uid and token are all stored, it also
 * fetches the user to suggest litres from body weight. The picker dialog accepts 1000–10000 ml and
 * writes the value into the mQtWater label. createAlarm later parses that label back, saves all
 * settings, and calls create to schedule the alarm.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Severity;
import com.cybelio.mormaii.mormaiipulse.Dao.Dao;
import com.cybelio.mormaii.mormaiipulse.interfaces.IUser;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.util.CustomAlertDialog;
import com.cybelio.mormaii.mormaiipulse.util.NumberUtil;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WaterActivity extends BaseActivity {

    Button btnCreate;
    TextView mQtWater;
    User mUser;
    SharedPreferences sharedPreferences;
    /**
     * Stays 0.0 until the getUser response sets it. An empty weight string also leaves it at 0.
     */
    Double weight = 0.0;
    /**
     * Suggested litres derived from weight in getUser. The picker shows it in title2, and it is
     * 0.0 until that response arrives.
     */
    Double litros = 0.0;
    TextView title1;
    TextView title2;
    boolean mInitialTime = true;

    CheckBox switchCompatMonday;
    CheckBox switchCompatSunday;
    CheckBox switchCompatTuesday;
    CheckBox switchCompatWednesday;
    CheckBox switchCompatThrusday;
    CheckBox switchCompatFriday;
    CheckBox switchCompatSaturday;

    /**
     * Created with the activity on the main thread. It delays the result toast in createAlarm.
     */
    Handler mHandler = new Handler();

    @SuppressLint("StringFormatMatches")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);

        title1 = (TextView) findViewById(R.id.water_title_1);
        title2 = (TextView) findViewById(R.id.water_title_2);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An empty default marks a value as not stored. All three values are needed for the user
        // request.
        String clientID = sharedPreferences.getString("PREF_CLIENT_ID", "");
        String uId = sharedPreferences.getString("PREF_UID", "");
        String token = sharedPreferences.getString("PREF_TOKEN", "");


        // If any of the three is missing, no request is made, and weight and litros stay 0.
        if (!clientID.isEmpty() && !uId.isEmpty() && !token.isEmpty()) {
            getUser(clientID, token, uId);
        }

        // Cancela a notificação de lembrete de água
        NotificationManager nMN = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The notification id is the drawable resource id, so whatever posts the reminder must use
        // the same int for this cancel to match it.
        nMN.cancel(R.drawable.ic_mormaii_logo);

        btnCreate = (Button) findViewById(R.id.water_create_buttom);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createAlarm();
            }
        });

        mQtWater = (TextView) findViewById(R.id.tv_water_quantity_val);
        mQtWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openValuePiker();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }


        mQtWater = (TextView) findViewById(R.id.tv_water_quantity_val);
        switchCompatMonday = (CheckBox) findViewById(R.id.swt_water_monday);
        switchCompatSunday = (CheckBox) findViewById(R.id.swt_water_sunday);
        switchCompatTuesday = (CheckBox) findViewById(R.id.swt_water_tuesday);
        // The Wednesday box is bound to the view with id swt_water_weekend.
        switchCompatWednesday = (CheckBox) findViewById(R.id.swt_water_weekend);
        switchCompatThrusday = (CheckBox) findViewById(R.id.swt_water_thursday);
        switchCompatFriday = (CheckBox) findViewById(R.id.swt_water_friday);
        switchCompatSaturday = (CheckBox) findViewById(R.id.swt_water_saturday);


        if (sharedPreferences != null) {
            switchCompatSunday.setChecked(sharedPreferences.getBoolean("ALARM_SUNDAY", false));
            switchCompatMonday.setChecked(sharedPreferences.getBoolean("ALARM_MONDAY", false));
            switchCompatTuesday.setChecked(sharedPreferences.getBoolean("ALARM_TUESDAY", false));
            switchCompatWednesday.setChecked(sharedPreferences.getBoolean("ALARM_WEDNESDAY", false));
            switchCompatThrusday.setChecked(sharedPreferences.getBoolean("ALARM_THURSDAY", false));
            // The Friday key is spelled "ALARM_FRYDAY", the same as in createAlarm. Both must keep
            // matching.
            switchCompatFriday.setChecked(sharedPreferences.getBoolean("ALARM_FRYDAY", false));
            switchCompatSaturday.setChecked(sharedPreferences.getBoolean("ALARM_SATURDAY", false));

            // A missing key yields 999, so nothing is shown from storage. Example: a stored 2000
            // puts 2000 in the label and 2000/1000 = 2.0 in title1. A stored value of exactly 1000
            // does not pass this test.
            if (sharedPreferences.getInt("ALARM_QUANTITY", 999) > 1000) {
                mQtWater.setText(String.format(getString(R.string.water_quantity_quantity), sharedPreferences.getInt("ALARM_QUANTITY", 1000)));
                Double qtdFinal =  NumberUtil.RoundTo1Decimals((double) sharedPreferences.getInt("ALARM_QUANTITY", 1000)/1000);
                title1.setText(String.format(getString(R.string.water_daily_intake), qtdFinal));
            } else if (weight != 0) {
                title2.setVisibility(View.GONE);
                title1.setText(String.format(getString(R.string.water_daily_intake), String.valueOf(2.5).replaceAll(",", ".")));
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Opens a custom dialog using layout_dialog_water. Its confirm button validates the
     * field_water input before updating the titles and the quantity label.
     */
    public void openValuePiker() {

        CustomAlertDialog builder = new CustomAlertDialog(this, R.layout.layout_dialog_water, getString(R.string.water_quantity_title_dialog), CustomAlertDialog.Option.OTHERS);

        builder.setPositiveButton(getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                TextView value = (TextView) builder.getmView().findViewById(R.id.field_water);

                if (!value.getText().toString().isEmpty()) {
                    // Accepts 1000 to 10000 inclusive. Example: 2500 becomes 2500/1000 = 2.5 in
                    // title1 and 2500 in the label.
                    if (Integer.parseInt(value.getText().toString()) >= 1000 && Integer.parseInt(value.getText().toString()) <= 10000) {
                        Double qtdFinal =  NumberUtil.RoundTo1Decimals(Double.valueOf(value.getText().toString()) / 1000);
                        title1.setText(String.format(getString(R.string.water_daily_intake), String.valueOf(qtdFinal).replaceAll(",", ".")));
                        // title2 shows litros from the user's weight, which is 0.0 if the user
                        // response has not arrived yet.
                        title2.setText(String.format(getString(R.string.porra), String.valueOf(litros).replaceAll(",", ".")));
                        title2.setVisibility(View.VISIBLE);
                        mQtWater.setText(String.format(getString(R.string.water_quantity_quantity), Integer.parseInt(value.getText().toString())));
                    } else {
                        // Out-of-range input and empty input both show the same warning, whose
                        // button only dismisses it. The label keeps its previous value.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(WaterActivity.this);
                        builder1.setTitle(getString(R.string.water_quantity_title_dialog_warning));
                        builder1.setMessage(getString(R.string.water_quantity_message_dialog_warning));

                        builder1.setPositiveButton(
                                getString(R.string.alert_dialog_understand),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });


                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                    }
                } else {

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(WaterActivity.this);
                    builder1.setTitle(getString(R.string.water_quantity_title_dialog_warning));
                    builder1.setMessage(getString(R.string.water_quantity_message_dialog_warning));

                    builder1.setPositiveButton(
                            getString(R.string.alert_dialog_understand),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });


                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();

        // AlertDialog creates its buttons only when it is shown, so recoloring has to come after
        // show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.statusBarHome));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.statusBarHome));

    }

    /**
     * Saves the weekday flags and the quantity, then schedules the alarm. The progress dialog
     * stays up for 2000 ms whether or not scheduling succeeds.
     */
    public void createAlarm() {

        startProgress(this, getString(R.string.water_creating_alarm), getString(R.string.progress_waiting));

        String quantity;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The quantity is read back from the label text with " ml" removed. The label must
        // therefore hold only the number plus that suffix for parseInt to work.
        quantity = mQtWater.getText().toString().replaceAll(" ml", "");


        editor.putBoolean("ALARM_SUNDAY", switchCompatSunday.isChecked());
        editor.putBoolean("ALARM_MONDAY", switchCompatMonday.isChecked());
        editor.putBoolean("ALARM_TUESDAY", switchCompatTuesday.isChecked());
        editor.putBoolean("ALARM_WEDNESDAY", switchCompatWednesday.isChecked());
        editor.putBoolean("ALARM_THURSDAY", switchCompatThrusday.isChecked());
        editor.putBoolean("ALARM_FRYDAY", switchCompatFriday.isChecked());
        editor.putBoolean("ALARM_SATURDAY", switchCompatSaturday.isChecked());

        // An out-of-range value is saved as 1000. Example: 500 is stored as 1000.
        if (Integer.parseInt(quantity) >= 1000 && Integer.parseInt(quantity) <= 10000) {
            editor.putInt("ALARM_QUANTITY", Integer.parseInt(quantity));
        } else {
            editor.putInt("ALARM_QUANTITY", 1000);
        }
        editor.commit();
        editor.apply();


        // create runs at once. Only the closing of the progress dialog and the toast are delayed.
        try {
            create();
            mHandler.postDelayed(new Runnable() {

                public void run() {
                    dismissProgress();
                    Toast.makeText(getApplicationContext(), getString(R.string.water_new_configuration_success), Toast.LENGTH_SHORT).show();
                }

            }, 2000);

        } catch (final Throwable e) {

            mHandler.postDelayed(new Runnable() {

                public void run() {
                    dismissProgress();
                    // A scheduling failure is reported to Bugsnag with INFO severity before the
                    // error toast appears.
                    Bugsnag.notify(e, Severity.INFO);
                    Toast.makeText(getApplicationContext(), getString(R.string.create_data_proccess_error), Toast.LENGTH_SHORT).show();
                }

            }, 2000);

        }


    }

    /**
     * Replaces any "ALARM_REPEATING" broadcast alarm with one that starts today at 09:00:00 and
     * repeats every hour, so it reaches each reminder hour (10, 15, 20) of AlarmHourReceiver.
     */
    public void create() throws Exception {

        // Cancels any existing "ALARM_REPEATING" alarm and then sets a repeating one starting at
        // today's 09:00:00.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("ALARM_REPEATING");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists. A non-null result
        // means an alarm may be registered with it, so it is cancelled first.
        boolean alarm = (PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_NO_CREATE) == null);

        if (!alarm) {
            alarmManager.cancel(pendingIntent);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // The start is today at 09:00 even if that time has passed. AlarmManager fires a repeating
        // alarm with a past start time right away.
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);

        // Minutes: 60 * 60 * 1000 = 3,600,000 ms between checks.
        long interval = 60;

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval * 60 * 1000, pendingIntent);

    }

    /**
     * The parameters come in as (ClientID, TOKEN, UID), but showUser is called with (ClientID,
     * UID, TOKEN). The caller in onCreate passes client id, token and uid in the parameter order.
     */
    private void getUser(String ClientID, String TOKEN, String UID) {
        Retrofit.Builder builder = new Retrofit.Builder().
                addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Dao.getUrlBase());

        Retrofit retrofit = builder.build();
        IUser userService = retrofit.create(IUser.class);

        Call<User> call = userService.showUser(ClientID, UID, TOKEN);

        // On Android, Retrofit delivers enqueue callbacks on the main thread, so the view updates
        // below run on the UI thread.
        call.enqueue(new retrofit2.Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                if (response.body() != null) {

                    mUser = response.body();

                    if(mUser.getWeight().isEmpty()) {
                        weight = 0.0;
                    } else {
                        weight = Double.parseDouble(mUser.getWeight());
                    }

                    weight = NumberUtil.RoundTo1Decimals(weight);
                    // 35 ml per kg, in litres. Example: 70 kg gives 70*35/1000 = 2.45 before
                    // rounding. A zero weight gives the fallback of 2.5.
                    litros = weight != 0 ? (weight * 35) / 1000 : 2.5;

                    litros = NumberUtil.RoundTo1Decimals(litros);

                    // With no stored quantity (default 999), title1 shows the suggestion. With a
                    // stored quantity and a known weight, title2 shows it. With a stored quantity
                    // and no weight, title2 shows the weight_daily_water text instead.
                    if (sharedPreferences != null && sharedPreferences.getInt("ALARM_QUANTITY", 999) < 1000) {

                        title1.setText(String.format(getString(R.string.water_daily_intake), String.valueOf(litros).replaceAll(",", ".")));
                    } else if (weight != 0) {
                        title2.setVisibility(View.VISIBLE);
                        title2.setText(String.format(getString(R.string.porra), String.valueOf(litros).replaceAll(",", ".")));
                    } else {
                        title2.setVisibility(View.VISIBLE);
                        title2.setText(String.format(getString(R.string.weight_daily_water)));
                    }

                }
            }

            // Failures are ignored, and the titles keep whatever onCreate set.
            @Override
            public void onFailure(Call<User> call, Throwable t) {
            }
        });
    }

}
