/*
 * Keeps the "ALARM_REPEATING" alarm in line with today's weekday setting each time it receives a
 * broadcast. If today's ALARM_ preference is true, create schedules the alarm every three hours
 * unless a matching PendingIntent already exists; otherwise cancel stops it. It uses the same
 * action and request code 0 as AlarmCreatedReceiver, so the two receivers set and cancel one
 * shared alarm.
 */
package com.cybelio.mormaii.mormaiipulse.recievers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // Locale.US makes the day name English so it meets one of the seven case labels; an unset
        // preference reads as false, which leads to cancel.
        SimpleDateFormat sdfWeek = new SimpleDateFormat("EEEE", Locale.US);
        Date dateWeek = new Date();
        String strWeek = sdfWeek.format(dateWeek);

        switch (strWeek) {
            case "Sunday":
                if(sharedPreferences.getBoolean("ALARM_SUNDAY", false))
                    create(context, intent);
                else
                    cancel(context, intent);
                break;

            case "Monday":
                if(sharedPreferences.getBoolean("ALARM_MONDAY", false))
                    create(context, intent);
                else
                    cancel(context, intent);
                break;
            case "Tuesday":
                if(sharedPreferences.getBoolean("ALARM_TUESDAY", false))
                    create(context, intent);
                else
                    cancel(context, intent);
                break;
            case "Wednesday":
                if(sharedPreferences.getBoolean("ALARM_WEDNESDAY", false))
                    create(context, intent);
                else
                    cancel(context, intent);
                break;
            case "Thursday":
                if(sharedPreferences.getBoolean("ALARM_THURSDAY", false))
                    create(context, intent);
                else
                    cancel(context, intent);
                break;
            case "Friday":
                if(sharedPreferences.getBoolean("ALARM_FRYDAY", false))
                    create(context, intent);
                else
                    cancel(context, intent);
                break;
            case "Saturday":
                if(sharedPreferences.getBoolean("ALARM_SATURDAY", false))
                    create(context, intent);
                else
                    cancel(context, intent);
                break;
        }
    }

    public void create(Context context, Intent intent) {
        Intent intent1 = new Intent("ALARM_REPEATING");
        // With FLAG_NO_CREATE, getBroadcast returns null when no matching PendingIntent exists. So
        // alarmUp is true only in that case, and an alarm already in place is left untouched.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0,
                intent1,
                PendingIntent.FLAG_NO_CREATE) == null);
        if (alarmUp)
        {
            Intent i = new Intent("ALARM_REPEATING");
            Calendar calendar = Calendar.getInstance();
            // The start is 00:00:00 today, which has already passed, so the alarm fires at once and
            // then every 3*60*60*1000 = 10,800,000 ms, at 03:00, 06:00 and so on.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Flags 0 creates the PendingIntent here, so later FLAG_NO_CREATE lookups in create
            // and cancel find it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i,
                    0);

            AlarmManager alarm = (AlarmManager)
                    context.getSystemService(Context.ALARM_SERVICE);
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 3*60*60*1000, pendingIntent);
        }
    }

    private void cancel(Context context, Intent intent) {
        Intent intent1 = new Intent("ALARM_REPEATING");

        // Same lookup as in create: a null result means there is nothing to cancel, so cancel acts
        // only when a matching PendingIntent exists.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0,
                intent1,
                PendingIntent.FLAG_NO_CREATE) == null);
        if (!alarmUp)
        {
            Intent i = new Intent("ALARM_REPEATING");
            PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                    i,
                    0);
            AlarmManager alarmCancel = (AlarmManager)
                    context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling with an equal PendingIntent removes the repeating alarm, whichever
            // receiver scheduled it.
            alarmCancel.cancel(pi);
        }
    }

}
