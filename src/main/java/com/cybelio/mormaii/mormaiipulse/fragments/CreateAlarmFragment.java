/*
 * Edits one band alarm. The alarm arrives as JSON in the host activity's ALARM_DATA extra, and its
 * hour, minute, weekday mask and tag fill two wheel pickers, seven checkboxes and a name label. A
 * save button in the activity layout writes them back: the JSON list stored under ALARM_PREF is
 * read, the entry with the same SmaAlarm id is updated, the list is stored again, and all of its
 * SmaAlarm objects go to startAlarm. The weekday mask is a 7-bit integer with Monday in bit 0 and
 * Sunday in bit 6; getBinaryData packs it and init unpacks it. onCreateView must run before
 * saveAlarm, which uses the views and the mAlarm it sets.
 */
package com.cybelio.mormaii.mormaiipulse.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brinomex.smablelib.entity.SmaAlarm;
import com.brinomex.smablelib.util.SmaBleUtils;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.models.CustomSmaAlarm;
import com.cybelio.mormaii.mormaiipulse.util.CustomAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

@SuppressWarnings("ConstantConditions")
public class CreateAlarmFragment extends BandActionFragment {

    WheelPicker timePicker;
    WheelPicker timePicker2;
    CheckBox mCheckBoxMon;
    CheckBox mCheckBoxTue;
    CheckBox mCheckBoxWed;
    CheckBox mCheckBoxThr;
    CheckBox mCheckBoxFri;
    CheckBox mCheckBoxSat;
    CheckBox mCheckBoxSun;
    TextView mAlarmName;
    TextView btnSave;
    RelativeLayout mAlarmNameButton;
    ProgressDialog dialog;
    /**
     * The alarm being edited. Only its SmaAlarm id is used on save to find the stored entry; the
     * new values are written into that stored entry, not into this object.
     */
    CustomSmaAlarm mAlarm;
    /**
     * Holds the delayed close posted by saveAlarm; the catch block in saveAlarm clears every
     * pending post on it.
     */
    Handler mHandler = new Handler();
    Gson gson = new Gson();
    /**
     * Preference key for the whole alarm list, kept as one JSON array of CustomSmaAlarm in the
     * default SharedPreferences.
     */
    public static final String ALARM_PREF = "ALARM_ARRAY_PREF";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_alarm, container, false);
        // The host activity must carry an ALARM_DATA string extra holding a CustomSmaAlarm as
        // JSON.
        Bundle data = getActivity().getIntent().getExtras();
        Type alarmType = new TypeToken<CustomSmaAlarm>() {
        }.getType();
        mAlarm = gson.fromJson((String) data.get("ALARM_DATA"), alarmType);
        timePicker = (WheelPicker)view.findViewById(R.id.timePicker);
        timePicker2 = (WheelPicker) view.findViewById(R.id.timePicker2);
        mAlarmName = (TextView) view.findViewById(R.id.tv_alarm_name);
        mCheckBoxSun = (CheckBox) view.findViewById(R.id.swt_alarm_sunday);
        mCheckBoxMon = (CheckBox) view.findViewById(R.id.swt_alarm_monday);
        mCheckBoxTue = (CheckBox) view.findViewById(R.id.swt_alarm_tuesday);
        mCheckBoxWed = (CheckBox) view.findViewById(R.id.swt_alarm_weekend);
        mCheckBoxThr = (CheckBox) view.findViewById(R.id.swt_alarm_thursday);
        mCheckBoxFri = (CheckBox) view.findViewById(R.id.swt_alarm_friday);
        mCheckBoxSat = (CheckBox) view.findViewById(R.id.swt_alarm_saturday);
        mAlarmNameButton = (RelativeLayout) view.findViewById(R.id.rl_name);
        mAlarmNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlarmNameBox(mAlarmName.getText().toString());
            }
        });
        // Item i holds the text of i with two digits, so a list position equals the hour. init can
        // select by hour, and saveAlarm can parse the selected text back, e.g. position 7 gives
        // "07", which parses to 7.
        List<String> hours = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hours.add("0" + String.valueOf(i));
            } else {
                hours.add(String.valueOf(i));
            }
        }
        timePicker.setData(hours);

        // Same layout for minutes: position 0..59 holds "00".."59".
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                minutes.add("0" + String.valueOf(i));
            } else {
                minutes.add(String.valueOf(i));
            }
        }
        timePicker2.setData(minutes);

        // Runs only after both pickers have data, because selecting a position needs the lists in
        // place.
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The save button lives in the activity layout, not in this fragment's view. The null
        // check attaches the listener only once for this fragment instance, even when onStart runs
        // again.
        if (btnSave == null) {
            btnSave = (TextView) getActivity().findViewById(R.id.btn_save);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAlarm();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void init() {
        // Turns the mask into seven 0/1 characters, with Sunday first and Monday last. The binary
        // text is parsed as a decimal number so that %07d can pad it, e.g. repeat 17 gives
        // "10001", then 10001, then "0010001". This layout holds for masks 0..127.
        String alarmRepeat = String.format("%07d", Integer.parseInt(Integer.toBinaryString(mAlarm.getSmaAlarm().getRepeat())));
        // Works because list positions equal values, as built in onCreateView.
        timePicker.setSelectedItemPosition(mAlarm.getHour());
        timePicker2.setSelectedItemPosition(mAlarm.getMinute());
        // Character 6 is bit 0 (Monday). In the example "0010001", characters 6 and 2 are '1', so
        // Monday and Friday are checked.
        mCheckBoxMon.setChecked(BooleanUtils.toBoolean(Integer.parseInt(String.valueOf(alarmRepeat.charAt(6)))));
        mCheckBoxTue.setChecked(BooleanUtils.toBoolean(Integer.parseInt(String.valueOf(alarmRepeat.charAt(5)))));
        mCheckBoxWed.setChecked(BooleanUtils.toBoolean(Integer.parseInt(String.valueOf(alarmRepeat.charAt(4)))));
        mCheckBoxThr.setChecked(BooleanUtils.toBoolean(Integer.parseInt(String.valueOf(alarmRepeat.charAt(3)))));
        mCheckBoxFri.setChecked(BooleanUtils.toBoolean(Integer.parseInt(String.valueOf(alarmRepeat.charAt(2)))));
        mCheckBoxSat.setChecked(BooleanUtils.toBoolean(Integer.parseInt(String.valueOf(alarmRepeat.charAt(1)))));
        mCheckBoxSun.setChecked(BooleanUtils.toBoolean(Integer.parseInt(String.valueOf(alarmRepeat.charAt(0)))));
        mAlarmName.setText(mAlarm.getSmaAlarm().getTag());
    }

    /**
     * The 4 s close is posted before any work; a Throwable in a later step takes it back, closes
     * the progress and shows an error, so the screen stays open. A screen already left is not
     * closed again.
     */
    public void saveAlarm() {
        // Stays empty when nothing is stored yet. In that case an empty JSON array is written and
        // an empty list goes to startAlarm.
        List<CustomSmaAlarm> hours = new ArrayList<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            dialog = ProgressDialog.show(getContext(), getResources().getString(R.string.progress_processing), getResources().getString(R.string.progress_waiting));

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(getContext(), "Alarme Configurado", Toast.LENGTH_SHORT).show();
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }, 4000L);

            String alarmRepeat = getBinaryData(mCheckBoxMon.isChecked(), mCheckBoxTue.isChecked(), mCheckBoxWed.isChecked(), mCheckBoxThr.isChecked(), mCheckBoxFri.isChecked(), mCheckBoxSat.isChecked(), mCheckBoxSun.isChecked());
            Calendar mCalendar = Calendar.getInstance(SmaBleUtils.getDefaultTimeZone());
            // Only the hour and minute are changed. The date, seconds and milliseconds stay as
            // they were at the moment of saving, so getTimeInMillis is today at the chosen time.
            mCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt((String) timePicker.getData().get(timePicker.getCurrentItemPosition())));
            mCalendar.set(Calendar.MINUTE, Integer.parseInt((String) timePicker2.getData().get(timePicker2.getCurrentItemPosition())));
            Gson gson = new Gson();
            // Read twice; an empty string means no list has been stored.
            if(!sharedPreferences.getString(ALARM_PREF, "").isEmpty()) {
                hours = gson.fromJson(sharedPreferences.getString(ALARM_PREF, ""), new TypeToken<ArrayList<CustomSmaAlarm>>() {
                }.getType());
                int i = 0;
                for (CustomSmaAlarm alarm : hours) {
                    // A stored entry without a SmaAlarm gets a new one, so that the id comparison
                    // below can run on it.
                    if (alarm.getSmaAlarm() == null) {
                        alarm.setSmaAlarm(new SmaAlarm());
                    }
                    // Every entry whose id matches is updated; all others are kept as they are. If
                    // none match, the list is saved unchanged.
                    if (alarm.getSmaAlarm().getId() == mAlarm.getSmaAlarm().getId()) {
                        hours.get(i).getSmaAlarm().setTime(mCalendar.getTimeInMillis());
                        // Base-2 parse of the packed mask, e.g. Monday and Friday give "00010001",
                        // which is 17.
                        hours.get(i).getSmaAlarm().setRepeat(Integer.parseInt(alarmRepeat, 2));
                        hours.get(i).getSmaAlarm().setTag(mAlarmName.getText().toString());
                        hours.get(i).setHour(Integer.parseInt((String) timePicker.getData().get(timePicker.getCurrentItemPosition())));
                        hours.get(i).setMinute(Integer.parseInt((String) timePicker2.getData().get(timePicker2.getCurrentItemPosition())));
                        // Saving always marks the alarm as enabled.
                        hours.get(i).getSmaAlarm().setEnabled(1);
                    }
                    i++;
                }
            }
            editor.putString(ALARM_PREF, gson.toJson(hours));
            // commit writes synchronously, so the list is stored before startAlarm runs.
            editor.commit();

            // Every stored alarm is handed over, not only the edited one.
            List<SmaAlarm> mList = new ArrayList<>();
            for (CustomSmaAlarm cAlarm : hours) {
                    mList.add(cAlarm.getSmaAlarm());
            }

            startAlarm(mList);
        } catch (Throwable t) {
            // Passing null removes every pending post on this handler.
            mHandler.removeCallbacksAndMessages(null);
            if (dialog != null) dialog.dismiss();
            Toast.makeText(getContext(), getContext().getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a text dialog prefilled with the current label. Confirming writes the entered text to
     * mAlarmName, or "Alarme" when it is blank. Cancelling leaves the label unchanged. Nothing is
     * saved until saveAlarm runs.
     */
    private void openAlarmNameBox(@NonNull final String alarmName) {
        builder = new CustomAlertDialog(getContext(), R.layout.layout_dialog_generic_edittext, getContext().getString(R.string.alarm_name), CustomAlertDialog.Option.OTHERS);
        final TextView edtName = (TextView) builder.getmView().findViewById(R.id.edt_generic);
        edtName.setHint(getContext().getString(R.string.alarm_name));
        if (!alarmName.isEmpty()) {
            edtName.setText(alarmName);
        }
        builder.setPositiveButton(getContext().getString(R.string.alert_dialog_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String alarmCustomName;
                if (!edtName.getText().toString().isEmpty()) {
                    alarmCustomName = edtName.getText().toString();
                } else {
                    alarmCustomName = "Alarme";
                }
                mAlarmName.setText(alarmCustomName);
            }
        });
        builder.setNegativeButton(getContext().getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alertDialog = builder.create();
        // The buttons exist only after show, so they are coloured afterwards.
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.statusBarHome));
    }

    /**
     * Builds an 8-character base-2 string with a leading 0, followed by Sunday, Saturday, Friday,
     * Thursday, Wednesday, Tuesday and Monday. Monday is the last character and so bit 0, e.g.
     * only Sunday checked gives "01000000", which is 64.
     */
    public String getBinaryData(boolean checkBoxMon, boolean checkBoxTue, boolean checkBoxWed, boolean checkBoxThu, boolean checkBoxFri, boolean checkBoxSat, boolean checkBoxSun) {
        return "0" + String.valueOf(BooleanUtils.toInteger(checkBoxSun)) + String.valueOf(BooleanUtils.toInteger(checkBoxSat)) + String.valueOf(BooleanUtils.toInteger(checkBoxFri)) + String.valueOf(BooleanUtils.toInteger(checkBoxThu)) + String.valueOf(BooleanUtils.toInteger(checkBoxWed)) + String.valueOf(BooleanUtils.toInteger(checkBoxTue)) + String.valueOf(BooleanUtils.toInteger(checkBoxMon));
    }


}
