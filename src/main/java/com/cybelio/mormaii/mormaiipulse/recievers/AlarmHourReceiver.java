/*
 * Turns each received broadcast into a hydration reminder, but only at hours 10, 15 and 20 and
 * only on days whose ALARM_ preference is true. When both checks pass, create posts a phone
 * notification that opens WaterActivity. If the band is logged in and getEnabled(2, 39) holds, it
 * also writes the same reminder to the band. Nothing is remembered between calls, so a second
 * broadcast in the same hour posts again, replacing the earlier notification because the id is the
 * same.
 */
package com.cybelio.mormaii.mormaiipulse.recievers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.brinomex.smablelib.component.SmaManager;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.WaterActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmHourReceiver extends BroadcastReceiver {

    SharedPreferences sharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // Locale.US keeps the day names in English so they match the case labels whatever the
        // device language is. "H" gives the hour 0 to 23 without a leading zero, so 3 pm formats
        // as "15" and parses to 15.
        SimpleDateFormat sdfWeek = new SimpleDateFormat("EEEE", Locale.US);
        SimpleDateFormat sdfHour = new SimpleDateFormat("H");
        Date dateWeek = new Date();
        String strWeek = sdfWeek.format(dateWeek);

        // Each parseInt formats the same Date, so the three tests agree; a broadcast at 16:05
        // gives 16 and posts nothing.
        if (Integer.parseInt(sdfHour.format(dateWeek)) == 10 || Integer.parseInt(sdfHour.format(dateWeek)) == 15 || Integer.parseInt(sdfHour.format(dateWeek)) == 20) {
            switch (strWeek) {
                case "Sunday":
                    if(sharedPreferences.getBoolean("ALARM_SUNDAY", false))
                        create(context, intent);
                    break;

                case "Monday":
                    if(sharedPreferences.getBoolean("ALARM_MONDAY", false))
                        create(context, intent);
                    break;
                case "Tuesday":
                    if(sharedPreferences.getBoolean("ALARM_TUESDAY", false))
                        create(context, intent);
                    break;
                case "Wednesday":
                    if(sharedPreferences.getBoolean("ALARM_WEDNESDAY", false))
                        create(context, intent);
                    break;
                case "Thursday":
                    if(sharedPreferences.getBoolean("ALARM_THURSDAY", false))
                        create(context, intent);
                    break;
                case "Friday":
                    if(sharedPreferences.getBoolean("ALARM_FRYDAY", false))
                        create(context, intent);
                    break;
                case "Saturday":
                    if(sharedPreferences.getBoolean("ALARM_SATURDAY", false))
                        create(context, intent);
                    break;
            }
        }
    }

    private void create(Context context, Intent intent) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with flags 0 reuses an existing PendingIntent for WaterActivity rather
        // than making a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, WaterActivity.class), 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker("Mormaii Pulse");
        builder.setContentTitle("Água");
        builder.setContentText("É hora de se hidratar !");
        builder.setSmallIcon(R.drawable.ic_drop_silhouette);
        builder.setContentIntent(contentIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        Notification notification = builder.build();

        // The first value is a delay before vibrating; the values after it alternate between on
        // and off durations in milliseconds.
        notification.vibrate = new long[] { 150, 300, 150, 600 };
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // The id is the one WaterActivity cancels when it opens (the sync alert has its own).
        mNM.notify(R.drawable.ic_mormaii_logo, notification);

        SmaManager smaManager = SmaManager.getInstance();
        // The band write is skipped when no band is logged in, but the phone notification above
        // has already been posted.
        if (smaManager.isLoggedIn()) {
            if (smaManager.getEnabled((byte)2, (byte)39))
                smaManager.write((byte)4, (byte)82, "Beba água", "Está na hora de se hidratar.");
        }
    }
}
