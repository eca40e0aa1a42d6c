/*
 * Posts a phone notification on every broadcast it receives, asking the user to sync with the
 * band. Tapping it opens SplashScreenActivity, and it vibrates and plays the default alarm sound.
 */
package com.cybelio.mormaii.mormaiipulse.recievers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.SplashScreenActivity;
import com.cybelio.mormaii.mormaiipulse.WaterActivity;

public class SincronizeAlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Opens the app when the user taps the notification
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, SplashScreenActivity.class), 0);

        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntentNotificationBar = PendingIntent.getActivity(context, 0,
                new Intent(context, WaterActivity.class), 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker("Mormaii Pulse");
        builder.setContentTitle("Serviço de Sincronização");
        builder.setContentText("Sincronize com sua Band para não perder seus dados.");
        builder.setSmallIcon(R.drawable.ic_mormaiipulse);
        builder.setContentIntent(contentIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        Notification notification = builder.build();

        // Vibration starts after 150 ms, then runs 300 ms on, 150 ms off and 600 ms on.
        notification.vibrate = new long[] { 150, 300, 150, 600 };
        // TYPE_ALARM picks the device's default alarm sound rather than the notification sound.
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // A later sync alert replaces this one; the water reminder has its own id.
        mNM.notify(R.mipmap.ic_launcher, notification);
    }
}
