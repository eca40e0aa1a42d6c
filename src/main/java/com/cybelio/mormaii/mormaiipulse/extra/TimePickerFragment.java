/*
 * Shows a time picker dialog that opens at the device's current hour and minute and uses 24-hour
 * display when the device setting asks for it. The fragment itself is the listener that receives
 * the chosen time.
 */
package com.cybelio.mormaii.mormaiipulse.extra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private String mTitle;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());

        final Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, so at 3 p.m. the picker opens at 15 whichever display
        // format is chosen below.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));

        return timePickerDialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

    }
}
