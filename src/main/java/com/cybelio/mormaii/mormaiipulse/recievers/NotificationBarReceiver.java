package com.cybelio.mormaii.mormaiipulse.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinomex.smablelib.component.SmaManager;

import java.text.SimpleDateFormat;

public class NotificationBarReceiver extends BroadcastReceiver {

    SmaManager smaManager = SmaManager.getInstance();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing code extra becomes -1, which falls to the default case and sends nothing.
        changeInterceptedNotificationImage(intent.getIntExtra("Notification Code", -1), intent.getStringExtra("Notification Data"));
    }

    /**
     * Maps codes 1 to 14 to the title sent to the device, and drops any other code. The body
     * passes through unchanged and is null when its extra is absent.
     */
    private void changeInterceptedNotificationImage(int notificationCode, String body){
        switch(notificationCode){
            case 1:
                notification("Facebook", body);
                break;
            case 2:
                notification("Whatsapp", body);
                break;
            case 3:
                notification("Instagram", body);
                break;
            case 4:
                notification("Twitter", body);
                break;
            case 5:
                notification("Calendário", body);
                break;
            case 6:
                notification("E-mail", body);
                break;
            case 7:
                notification("Google Plus", body);
                break;
            case 8:
                notification("Hangouts", body);
                break;
            case 9:
                notification("Linkedin", body);
                break;
            case 10:
                notification("Slack", body);
                break;
            case 11:
                notification("Telegram", body);
                break;
            case 12:
                notification("YouTube", body);
                break;
            case 13:
                notification("Skype", body);
                break;
            case 14:
                notification("Other", body);
                break;
            default:
                break;
        }
    }

    /**
     * The first parameter is used as the title. It sends only when logged in and flag (2, 39) is
     * enabled, the same gate used for SMS and water reminders.
     */
    private void notification(String Activity, String Text) {
        Log.d("TIPO DE MENSAGEM:", Activity);
        if (smaManager.isLoggedIn()) {
            if (smaManager.getEnabled((byte)2, (byte)39))
                smaManager.write((byte)4, (byte)82, Activity, Text);
        }
    }
}
