/*
 * Relays intercepted app notifications to the band. onReceive takes the integer "Notification
 * Code" extra, defaulting to -1, and the "Notification Data" text.
 * changeInterceptedNotificationImage maps the code to a display label, and notification writes the
 * label and text to the band when it is logged in and getEnabled(2, 39) holds. The code constants
 * come from ListenerNotifications.InterceptedNotificationCode, so both sides must agree on their
 * values.
 */
package com.cybelio.mormaii.mormaiipulse.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinomex.smablelib.component.SmaManager;
import com.cybelio.mormaii.mormaiipulse.services.ListenerNotifications.InterceptedNotificationCode;

import java.text.SimpleDateFormat;

public class NotificationBarReceiver extends BroadcastReceiver {

    SmaManager smaManager = SmaManager.getInstance();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    @Override
    public void onReceive(Context context, Intent intent) {
        changeInterceptedNotificationImage(intent.getIntExtra("Notification Code", -1), intent.getStringExtra("Notification Data"));
    }

    private void changeInterceptedNotificationImage(int notificationCode, String body){
        // Case labels must be compile-time constants, so InterceptedNotificationCode's fields are
        // constant ints. A code matching none of them, such as a missing extra's -1 unless a
        // constant equals -1, falls to default and nothing is sent.
        switch(notificationCode){
            case InterceptedNotificationCode.FACEBOOK_CODE:
                notification("Facebook", body);
                break;
            case InterceptedNotificationCode.WHATSAPP_CODE:
                notification("Whatsapp", body);
                break;
            case InterceptedNotificationCode.INSTAGRAM_CODE:
                notification("Instagram", body);
                break;
            case InterceptedNotificationCode.TWITTER_CODE:
                notification("Twitter", body);
                break;
            case InterceptedNotificationCode.CALENDAR_CODE:
                notification("Calendário", body);
                break;
            case InterceptedNotificationCode.GMAIL_CODE:
                notification("E-mail", body);
                break;
            case InterceptedNotificationCode.GOOGLE_PLUS_CODE:
                notification("Google Plus", body);
                break;
            case InterceptedNotificationCode.HANGOUTS_CODE:
                notification("Hangouts", body);
                break;
            case InterceptedNotificationCode.LINKEDIN_CODE:
                notification("Linkedin", body);
                break;
            case InterceptedNotificationCode.SLACK_CODE:
                notification("Slack", body);
                break;
            case InterceptedNotificationCode.TELEGRAM_CODE:
                notification("Telegram", body);
                break;
            case InterceptedNotificationCode.YOUTUBE_CODE:
                notification("YouTube", body);
                break;
            case InterceptedNotificationCode.SKYPE_CODE:
                notification("Skype", body);
                break;
            // Codes for any other app arrive under OTHER_NOTIFICATIONS_CODE and reach the band
            // with the generic label.
            case InterceptedNotificationCode.OTHER_NOTIFICATIONS_CODE:
                notification("Other", body);
                break;
            default:
                break;
        }
    }

    private void notification(String Activity, String Text) {
        // Logged before the login check, so the label is logged even when nothing reaches the
        // band.
        Log.d("TIPO DE MENSAGEM:", Activity);
        if (smaManager.isLoggedIn()) {
            if (smaManager.getEnabled((byte)2, (byte)39))
                smaManager.write((byte)4, (byte)82, Activity, Text);
        }
    }
}
