/*
 * Forwards device notifications to a device reached through SmaManager, in two steps that meet at
 * one broadcast action. onNotificationPosted turns each notification that has a title into a
 * broadcast, limited to this app, carrying its title, text and package. NLServiceReceiver,
 * registered in onCreate and unregistered in onDestroy, receives that broadcast. It drops empty,
 * rejected or repeated messages and writes the title and text through SmaManager. The last
 * forwarded title, message and time are kept in the service's fields for the repeat check. From
 * Android O on, the service also runs in the foreground under a silent channel.
 */
package com.cybelio.mormaii.mormaiipulse.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brinomex.smablelib.component.SmaManager;
import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.util.StringUtils;

import java.util.Date;

public class NotificationListenerRefactored extends NotificationListenerService {
    private String TAG = this.getClass().getSimpleName();
    /**
     * The last title, message and time written to the device; all are null until the first write,
     * which lets the first notification through.
     */
    private String lastPostedTitle;
    private String lastPostedMessage;
    private Date lastPostedDate;

    public NotificationListenerRefactored() {
    }

    @Override
    public void onListenerConnected() {
        Log.d(TAG, "Listener connected...");
        super.onListenerConnected();
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "Listener created...");
        super.onCreate();

        // ADICIONA UM NOTIFICATION CHANNEL CASO O APP SEJA LANÇADO NO ANDROID O OU SUPERIOR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create Notification Service as foreground service
            startServiceForeground(2, "notification_pulse_service", "Notificações Pulse");
            // END - Create Notification Service as foreground service
        }
        // END - NOTIFICATION CHANNEL

        // Registra o BroadcastReceiver que encaminha as notificações ao relógio. Só o próprio app
        // envia essa ação, então ele é registrado não exportado (o flag existe a partir da API 33)
        noNlServiceReceiver = new NLServiceReceiver();
        // Listens for the same action that onNotificationPosted sends, so every forwarded
        // notification passes through this receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("br.com.mormaiirevolution.ui.services.NOTIFICATION_LISTENER");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(noNlServiceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(noNlServiceReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "Listener binded...");
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Listener destroyed...");
        super.onDestroy();

        // Pairs with the registration in onCreate, which is also where this field is set.
        unregisterReceiver(noNlServiceReceiver);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.d(TAG, "Listener notification posted...");

        try {
            // Notifications with no EXTRA_TITLE are not forwarded at all.
            boolean hasTitle = (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) != null);

            if (hasTitle) {
                Intent intent = new Intent("br.com.mormaiirevolution.ui.services.NOTIFICATION_LISTENER");
                intent.putExtra("title",
                        sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) != null ? String.valueOf(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)) : "Notificação");
                // String.valueOf on a missing text yields the four letters "null"; the receiver
                // filters that string out.
                intent.putExtra("notification",
                        String.valueOf(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)));
                // A missing package name is sent as an empty string.
                intent.putExtra("packname", sbn.getPackageName() != null ? sbn.getPackageName() : "");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.d(TAG, "Listener Notification Removed...");
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startServiceForeground(int id, String channelId, String channelName) {
        // IMPORTANCE_NONE gives a channel whose notifications are not shown, while still giving
        // startForeground the notification it requires.
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Serviço ativo em segundo plano")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // onCreate passes id 2, while SmaService uses 1, so each foreground service keeps its own
        // notification.
        startForeground(id, notification);
    }

    private NLServiceReceiver noNlServiceReceiver;

    class NLServiceReceiver extends BroadcastReceiver {
        SmaManager smaManager;
        String title, message;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Each entry is compared with the whole unaccented text, ignoring case, so an
                // entry rejects a message only if it equals the full message.
                String[] rejectedMessages = context.getResources().getStringArray(R.array.rejected_messages);
                smaManager = SmaManager.getInstance();

                title = intent.getStringExtra("title");

                // A missing text extra becomes an empty string; the title is used unaccented as it
                // arrives.
                message = intent.getStringExtra("notification") != null ? StringUtils.unaccent(intent.getStringExtra("notification")) : "";

                Log.d(TAG, "Notification Receiver...");
                Log.d(TAG, intent.getStringExtra("packname"));

                // Nothing is written unless SmaManager reports a login and getEnabled returns true
                // for these arguments; the "null" check drops notifications that had no text.
                if (message != null && !message.equalsIgnoreCase("null") && smaManager.isLoggedIn() && smaManager.getEnabled((byte) 2, (byte) 39)) {
                    boolean rejected = false;

                    if (rejectedMessages.length > 0) {
                        for (String rejectedMessage : rejectedMessages) {
                            if (rejectedMessage.equalsIgnoreCase(message)) {
                                rejected = true;
                                break;
                            }
                        }
                    }
                    if (!rejected) {
                        // Ignora a mesma notificação (título e mensagem) repetida em até 30 segundos
                        if (lastPostedDate == null || (((new Date()).getTime() - lastPostedDate.getTime()) / 1000) > 30 ||
                                (((lastPostedDate.getTime() - (new Date()).getTime()) / 1000) <= 30 &&
                                        ((lastPostedMessage == null || !lastPostedMessage.equalsIgnoreCase(message)) ||
                                        (lastPostedTitle == null || !lastPostedTitle.equalsIgnoreCase(title))))) {
                            // Reached when nothing was written before, when more than 30 whole
                            // seconds have passed, or when the message or title differs, ignoring
                            // case. The gap is integer-divided by 1000, so the same pair 30.9 s
                            // later counts as 30 and is skipped, while at 31 s it is sent. A null
                            // title never matches, so it never blocks a send.
                            smaManager.write((byte) 4, (byte) 82, title, message);
                            // The record is updated only after write returns, so a write that
                            // throws leaves the previous record in place.
                            lastPostedDate = new Date();
                            lastPostedMessage = message;
                            lastPostedTitle = title;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including a missing string array, is only logged.
                Log.d(TAG, "Notification Receiver Error...");
            }
        }
    }
}
