/*
 * Checks what the app writes to a paired band when a call, an SMS or another app's notification
 * arrives. Each event is fed in as Android delivers it: phone-state and SMS broadcasts, and
 * onNotificationPosted on the listener resolved from the manifest. setUp registers a contacts
 * provider, points band.file at a temporary file listing one band, binds SmaManager to that band's
 * address and switches alerts on. Each test then reads SmaManager's recorded writes, keeping only
 * those that start with "4,82,".
 */
package com.cybelio.mormaii.mormaiipulse;

import android.Manifest;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.brinomex.smablelib.component.SmaManager;
import com.cybelio.mormaii.mormaiipulse.services.NotificationListenerRefactored;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Calls, SMS and app notifications reaching the band, delivered as Android delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PhoneEventsTest {

    /**
     * The same address is written into the band file and used for getRemoteDevice, so the two must
     * match.
     */
    private static final String ADDRESS = "C4:7F:51:0A:12:3B";
    private static final String ANA = "+5511987654321";

    /** The phone's contacts: PhoneLookup knows only Ana. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            if (ANA.equals(uri.getLastPathSegment())) c.addRow(new Object[]{"Ana Souza"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private SmaManager sma;

    @Before
    public void setUp() throws Exception {
        // Registered under the contacts authority, so the app's contact lookups reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        call(TelephonyManager.EXTRA_STATE_IDLE, null); // no call left over from another test
        File band = File.createTempFile("band", ".json");
        // The file holds a JSON array with one entry: name, address and signal strength.
        Files.write(band.toPath(), ("[{\"name\":\"Pulse\",\"address\":\"" + ADDRESS + "\",\"rssi\":-58}]").getBytes(StandardCharsets.UTF_8));
        System.setProperty("band.file", band.getPath());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        sma = SmaManager.getInstance();
        sma.bindWithDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        // Alerts start on, so each test that wants them off has to switch them off itself.
        alerts(true);
    }

    @Test
    public void incomingCallFromAContactShowsItsName() {
        call(TelephonyManager.EXTRA_STATE_RINGING, ANA);
        assertEquals(Arrays.asList("4,82,Ligação,Ana Souza"), sent());
        // An answered call ends without a second write; only the ringing write stays.
        call(TelephonyManager.EXTRA_STATE_OFFHOOK, ANA);
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(1, sent().size());
    }

    @Test
    public void unansweredCallIsSentAsMissed() {
        call(TelephonyManager.EXTRA_STATE_RINGING, "1133334444");
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        // This number is not a known contact, so it is shown as it came. With no off-hook state
        // between ringing and idle, the call is reported again as missed.
        assertEquals(Arrays.asList("4,82,Ligação,1133334444", "4,82,Ligação Perdida,1133334444"), sent());
    }

    @Test
    public void smsBodyIsSent() throws Exception {
        sms("Chego às 8");
        assertEquals(Arrays.asList("4,82,Mensagem SMS,Chego às 8"), sent());
    }

    @Test
    public void appNotificationArrivesUnaccentedAndNotRepeatedWithin30Seconds() {
        NotificationListenerRefactored listener = listener();
        post(listener, "Reunião às 15h");
        post(listener, "Reunião às 15h");
        post(listener, "Sincronizando");
        post(listener, "Até logo");
        // The repeated text is dropped and accents are removed, for example "Reunião às" becomes
        // "Reuniao as". The "Sincronizando" post also produces no write.
        assertEquals(Arrays.asList("4,82,Maria,Reuniao as 15h", "4,82,Maria,Ate logo"), sent());
    }

    @Test
    public void alertsSwitchedOffSendNothing() throws Exception {
        alerts(false);
        call(TelephonyManager.EXTRA_STATE_RINGING, ANA);
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        sms("Oi");
        post(listener(), "Oi");
        assertEquals(new ArrayList<String>(), sent());
    }

    /** As the app's notification settings do. */
    private void alerts(boolean on) {
        // Both switches get the same value, so the test always turns them on or off together.
        sma.write((byte) 2, (byte) 38, on);
        sma.write((byte) 2, (byte) 39, on);
    }

    private List<String> sent() {
        List<String> out = new ArrayList<>();
        // Only writes with the alert prefix count, so any other entry in the recorded writes is
        // ignored.
        for (String w : sma.getWritten()) if (w.startsWith("4,82,")) out.add(w);
        return out;
    }

    /**
     * sendBroadcast only queues the intent; idling the main looper runs the app's receivers before
     * the caller asserts.
     */
    private static void deliver(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The number may be null, as it is for the idle state.
     */
    private static void call(String state, String number) {
        deliver(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /** A GSM SMS-DELIVER PDU from Ana, UCS-2 body, as the radio hands it over. */
    private static void sms(String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The sender's digits without the plus sign, padded with F to an even count. The
        // SMS-DELIVER layout stores two digits per byte, low nibble first.
        String from = ANA.substring(1) + "F";
        // The leading bytes are: no service-centre address, the first octet, the sender's digit
        // count (13 here), and the address type.
        pdu.write(new byte[]{0, 4, (byte) (from.length() - 1), (byte) 0x91});
        for (int i = 0; i < from.length() - 1; i += 2)
            pdu.write(Integer.parseInt("" + from.charAt(i + 1) + from.charAt(i), 16));
        byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
        // Then come the protocol id, the data coding, seven timestamp octets and the body length
        // in bytes. "Chego às 8" is 10 characters, so 20 bytes.
        pdu.write(new byte[]{0, 8, 0x42, 0x50, 0x10, 0x21, 0x43, 0, 0, (byte) ud.length});
        pdu.write(ud);
        deliver(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new byte[][]{pdu.toByteArray()}).putExtra("format", "3gpp"));
    }

    /** The listener Android binds: found by its intent filter, guarded by the bind permission. */
    private static NotificationListenerRefactored listener() {
        // Resolving by the listener action within the app's own package means the manifest entry
        // is what the test checks.
        Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ServiceInfo s = RuntimeEnvironment.getApplication().getPackageManager().resolveService(bind, 0).serviceInfo;
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, s.permission);
        assertEquals(NotificationListenerRefactored.class.getName(), s.name);
        return Robolectric.buildService(NotificationListenerRefactored.class, bind).create().get();
    }

    private static void post(NotificationListenerRefactored listener, String text) {
        // The title stands for the sender and the content text for the message. The channel id is
        // needed by this Builder constructor.
        Notification n = new Notification.Builder(listener, "msg").setContentTitle("Maria").setContentText(text).build();
        // Tag is null, and the posting time is the current time for every call, so repeated posts
        // fall within the 30-second window.
        listener.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null,
                Process.myUid(), 0, n, Process.myUserHandle(), null, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
