/*
 * A started service that keeps the link to the device through SmaManager: each start command asks
 * SmaManager to bind whenever isBond reports true. From Android O on, it runs in the foreground
 * with notification id 1 under a silent channel, and it offers no binder.
 */
package com.cybelio.mormaii.mormaiipulse.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.brinomex.smablelib.component.SmaManager;
import com.cybelio.mormaii.mormaiipulse.R;

public class SmaService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

        // ADICIONA UM NOTIFICATION CHANNEL CASO O APP SEJA LANÇADO NO ANDROID O OU SUPERIOR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create Notification Service as foreground service
            startServiceForeground(1, "sma_pulse_service", "Serviço Pulse");
            // END - Create Notification Service as foreground service
        }
        // END - NOTIFICATION CHANNEL
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SmaManager smaManager = SmaManager.getInstance();

        // Binding is requested only when isBond is true; otherwise the start command does nothing
        // beyond the default.
        if (smaManager.isBond())
            smaManager.bind(true);

        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startServiceForeground(int id, String channelId, String channelName) {
        // IMPORTANCE_NONE keeps the channel's notification from showing. Creating the channel
        // again on a later onCreate keeps the existing channel and its settings.
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Serviço ativo em segundo plano")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Must follow the channel creation, because the notification is built for that channel id.
        startForeground(id, notification);
    }
}
