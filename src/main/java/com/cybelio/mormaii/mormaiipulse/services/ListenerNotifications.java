/*
 * Watches the notifications posted and removed on the device and turns the posting app's package
 * name into a numeric code for a fixed set of messaging, social and Google apps. Posted
 * notifications from those apps are broadcast within this app's package with the code, the ticker
 * text and the package name. Any other package maps to OTHER_NOTIFICATIONS_CODE and is dropped. On
 * removal, the same broadcast is sent only while another notification with the same code is still
 * active. Exceptions in both callbacks are swallowed, so a bad notification produces neither a
 * broadcast nor an error.
 */
package com.cybelio.mormaii.mormaiipulse.services;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class ListenerNotifications extends NotificationListenerService{
    /**
     * Set to the service itself in onCreate.
     */
    Context mContext;
    @Override
    public void onCreate() {
        Log.d("#####","Listener created...");

        super.onCreate();

        mContext = this;
    }
    @Override
    public void onListenerConnected(){
        Log.d("#####","Listener connected...");
        super.onListenerConnected();
    }
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("#####","Listener binded...");
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("#####","Listener started...");
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the last intent.
        return START_STICKY;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.d("##########","Notification Posted...");
        try {
            // Computed once for each notification and reused both for the filter and for the
            // extra.
            final int NOTIFICATION_CODE = matchNotificationCode(sbn);
            // Only the listed apps pass; everything else ends here without a broadcast.
            if(NOTIFICATION_CODE != ListenerNotifications.InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE) {
                Intent intentMessages = new Intent("com.cybelio.mormaii.mormaiipulse.listenernotifications");
                intentMessages.putExtra("Notification Code", NOTIFICATION_CODE);
                // tickerText can be null; the extra is then null, and receivers have to handle
                // that.
                intentMessages.putExtra("Notification Data", sbn.getNotification().tickerText);
                intentMessages.putExtra("Notification PackName", sbn.getPackageName());
                intentMessages.setPackage(getPackageName());
                sendBroadcast(intentMessages);
            }
        } catch (Exception e) {}
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.d("##########","Notification Removed...");
        try{
            final int NOTIFICATION_CODE = matchNotificationCode(sbn);
            if(NOTIFICATION_CODE != ListenerNotifications.InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE) {
                // Scans the notifications still shown. The first one with the same code triggers
                // one broadcast and ends the method, so several matches still send only one. For
                // example, removing one of two WhatsApp notifications broadcasts code 2, while
                // removing the last one sends nothing.
                StatusBarNotification[] activeNotifications = this.getActiveNotifications();
                if(activeNotifications != null && activeNotifications.length > 0) {
                    for(int i = 0; i < activeNotifications.length; i++) {
                        if(NOTIFICATION_CODE == matchNotificationCode(activeNotifications[i]))
                        {
                            Intent intentMessages = new Intent("com.cybelio.mormaii.mormaiipulse.listenernotifications");
                            intentMessages.putExtra("Notification Code", NOTIFICATION_CODE);
                            // The data sent comes from the removed notification, not from the
                            // active one that matched.
                            intentMessages.putExtra("Notification Data", sbn.getNotification().tickerText);
                            intentMessages.putExtra("Notification PackName", sbn.getPackageName());
                            intentMessages.setPackage(getPackageName());
                            sendBroadcast(intentMessages);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * A String switch compares with equals, so names must match exactly, case included. A null
     * package name throws, and the callers' catch blocks absorb that.
     */
    private int matchNotificationCode(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        Log.d("##########","Notification Matched..." + packageName);
        switch(packageName)
        {
            case ListenerNotifications.ApplicationPackageNames.FACEBOOK_PACK_NAME:
            // Facebook and Messenger share code 1, so receivers cannot tell them apart.
            case ListenerNotifications.ApplicationPackageNames.FACEBOOK_MESSENGER_PACK_NAME:
                return(ListenerNotifications.InterceptedNotificationCode.FACEBOOK_CODE);

            case ListenerNotifications.ApplicationPackageNames.WHATSAPP_PACK_NAME:
                return(ListenerNotifications.InterceptedNotificationCode.WHATSAPP_CODE);

            case ListenerNotifications.ApplicationPackageNames.INSTAGRAM_PACK_NAME:
                return(ListenerNotifications.InterceptedNotificationCode.INSTAGRAM_CODE);

            case ListenerNotifications.ApplicationPackageNames.TWITTER_PACK_NAME:
                return(ListenerNotifications.InterceptedNotificationCode.TWITTER_CODE);

            case ListenerNotifications.ApplicationPackageNames.CALENDAR_PACK_NAME:
                return(ListenerNotifications.InterceptedNotificationCode.CALENDAR_CODE);

            case ListenerNotifications.ApplicationPackageNames.GMAIL_PACK_NAME:
                return(ListenerNotifications.InterceptedNotificationCode.GMAIL_CODE);

            case ListenerNotifications.ApplicationPackageNames.GOOGLE_PLUS_PACK_NAME:
                return(ListenerNotifications.InterceptedNotificationCode.GOOGLE_PLUS_CODE);

            case ListenerNotifications.ApplicationPackageNames.HANGOUTS_PACK_NAME:
                return(ListenerNotifications.InterceptedNotificationCode.HANGOUTS_CODE);

            case ListenerNotifications.ApplicationPackageNames.LINKEDIN_PACK_NAME:
                return(ListenerNotifications.InterceptedNotificationCode.LINKEDIN_CODE);

            case ListenerNotifications.ApplicationPackageNames.SLACK_PACK_NAME:
                return(ListenerNotifications.InterceptedNotificationCode.SLACK_CODE);

            case ListenerNotifications.ApplicationPackageNames.TELEGRAM_PACK_NAME:
                return(ListenerNotifications.InterceptedNotificationCode.TELEGRAM_CODE);

            case ListenerNotifications.ApplicationPackageNames.YOUTUBE_PACK_NAME:
                return(ListenerNotifications.InterceptedNotificationCode.YOUTUBE_CODE);

            case ListenerNotifications.ApplicationPackageNames.SKYPE_PACK_NAME:
                return(ListenerNotifications.InterceptedNotificationCode.SKYPE_CODE);

            // Every package not listed falls here; for example, "com.example.app" gives 14, which
            // both callbacks skip.
            default:
                return(ListenerNotifications.InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE);
        }
    }

    /**
     * Private, because only matchNotificationCode reads these names.
     */
    private static final class ApplicationPackageNames {
        private static final String FACEBOOK_PACK_NAME = "com.facebook.katana";
        private static final String FACEBOOK_MESSENGER_PACK_NAME = "com.facebook.orca";
        private static final String WHATSAPP_PACK_NAME = "com.whatsapp";
        private static final String INSTAGRAM_PACK_NAME = "com.instagram.android";
        private static final String TWITTER_PACK_NAME = "com.twitter.android";
        private static final String CALENDAR_PACK_NAME = "com.google.android.calendar";
        private static final String GMAIL_PACK_NAME = "com.google.android.gm";
        private static final String GOOGLE_PLUS_PACK_NAME = "com.google.android.apps.plus";
        private static final String HANGOUTS_PACK_NAME = "com.google.android.talk";
        private static final String LINKEDIN_PACK_NAME = "com.linkedin.android";
        private static final String SLACK_PACK_NAME = "com.Slack";
        private static final String TELEGRAM_PACK_NAME = "org.telegram.messenger";
        private static final String YOUTUBE_PACK_NAME = "com.google.android.youtube";
        private static final String SKYPE_PACK_NAME = "com.skype.raider";
    }

    /**
     * Public so that receivers can compare the "Notification Code" extra with these values. Codes
     * 1 to 13 name a source, and 14 is the skip marker, which is never broadcast.
     */
    public static final class InterceptedNotificationCode {
        public static final int FACEBOOK_CODE = 1;
        public static final int WHATSAPP_CODE = 2;
        public static final int INSTAGRAM_CODE = 3;
        public static final int TWITTER_CODE = 4;
        public static final int CALENDAR_CODE = 5;
        public static final int GMAIL_CODE = 6;
        public static final int GOOGLE_PLUS_CODE = 7;
        public static final int HANGOUTS_CODE = 8;
        public static final int LINKEDIN_CODE = 9;
        public static final int SLACK_CODE = 10;
        public static final int TELEGRAM_CODE = 11;
        public static final int YOUTUBE_CODE = 12;
        public static final int SKYPE_CODE = 13;
        public static final int OTHER_NOTIFICATIONS_CODE = 14;
    }
}
