/*
 * On any broadcast it receives, replaces the alarm behind the "ALARM_REPEATING" broadcast with one
 * that repeats every hour from 12:00:00 today.
 */
package com.cybelio.mormaii.mormaiipulse.recievers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmCreatedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        scheduleAlarm(context, intent);
    }

    private void scheduleAlarm(Context context, Intent intent) {
        AlarmManager alarm = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
        Intent intent1 = new Intent("ALARM_REPEATING");
        // Uses request code 0 and the same action as AlarmReceiver, so both receivers address one
        // PendingIntent and therefore one alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent1,
                0);

        boolean alarmUp = (PendingIntent.getBroadcast(context, 0,
                intent1,
                PendingIntent.FLAG_NO_CREATE) != null);
        if (alarmUp)
        {
            // Cancelling first drops the earlier schedule, whatever interval AlarmReceiver gave
            // it.
            alarm.cancel(pendingIntent);
        }

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());
        time.set(Calendar.HOUR_OF_DAY, 12);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        // 60*60*1000 = 3,600,000 ms, one hour. If 12:00 has already passed, for example at 14:30,
        // AlarmManager fires the first alarm at once.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), 60*60*1000, pendingIntent);
    }
}
