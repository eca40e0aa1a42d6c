package com.cybelio.mormaii.mormaiipulse;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brinomex.smablelib.component.SmaManager;
import com.brinomex.smablelib.util.SmaBleUtils;
import com.cybelio.mormaii.mormaiipulse.Dao.Dao;
import com.cybelio.mormaii.mormaiipulse.fragments.TabLayoutBluetoothFragment;
import com.cybelio.mormaii.mormaiipulse.interfaces.IHeartRateService;
import com.cybelio.mormaii.mormaiipulse.interfaces.ISleepService;
import com.cybelio.mormaii.mormaiipulse.interfaces.IStepService;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.services.SmaService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import backend.BackendStandIn;
import retrofit2.Retrofit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The band jobs through the home screen, its "Fit Pulse" tab and the band screens, with a band file made here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BandTest {
    /**
     * Address of the band in range. It is the one written into the band file and later expected as
     * the saved address.
     */
    static final String BAND = "C4:7F:51:0A:12:3B";
    Application app;
    /**
     * Every controller opened through start(), which tearDown winds down in order.
     */
    List<ActivityController<?>> open = new ArrayList<>();

    /** One band in range holding an hour-old step, half-hour deep sleep and heart-rate record; one too far away. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Bluetooth is switched on and both permissions are granted before any screen runs, so the
        // app can scan and connect.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT-3")); // the band's clock, as the app reads it
        // Records are set one hour in the past. later is 1800000 ms, or 30 minutes, after t, which
        // is where the 30 minutes of deep sleep in syncUploadsTheBandsRecordsForTheHistories come
        // from.
        long t = System.currentTimeMillis() - 3600000L;
        String at = "\"time\":" + t + ",\"date\":\"" + f.format(new Date(t)) + "\"";
        String later = "\"time\":" + (t + 1800000L) + ",\"date\":\"" + f.format(new Date(t + 1800000L)) + "\"";
        File file = File.createTempFile("band", ".json");
        file.deleteOnExit();
        try (FileWriter w = new FileWriter(file)) {
            // Two devices are listed. Only the first has records, and pair() expects the second,
            // at rssi -80, to stay out of the list.
            w.write("[{\"name\":\"Pulse\",\"address\":\"" + BAND + "\",\"rssi\":-58,\"sports\":[{\"id\":1,\"step\":3210," + at
                    + "}],\"sleeps\":[{\"id\":1,\"mode\":1," + at + "},{\"id\":2,\"mode\":3," + later + "}],"
                    + "\"heartRates\":[{\"id\":1,\"value\":131," + at + "}]},"
                    + "{\"name\":\"Longe\",\"address\":\"D2:10:8E:44:90:07\",\"rssi\":-80}]");
        }
        // The file path is set before any activity starts, since the band is read through this
        // property.
        System.setProperty("band.file", file.getPath());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) c.pause().stop().destroy();
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() runs the whole launch sequence, through resume and visible, so the screen can be
        // tapped at once.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        return c;
    }

    /**
     * Advances the main looper's clock by this many seconds, running posted and delayed tasks that
     * fall due within that time.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Takes the next activity intent the app started, or null when there is none. Each call
     * consumes one intent.
     */
    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    ActivityController<HomeActivity> home() throws Exception {
        return home(TestSupport.user());
    }

    /** The home screen as the splash screen opens it for this signed-in account. */
    ActivityController<HomeActivity> home(User u) throws Exception {
        // Stores the credentials under the same keys the login uses, so the splash screen treats
        // the account as signed in.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREF_CLIENT_ID", u.getClient())
                .putString("PREF_UID", u.getUid()).putString("PREF_TOKEN", u.getToken()).commit();
        start(SplashScreenActivity.class, new Intent(app, SplashScreenActivity.class));
        // The intent the splash screen starts is picked up by settle() and built as the home
        // screen. This assumes the splash screen opens HomeActivity.
        ActivityController<HomeActivity> home = start(HomeActivity.class, AppStart.settle());
        idle(1);
        while (next() != null) ; // the search screen the profile tab opens on the first start
        return home;
    }

    /** Home link → search screen → search → tap the band in range; returns the search screen. */
    FindBluetoothActivity pair(ActivityController<HomeActivity> home) {
        home.get().findViewById(R.id.link_bluetooth).performClick();
        Intent i = next();
        // Home is paused and stopped, as Android does when another screen covers it, so the later
        // restart() has a matching state.
        home.pause().stop();
        FindBluetoothActivity find = start(FindBluetoothActivity.class, i).get();
        next(); // the pairing tutorial of the first visit
        find.findViewById(R.id.search_devices).performClick();
        // Sixteen seconds of looper time let the search finish before the list is read.
        idle(16);
        ListView list = find.findViewById(R.id.lv_devices);
        // Exactly one row: the distant device from the band file is not listed.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(1);
        home.restart().resume(); // restart() runs onStart too
        return find;
    }

    /**
     * Clicks one row of the Bluetooth tab's option list, then waits 3 seconds. As the tests use
     * them, 1 is the step goal, 2 the orientation, 3 a switch sent as enabled1/enabled2, 4
     * notifications, 5 alarms, 6 sync and 7 unbind.
     */
    void row(ActivityController<HomeActivity> home, int position) {
        for (Fragment f : home.get().getSupportFragmentManager().getFragments())
            if (f instanceof TabLayoutBluetoothFragment) {
                ListView tab = f.getView().findViewById(R.id.lv_bluetooth_options);
                tab.performItemClick(tab.getAdapter().getView(position, null, tab), position, position);
            }
        idle(3);
    }

    /**
     * Presses the positive button and waits 3 seconds. The dialog must be an AlertDialog, or the
     * cast fails.
     */
    static void ok(Dialog d) {
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3);
    }

    /**
     * Every command SmaManager recorded, oldest first.
     */
    static List<String> written() {
        return SmaManager.getInstance().getWritten();
    }

    /**
     * The most recent command. It throws when nothing has been written yet.
     */
    static String last() {
        return written().get(written().size() - 1);
    }

    static String link(ActivityController<HomeActivity> home) {
        return ((TextView) home.get().findViewById(R.id.link_bluetooth)).getText().toString();
    }

    @Test
    public void searchAndBindFromTheHomeLink() throws Exception {
        ActivityController<HomeActivity> home = home();
        // Before pairing, the link reads Conectar, and after pairing it reads Conectado.
        assertEquals("Conectar", link(home));
        // Picking the band closes the search screen, logs the band in and saves its address.
        assertTrue(pair(home).isFinishing());
        assertTrue(SmaManager.getInstance().isLoggedIn());
        assertEquals(BAND, SmaManager.getInstance().getSavedAddress());
        assertTrue(written().containsAll(Arrays.asList("2,39,true", "2,38,true")));
        assertEquals("Conectado", link(home));
    }

    @Test
    public void pairingTutorialOnTheFirstVisitAndFromHelp() throws Exception {
        home().get().findViewById(R.id.link_bluetooth).performClick();
        // The intent is kept so the same search screen can be opened again at the end.
        Intent open = next();
        FindBluetoothActivity find = start(FindBluetoothActivity.class, open).get();
        Intent tutorial = next();
        assertEquals(TutorialParingActivity.class.getName(), tutorial.getComponent().getClassName());
        TutorialParingActivity t = start(TutorialParingActivity.class, tutorial).get();
        // Three pages: a tap on next_page on the last page finishes the tutorial.
        for (int page = 0; page < 3; page++) {
            idle(1);
            View root = t.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            AppStart.visible(root, R.id.next_page).performClick(); // the page in view
        }
        assertTrue(t.isFinishing());
        // The help button opens the tutorial on any visit.
        find.findViewById(R.id.btn_help).performClick();
        assertEquals(TutorialParingActivity.class.getName(), next().getComponent().getClassName());
        find.finish();
        // A second visit starts no tutorial, so the first-visit mark outlives the finished
        // activity.
        start(FindBluetoothActivity.class, open);
        assertEquals(null, next());
    }

    @Test
    public void settingsReachTheBandWithTheValuesChosen() throws Exception {
        ActivityController<HomeActivity> home = home();
        pair(home);
        row(home, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.field_step)).setText("12000");
        ok(d);
        // The value typed in the dialog reaches the band unchanged: 12000 is sent as "2,5,12000".
        assertEquals("2,5,12000", last());
        row(home, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_item_sma_orientation_v).performClick();
        assertEquals("2,54,true", last());
        // The same row is clicked twice, which sends both values on and then both off.
        row(home, 3);
        assertEquals("2,42,{\"enabled1\":1,\"enabled2\":1}", last());
        row(home, 3);
        assertEquals("2,42,{\"enabled1\":0,\"enabled2\":0}", last());
        // The app's notification listener is marked enabled in secure settings before the
        // notification row is opened.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.services.NotificationListenerRefactored");
        row(home, 4);
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ll_call).performClick(); // calls off; messages stay on
        ok(d);
        List<String> w = written();
        // Exactly these three commands are the last ones written, in this order.
        assertEquals(Arrays.asList("2,38,false", "2,39,true", "2,43,false"), w.subList(w.size() - 3, w.size()));
    }

    @Test
    public void aSettingWithoutABandAsksToConnectIt() throws Exception {
        // No band is paired: the first setting shows the connect_band message and writes nothing.
        row(home(), 1);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.connect_band), message.getText().toString());
        assertTrue(written().isEmpty());
    }

    /** The alarm list the tab opens. */
    AlarmActivity alarms(ActivityController<HomeActivity> home) {
        pair(home);
        row(home, 5);
        AlarmActivity a = start(AlarmActivity.class, next()).get();
        idle(1);
        return a;
    }

    static View rowOf(AlarmActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv_list_alarm);
        // A row's holder exists only while it is laid out, so the list scrolls and waits first;
        // otherwise findViewHolderForAdapterPosition would return null.
        rv.scrollToPosition(position);
        idle(1);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static JsonArray sentAlarms() {
        // The last command must start with "2,44,", and the JSON array parsed follows those 5
        // characters.
        assertTrue(last(), last().startsWith("2,44,"));
        return new JsonParser().parse(last().substring(5)).getAsJsonArray();
    }

    @Test
    public void alarmsAreSwitchedAndEditedOnTheBand() throws Exception {
        AlarmActivity a = alarms(home());
        // Eight alarm rows, and each switch sends the whole list of 8, not only the changed alarm.
        assertEquals(8, ((RecyclerView) a.findViewById(R.id.rv_list_alarm)).getAdapter().getItemCount());
        rowOf(a, 0).findViewById(R.id.swt_enabled).performClick();
        assertEquals(8, sentAlarms().size());
        assertEquals(1, sentAlarms().get(0).getAsJsonObject().get("enabled").getAsInt());
        rowOf(a, 0).findViewById(R.id.swt_enabled).performClick();
        assertEquals(0, sentAlarms().get(0).getAsJsonObject().get("enabled").getAsInt());

        // The row at position 2 holds the alarm with id 3.
        rowOf(a, 2).findViewById(R.id.rl_edit_alarm).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        CreateAlarmActivity c = start(CreateAlarmActivity.class, edit.intent).get();
        ((WheelPicker) c.findViewById(R.id.timePicker)).setSelectedItemPosition(7);
        ((WheelPicker) c.findViewById(R.id.timePicker2)).setSelectedItemPosition(30);
        c.findViewById(R.id.swt_alarm_monday).performClick();
        c.findViewById(R.id.swt_alarm_friday).performClick();
        c.findViewById(R.id.rl_name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edt_generic)).setText("Academia");
        ok(d);
        c.findViewById(R.id.btn_save).performClick();
        JsonObject third = sentAlarms().get(2).getAsJsonObject();
        assertEquals(3, third.get("id").getAsInt());
        // The two days switched on give 0b0010001, which is 17.
        assertEquals(0b0010001, third.get("repeat").getAsInt());
        assertEquals("Academia", third.get("tag").getAsString());
        assertEquals(1, third.get("enabled").getAsInt());
        // time is in milliseconds and is read in the band's time zone, so the hour and minute
        // match what was picked.
        Calendar at = Calendar.getInstance(SmaBleUtils.getDefaultTimeZone());
        at.setTimeInMillis(third.get("time").getAsLong());
        assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // Five seconds let the delayed confirmation run and finish the edit screen.
        idle(5);
        assertTrue(c.isFinishing());
        // The result is handed back by hand, since the two screens were built separately.
        shadowOf(a).receiveResult(edit.intent, shadowOf(c).getResultCode(), null);
        View r = rowOf(a, 2);
        assertEquals("07:30", ((TextView) r.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("Academia", ((TextView) r.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp") // a small phone: rows are recycled
    public void scrollingTheAlarmListChangesNoAlarm() throws Exception {
        AlarmActivity a = alarms(home());
        rowOf(a, 0).findViewById(R.id.swt_enabled).performClick();
        int sends = written().size();
        RecyclerView rv = a.findViewById(R.id.rv_list_alarm);
        // Ten steps of +100 pixels, then ten of -100, end where the list started.
        for (int i = -10; i < 10; i++) { // down to the end and back, as a finger would
            rv.scrollBy(0, i < 0 ? 100 : -100);
            idle(1);
        }
        // The write count is unchanged and row 0 is still on after scrolling.
        assertEquals(sends, written().size());
        assertTrue(((Switch) rowOf(a, 0).findViewById(R.id.swt_enabled)).isChecked());
    }

    /** Screens left before their delayed confirmation: the alarm and the sedentariness switch stay sent. */
    @Test
    public void leavingBeforeTheConfirmationKeepsWhatWasSent() throws Exception {
        ActivityController<HomeActivity> home = home();
        AlarmActivity a = alarms(home);
        rowOf(a, 2).findViewById(R.id.rl_edit_alarm).performClick();
        // This screen is built outside start(), because it is destroyed here and tearDown must not
        // destroy it twice.
        ActivityController<CreateAlarmActivity> edit = Robolectric.buildActivity(CreateAlarmActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup();
        edit.get().findViewById(R.id.btn_save).performClick();
        // The screen is left before the 5 seconds of its delayed confirmation pass.
        edit.pause().stop().destroy();
        idle(5);
        assertEquals(1, sentAlarms().get(2).getAsJsonObject().get("enabled").getAsInt());

        // Works like row(home, 3) but without its wait, so home is destroyed while the switch's
        // confirmation is still pending.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments())
            if (f instanceof TabLayoutBluetoothFragment) {
                ListView tab = f.getView().findViewById(R.id.lv_bluetooth_options);
                tab.performItemClick(tab.getAdapter().getView(3, null, tab), 3, 3);
            }
        // Home is removed from open because it is destroyed here.
        open.remove(home);
        home.pause().stop().destroy();
        idle(3);
        assertEquals("2,42,{\"enabled1\":1,\"enabled2\":1}", last());
    }

    /** What the history screens read: steps of the week, minutes of deep sleep of the day, heart-rate readings. */
    static int[] histories(User u) throws Exception {
        Retrofit r = new Dao().getRetrofit();
        return new int[]{
                r.create(IStepService.class).show(u.getClient(), u.getUid(), u.getToken(), "week").execute().body().getTotal_steps(),
                Integer.parseInt(r.create(ISleepService.class).show(u.getClient(), u.getUid(), u.getToken(), "day").execute().body().getDeep_sleep()),
                r.create(IHeartRateService.class).show(u.getClient(), u.getUid(), u.getToken()).execute().body().getHeart_rates().size()};
    }

    @Test
    public void syncUploadsTheBandsRecordsForTheHistories() throws Exception {
        // Its own account, so records from other tests cannot change the totals.
        BackendStandIn.createAccount("Sync", "sync@exemplo.com", "segredo123", true); // its own records
        User u = TestSupport.signIn("sync@exemplo.com", "segredo123");
        ActivityController<HomeActivity> home = home(u);
        pair(home);
        row(home, 6);
        assertEquals("5,65", last());
        // Expected values follow from the band file: 3210 steps, 30 minutes between the two sleep
        // records, and 1 heart-rate reading.
        int[] expected = {3210, 30, 1}, after;
        // Polls up to 100 times, 20 ms apart, about 2 seconds in all, while the uploads finish.
        for (int n = 0; !Arrays.equals(expected, after = histories(u)) && n < 100; n++)
            Thread.sleep(20); // the uploads are on their way
        assertArrayEquals(expected, after);
        row(home, 6); // a second sync: the band has no new records
        Thread.sleep(500);
        idle(1); // any answer to an upload is in
        // No error toast, and the histories are unchanged, so the second sync added no duplicates.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.generic_error)));
        assertArrayEquals(expected, histories(u));
    }

    @Test
    public void unbindDisconnectsAndTheHomeLinkReadsConnect() throws Exception {
        ActivityController<HomeActivity> home = home();
        pair(home);
        // Row 7 unbinds: the band is neither logged in nor bonded, and the link reads Conectar
        // again.
        row(home, 7);
        assertTrue(!SmaManager.getInstance().isLoggedIn() && !SmaManager.getInstance().isBond());
        assertEquals("Conectar", link(home));
    }

    @Test
    public void theServiceReconnectsTheSavedBandAfterARestart() throws Exception {
        pair(home());
        app.onCreate(); // a new process: the application starts again, nothing connected yet
        assertTrue(!SmaManager.getInstance().isLoggedIn());
        Intent service;
        // Skips other started services until SmaService's intent. This throws if the app never
        // started SmaService.
        do service = shadowOf(app).getNextStartedService(); while (!service.getComponent().getClassName().equals(SmaService.class.getName()));
        // The service is created and given its start command, with flags 0 and startId 1, as
        // Android would.
        Robolectric.buildService(SmaService.class, service).create().startCommand(0, 1);
        idle(1);
        // The service logs in again to the saved address with no screen open.
        assertTrue(SmaManager.getInstance().isLoggedIn());
        assertEquals(BAND, SmaManager.getInstance().getSavedAddress());
    }
}
