/*
 * Forwards each incoming SMS to the band. The PDUs in the "pdus" extra are decoded one by one, and
 * each body is written under the title "Mensagem SMS" when the band is logged in and getEnabled(2,
 * 39) holds.
 */
package com.cybelio.mormaii.mormaiipulse.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.brinomex.smablelib.component.SmaManager;
import com.bugsnag.android.Bugsnag;

import java.text.SimpleDateFormat;

public class NotificationReceiver extends BroadcastReceiver {
    final SmsManager sms = SmsManager.getDefault();

    SmaManager mSmaManager = SmaManager.getInstance();
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle intentExtras = intent.getExtras();

        if (intentExtras != null) {

            try {
                Object[] sms = (Object[]) intentExtras.get("pdus");

                // Writes once per PDU, so a long SMS delivered in several parts shows as several
                // band messages.
                for (int i = 0; i < sms.length; i++) {

                    SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) sms[i]);//forma de extrair oq veio no smsReceiver/.

                    //informações mais detalhadas
                    String number = smsMessage.getDisplayOriginatingAddress(); //numero do sender
                    String body = smsMessage.getDisplayMessageBody(); //completo

                    if (mSmaManager.isLoggedIn()) {
                        if (mSmaManager.getEnabled((byte)2, (byte)39))
                            mSmaManager.write((byte)4, (byte)82, "Mensagem SMS", body);
                    }
                }

            } catch (Throwable e) {
                // Any Throwable, including the NullPointerException from a missing "pdus" extra,
                // is logged and reported to Bugsnag instead of escaping onReceive.
                Log.e("SmsReceiver", "Exception smsReceiver" +e);
                Bugsnag.notify(e);
            }
        }
    }

}
