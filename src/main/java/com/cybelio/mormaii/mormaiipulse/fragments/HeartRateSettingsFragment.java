/*
 * Lets the user pick a start hour, an end hour and a 15, 30 or 45 minute interval for automatic
 * heart-rate checks, keeps them in the default SharedPreferences and sends them to the band.
 * onCreateView finds the views and wires the clicks, then onViewCreated loads the saved values
 * into the labels and into srs through initialize. A tap on an hour label opens openButton, whose
 * dialog hands the picked hour to setHour, which updates one label and srs. The save button runs
 * configBeats, which reads the interval, stores every value and writes srs to the device through
 * the manager held by StartApplication.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brinomex.smablelib.entity.SmaHeartRateSettings;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.StartApplication;
import com.cybelio.mormaii.mormaiipulse.models.User;

/**
 * Implementa a tela para administrar as preferêencias para
 * monitoração automatica de beats em dispositivos que suportam.
 */

public class HeartRateSettingsFragment extends Fragment{
    Button mBtnSaveData;
    RadioGroup mRadioGroup;
    RadioButton mButton15, mButton30, mButton45;
    TextView mStartHour;
    TextView mStopHour;
    public static final String USER_DATA = "USER";
    LayoutInflater mLayoutInflater;
    SharedPreferences sharedPreferences;
    /**
     * Preference keys: interval, start and end are stored as strings and parsed back in
     * initialize, while the enabled flag is stored as an int and is not read back in this class.
     */
    final String EDITOR_INTERVAL = "HEAR_RATE_SETTINGS_INTERVAL";
    final String EDITOR_START    = "HEAR_RATE_SETTINGS_START";
    final String EDITOR_END      = "HEAR_RATE_SETTINGS_END";
    final String EDITOR_ENABLED  = "HEAR_RATE_SETTINGS_ENABLED";
    /**
     * Holds the saved hours (loaded by initialize) and those picked in this session.
     */
    SmaHeartRateSettings srs = new SmaHeartRateSettings();
    /**
     * Used by configBeats to close the progress dialog after a delay.
     */
    Handler mHandler = new Handler();

    User mUser;

    public HeartRateSettingsFragment() {
    }

    /**
     * Stores the user in the arguments under USER_DATA, which onCreateView reads back, so the
     * fragment should be created through this method.
     */
    public static HeartRateSettingsFragment getInstance(User user){
        Bundle b = new Bundle();
        b.putSerializable(USER_DATA, user);

        HeartRateSettingsFragment fragment = new HeartRateSettingsFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_heart_rate_settings, container, false);
        mUser = (User) getArguments().getSerializable(USER_DATA);
        mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mStartHour = (TextView) v.findViewById(R.id.start_hour);
        mStartHour.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openButton(R.id.start_hour);
            }
        });

        mStopHour = (TextView) v.findViewById(R.id.stop_hour);
        mStopHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openButton(R.id.stop_hour);
            }
        });
        mRadioGroup = (RadioGroup) v.findViewById(R.id.rb_interval);
        mButton15 = (RadioButton) v.findViewById(R.id.rb_15);
        mButton30 = (RadioButton) v.findViewById(R.id.rb_30);
        mButton45 = (RadioButton) v.findViewById(R.id.rb_45);

        mBtnSaveData = (Button) v.findViewById(R.id.btn_send_data);
        mBtnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                configBeats();
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fetched here because initialize writes to views that exist only after onCreateView;
        // configBeats later reuses this same instance to save.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        initialize(sharedPreferences);

    }
    /**
     * Solicita a entrada da hora
     */
    public void openButton(final int field){
        // The picker's values run from 1 to 24 and each is shown through hour[value - 1], so value
        // 7 appears as "7:00" and setHour receives 7.
        final NumberPicker numberPicker = new NumberPicker(getActivity());

        numberPicker.setMaxValue(24);
        numberPicker.setMinValue(1);

        // The displayed labels must match the min..max range one to one: 24 labels for the 24
        // values 1 to 24.
        String[] hour = new String[24];
        for (int i = 0; i < hour.length; i++) {
            hour[i] = String.valueOf(i + 1) + ":00";
            Log.d("CADA HORA: ", hour[i]);
        }
        numberPicker.setDisplayedValues(hour);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(numberPicker);
        builder.setTitle(getString(R.string.set_hour));
        builder.setPositiveButton(R.string.alert_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button commits the value; the negative button just closes the
                // dialog, leaving the labels and srs unchanged.
                setHour(field, numberPicker.getValue());
            }
        });
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        //Create the AlertDialog and show it
        AlertDialog dialog = builder.create();
        dialog.show();
        // The colours are set after show(), once the dialog's buttons exist.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
    }

    /**
     * Inicializa a tela de configurações com as preferencias armazenadas
     */

    public void initialize(SharedPreferences mPreferences){
        // Any exception, such as a saved value that is not a number, is swallowed, leaving
        // whatever labels and srs fields were set before it.
        try {
            // When a start hour has been saved, both start and end are shown and parsed into srs;
            // a saved "9" shows "9 : 00 h" and sets the start to 9.
            if(mPreferences.getString(EDITOR_START, "") != ""){
                mStartHour.setText(mPreferences.getString(EDITOR_START, "") + " : 00 h");
                mStopHour.setText(mPreferences.getString(EDITOR_END, "") + " : 00 h");
                srs.setStart(Integer.parseInt(mPreferences.getString(EDITOR_START, "")));
                srs.setEnd(Integer.parseInt(mPreferences.getString(EDITOR_END, "")));

            }else{
                // With no saved start the labels show 00:00 h and srs keeps the hours it was
                // created with.
                mStartHour.setText(mPreferences.getString(EDITOR_START, "") + "00:00 h");
                mStopHour.setText(mPreferences.getString(EDITOR_END, "") + "00:00 h");
            }
               // A stored interval checks the matching radio button; any other value, or none,
               // leaves the group as the layout sets it.
               switch (mPreferences.getString(EDITOR_INTERVAL, "")) {
                case "15":
                    mButton15.setChecked(true);
                    break;
                case "30":
                    mButton30.setChecked(true);
                    break;
                case "45":
                    mButton45.setChecked(true);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            //Do Nothing.
        }
    }

    /**
     * Define o valor inserido para inicio e final da observação
     * @param field - Campo de observação que é inserido o valor
     * @param hour - Hora para configuração
     */

    public void setHour(int field, int hour){
        // Any field id other than start_hour is treated as the end field.
        if (field != R.id.start_hour) {
            mStopHour.setText(String.valueOf(hour) + " : 00 h");
            srs.setEnd(hour); //add hora final
        } else {
            mStartHour.setText(String.valueOf(hour) + " : 00 h");
            srs.setStart(hour); //add hora inicial
        }
    }

    /**
     * Envia o valor preenchido para configuração do device
     */
    public void configBeats()
    {
        // The dialog is shown before the login check, so every path below must dismiss it: the
        // not-logged-in branch and the catch do so at once, and the success path does so after the
        // delay.
        final ProgressDialog sendProgressDialog = ProgressDialog.show(getContext(), getString(R.string.progress_waiting), getString(R.string.message_sending), true);
        try {
            if(StartApplication.getMSmaManager().isLoggedIn()){
                // The interval is read from the radio group at save time, while start and end come
                // from srs as set by initialize or setHour.
                srs.setInterval(getInterval());
                SharedPreferences.Editor toSave = sharedPreferences.edit();
                toSave.putString(EDITOR_INTERVAL, String.valueOf(srs.getInterval()));
                toSave.putString(EDITOR_START,    String.valueOf(srs.getStart()));
                toSave.putString(EDITOR_END,      String.valueOf(srs.getEnd()));
                toSave.putInt(EDITOR_ENABLED, srs.getEnabled());
                // The values are applied before the device write, so they stay saved even if the
                // write below throws.
                toSave.apply();

                // srs is sent as a whole with two command bytes; an exception here shows the error
                // toast and closes the dialog.
                StartApplication.getMSmaManager().write((byte) 0x02, (byte) 0x44, srs);
                // The dialog closes and success is shown after a fixed 3000 ms, whatever the
                // device replies, unless the screen has been left by then.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        sendProgressDialog.dismiss();
                        Toast.makeText(getContext(), getString(R.string.heartrate_new_configuration_success), Toast.LENGTH_SHORT).show();
                    }
                }, 3000);
            } else {
                sendProgressDialog.dismiss();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.heartrate_new_configuration_error), Toast.LENGTH_SHORT).show();
            sendProgressDialog.dismiss();
        }
    }

    /**
     * Verifica qual a opção de intervalo para a observação
     * @return int
     */
    public int getInterval(){
        // With no button checked the id is -1 and falls to the default, so saving without a choice
        // stores and sends 15.
        switch (mRadioGroup.getCheckedRadioButtonId()){
            case R.id.rb_15:
                return 15;
            case R.id.rb_30:
                return 30;
            case R.id.rb_45:
                return 45;
            default:
                return 15;
        }
    }
}
