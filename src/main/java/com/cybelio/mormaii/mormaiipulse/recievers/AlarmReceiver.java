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

/**
 * On each broadcast, it starts or stops the "ALARM_REPEATING" schedule depending on whether
 * today's weekday is enabled.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // No locale is given, so day names follow the device default. The English case labels only
        // match when that locale produces English names. Otherwise no branch runs.
        SimpleDateFormat sdfWeek = new SimpleDateFormat("EEEE");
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
        // alarmUp is true when no "ALARM_REPEATING" PendingIntent with request code 0 exists yet.
        // Scheduling only happens in that case.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0,
                intent1,
                PendingIntent.FLAG_NO_CREATE) == null);
        if (alarmUp)
        {
            Intent i = new Intent("ALARM_REPEATING");
            Calendar calendar = Calendar.getInstance();
            // Only the hour is set, so minutes and seconds stay at the current time. At 14:37:12
            // the start becomes 00:37:12 today, which has already passed. The alarm then fires at
            // once and every 3*60*60*1000 = 10,800,000 ms after that.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    0);

            AlarmManager alarm = (AlarmManager)
                    context.getSystemService(Context.ALARM_SERVICE);
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 3*60*60*1000, pendingIntent);
        }
    }

    private void cancel(Context context, Intent intent) {
        Intent intent1 = new Intent("ALARM_REPEATING");

        // Cancels only when an "ALARM_REPEATING" PendingIntent already exists. Matching is by
        // action and request code 0.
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
            alarmCancel.cancel(pi);
        }
    }

}
