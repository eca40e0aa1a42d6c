/*
 * Forwards call alerts from PhonecallReceiver's state tracking to the band. An incoming call and a
 * missed call each write a titled message naming the caller, when the band is logged in and
 * getEnabled(2, 38) holds. Ended and outgoing calls are received but do nothing.
 */
package com.cybelio.mormaii.mormaiipulse.recievers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.brinomex.smablelib.component.SmaManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CallReceiver extends PhonecallReceiver {

    SmaManager smaManager = SmaManager.getInstance();

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    @Override
    protected void onIncomingCallStarted(Context ctx, String number, Date start) {
        if (smaManager.isLoggedIn()) {
            if (smaManager.getEnabled((byte)2, (byte)38)) {
                smaManager.write((byte)4, (byte)82, "Ligação", getContactName(ctx, number));
            }
        }
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        if (smaManager.isLoggedIn()) {
            if (smaManager.getEnabled((byte)2, (byte)38)) {
                smaManager.write((byte)4, (byte)82, "Ligação Perdida", getContactName(ctx, number));
            }
        }
    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {

    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start){

    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end){

    }

    /**
     * Looks the number up through PhoneLookup's filter URI, encoding it so characters such as +
     * and spaces survive in the path, and returns the first match's display name. With no cursor
     * or no matching row it returns the number unchanged, so an unsaved caller is shown by number.
     */
    public static String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return phoneNumber;
        } else {
            String contactName = phoneNumber;
            if(cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            // The cursor is closed on both the found and not-found paths before returning.
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return contactName;
        }
    }
}
