package com.cybelio.mormaii.mormaiipulse;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.brinomex.smablelib.component.SmaManager;
import com.cybelio.mormaii.mormaiipulse.Dao.Dao;
import com.cybelio.mormaii.mormaiipulse.fragments.PerfilOptionsFragment;
import com.cybelio.mormaii.mormaiipulse.fragments.TabLayoutPerfilFragment;
import com.cybelio.mormaii.mormaiipulse.interfaces.IUser;
import com.cybelio.mormaii.mormaiipulse.models.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import backend.S3StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab (Perfil) as the app opens it from the splash, against the backend, S3 and band stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Counts setUp calls so that each test saves its session under a new address ("perfil" plus
     * the count), and no test sees a user that another test edited.
     */
    static int accounts;
    /**
     * Read once when the class loads, so tearDown can restore the default zone after the water
     * test has replaced it with at().
     */
    static final TimeZone ZONE = TimeZone.getDefault();
    Application app;
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("s3.url", S3StandIn.start());
        System.setProperty("aws.accessKeyId", "stand-in");
        System.setProperty("aws.secretKey", "stand-in");
        AppStart.saveSession("perfil" + (++accounts) + "@exemplo.com", "segredo123");
        AppStart.installProviders();
        // Marks the app as already started before, so the splash does not go down its first-run
        // path and leads on to the home screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.previously_started), true).commit();
    }

    @After
    public void tearDown() {
        // TimeZone.setDefault is global to the JVM, so a zone left over from one test would move
        // the day and hour that later tests see.
        TimeZone.setDefault(ZONE);
    }

    /** Starts the app with the saved session: splash, then the home screen, on its Perfil tab. */
    void start() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Index 3 is the fourth of the home screen's four tabs.
        home = next(HomeActivity.class);
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(3);
    }

    ListView rows() {
        return home.findViewById(R.id.lv_links);
    }

    void tapRow(int row) {
        // The clicked view is passed as null and the row index doubles as the item id, which is
        // enough for listeners that only read the position.
        rows().performItemClick(null, row, row);
    }

    String rowText(int row) {
        // Builds a fresh row view from the adapter rather than reading the one on screen, so the
        // text reflects the adapter's current data even when the list has not been laid out.
        return ((TextView) rows().getAdapter().getView(row, null, rows()).findViewById(R.id.tv_perfil_value)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void type(int field, String text) {
        ((TextView) dialog().findViewById(field)).setText(text);
    }

    /** Taps a button of the dialog on screen (its listener runs from the main looper). */
    static void press(int button) {
        dialog().getButton(button).performClick();
        // The click only posts the dialog listener's work to the main looper; idle() runs it
        // before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen of this app started (past the system's permission requests), as Android opens it. */
    static Intent started() throws Exception {
        Intent started;
        // Each settle() yields the next started intent; intents with no component or whose package
        // is another app's (such as the system permission screen) are passed over until one of
        // this app's own screens turns up.
        do started = AppStart.settle();
        while (started.getComponent() == null || !started.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()));
        return started;
    }

    static <A extends Activity> A next(Class<A> type) throws Exception {
        Intent started = started();
        // Fails at once if a screen other than the expected one came next, rather than building
        // the wrong activity.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The activity is built from the very intent that was started, so extras such as the user
        // reach it as they would on a device.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The user as the backend stand-in keeps it, after the given fields are put on it. */
    User stored(String... put) throws Exception {
        IUser api = new Dao().getRetrofit().create(IUser.class);
        // Reads the session the app saved; a missing key gives an empty string, which the backend
        // then refuses.
        String client = prefs().getString("PREF_CLIENT_ID", ""), uid = prefs().getString("PREF_UID", ""), token = prefs().getString("PREF_TOKEN", "");
        // Only the first key and value are used; when both are given the field is written to the
        // backend before the user is read back, so stored("weight", "80") leaves the fetched
        // user's weight at "80".
        if (put.length > 0) api.updateUser(client, uid, token, Collections.singletonMap(put[0], put[1])).execute();
        return api.showUser(client, uid, token).execute().body();
    }

    /** Runs the main looper and lets the clock go on (Picasso batches on a delay) until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        // Gives up after 1001 failed checks; each pass moves the main looper's clock by 100 ms and
        // sleeps 10 ms of real time so background threads can finish, about 100 s of looper time
        // in all.
        for (int i = 0; !condition.call(); i++) {
            if (i > 1000) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Taps the avatar, picks the photo from the gallery and lets Android run the TransferService the upload starts. */
    void changeAvatar(byte[] photo) throws Exception {
        home.findViewById(R.id.iv_perfil_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.line_gallery).performClick();
        // The avatar dialog's gallery line starts the picker for a result; the test plays the
        // gallery by taking that request.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Robolectric's content resolver hands out this stream when the app opens the chosen uri,
        // so the photo bytes reach the upload.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo));
        // Delivering RESULT_OK with the uri as data is what a real gallery would return to the
        // activity.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent service;
        // Other services may have been started earlier, so started services are drained until the
        // transfer service appears.
        do service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(TransferService.class.getName()));
        // Robolectric does not run started services by itself; creating it and delivering one
        // start command, with start id 1, performs the upload.
        Robolectric.buildService(TransferService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void avatarFromTheGalleryIsUploadedToS3AndSavedOnTheUser() throws Exception {
        start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7 by 5 PNG; the width of 7 is checked later to recognise this same image once it has
        // been loaded into the avatar view.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] photo = png.toByteArray();
        // With S3 out of reach the upload reports its error: the dialog closes and nothing is saved.
        S3StandIn.stop();
        changeAvatar(photo);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // An empty image URL on the backend shows the failed upload saved nothing.
        assertEquals("", stored().getImage_url());

        System.setProperty("s3.url", S3StandIn.start());
        changeAvatar(photo);
        until(() -> !stored().getImage_url().isEmpty());
        String url = stored().getImage_url();
        assertTrue(url, url.startsWith(S3StandIn.start() + "/technos-fit/"));
        // Cutting the base off the URL leaves the object's key; the bytes stored there must equal
        // the uploaded PNG byte for byte.
        assertTrue(Arrays.equals(photo, S3StandIn.object(url.substring(S3StandIn.start().length()))));
        ImageView avatar = home.findViewById(R.id.iv_perfil_avatar);
        // The avatar loads asynchronously, so the test waits until the view holds a bitmap 7
        // pixels wide, that is, the uploaded photo.
        until(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 7);

        // On a later start the dialog's window is that start's screen, not the first one (gone on a phone, where showing it fails).
        start();
        home.findViewById(R.id.iv_perfil_avatar).performClick();
        // Equal window tokens show the dialog is attached to the second start's activity.
        assertSame(home.getWindow().getAttributes().token, ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
    }

    @Test
    public void avatarRefusedByTheServerShowsTheError() throws Exception {
        start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // An invalid token replaces the saved one, so the backend refuses the update that follows
        // the upload.
        prefs().edit().putString("PREF_TOKEN", "vencido").commit();
        changeAvatar(png.toByteArray());
        // The refusal is reported with the app's generic error toast.
        until(() -> app.getString(R.string.generic_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileEditsAreSavedOnTheUserAndShownAgainOnTheNextStart() throws Exception {
        start();
        tapRow(1);
        // A weight of 0 is refused on the device, with a toast, before anything is sent.
        type(R.id.field_weight, "0");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Informe um peso válido.", ShadowToast.getTextOfLatestToast());

        tapRow(0);
        ((Spinner) dialog().findViewById(R.id.field_gender)).setSelection(1);
        press(AlertDialog.BUTTON_POSITIVE);
        Calendar birthday = Calendar.getInstance();
        // Going back 30 * 12 + 6 = 366 months makes the person thirty and a half years old, which
        // the row must show as 30 years.
        birthday.add(Calendar.MONTH, -30 * 12 - 6);
        tapRow(2);
        ((DatePicker) dialog().findViewById(R.id.dp_birthdate)).updateDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        press(AlertDialog.BUTTON_POSITIVE);
        tapRow(3);
        type(R.id.field_height, "180");
        press(AlertDialog.BUTTON_POSITIVE);
        tapRow(4);
        // Row 4 is closed with its negative button; its value must stay at the default "Padrão"
        // shown at the end.
        press(AlertDialog.BUTTON_NEGATIVE);
        // The saves run in the background, so the test waits until the backend has the height, the
        // birthday and a feed of seven entries.
        until(() -> stored().getFeed().size() == 7 && !stored().getHeight().isEmpty() && stored().getBirthday() != null);
        // Still empty because the zero weight above was refused.
        assertEquals("", stored().getWeight());

        tapRow(1);
        type(R.id.field_weight, "70");
        press(AlertDialog.BUTTON_POSITIVE);
        until(() -> !stored().getWeight().isEmpty());

        User user = stored();
        // The backend keeps the gender as "f" and the weight and height as plain numbers without
        // their units.
        assertEquals(Arrays.asList("f", "70", "180"), Arrays.asList(user.getGender(), user.getWeight(), user.getHeight()));
        Calendar born = Calendar.getInstance();
        born.setTime(user.getBirthday());
        // Only year, month and day are compared, so the hour the picker leaves on the date does
        // not matter.
        for (int field : new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH}) assertEquals(birthday.get(field), born.get(field));
        List<String> shown = Arrays.asList("Feminino", "70 kg", "30 anos", "180 cm", "Padrão");
        // The first pass checks the rows right after the edits; after start() the second pass
        // checks them on a new start, loaded from the backend. The start() in the second pass only
        // reopens the screen.
        for (int pass = 0; pass < 2; pass++) {
            for (int row = 0; row < shown.size(); row++) assertEquals(shown.get(row), rowText(row));
            start();
        }
    }

    /** A zone in which it is now HOUR:30, so the reminder hours can be met at any real time. */
    static TimeZone at(int hour) {
        // Milliseconds from the current UTC time of day to HOUR:30, which Java's % keeps signed.
        // For hour 10 at 14:00 UTC: 37,800,000 − 50,400,000 = −12,600,000, a zone 3.5 h behind
        // UTC, where it is then 10:30.
        long offset = ((hour * 60 + 30) * 60000L - System.currentTimeMillis() % 86400000L) % 86400000L;
        // Keeps the offset within the ±12 h a zone can have. For hour 10 at 23:00 UTC the raw
        // value is −45,000,000; adding a day gives +41,400,000, i.e. +11.5 h, and 10:30 on the
        // next local day.
        if (offset > 43200000L) offset -= 86400000L;
        if (offset <= -43200000L) offset += 86400000L;
        return new SimpleTimeZone((int) offset, "Lembrete");
    }

    @Test
    public void waterSettingsSetTheAlarmWhoseReminderPostsOnEnabledDaysAtItsHours() throws Exception {
        // The weight is saved on the user before the app starts, so the water screen's daily goal
        // comes from 80.
        stored("weight", "80");
        TimeZone.setDefault(at(10));
        int[] days = {R.id.swt_water_sunday, R.id.swt_water_monday, R.id.swt_water_tuesday, R.id.swt_water_weekend,
                R.id.swt_water_thursday, R.id.swt_water_friday, R.id.swt_water_saturday};
        // Calendar.SUNDAY is 1, so DAY_OF_WEEK − 1 indexes this array starting at the Sunday
        // switch. The zone was set just before this line, so the day is today in that zone.
        int today = days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        start();
        tapRow(5);
        WaterActivity water = next(WaterActivity.class);
        TextView title = water.findViewById(R.id.water_title_1);
        // Waits for the goal that the screen works out from the stored weight.
        until(() -> title.getText().toString().equals("Meta diária: 2.8 litros"));
        water.findViewById(R.id.tv_water_quantity_val).performClick();
        type(R.id.field_water, "3000");
        press(AlertDialog.BUTTON_POSITIVE);
        ((CheckBox) water.findViewById(today)).setChecked(true);
        water.findViewById(R.id.water_create_buttom).performClick();

        // The quantity typed into the dialog, 3000, is saved in the preferences under
        // ALARM_QUANTITY.
        assertEquals(3000, prefs().getInt("ALARM_QUANTITY", 0));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Picks, among all scheduled alarms, the one whose pending intent carries the
        // ALARM_REPEATING action, so other alarms such as the sync reminder are ignored.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if ("ALARM_REPEATING".equals(shadowOf(a.operation).getSavedIntent().getAction())) alarm = a;
        // 3,600,000 ms is one hour between reminders.
        assertEquals(3600000L, alarm.interval);

        // The band is logged in with its notification switch on.
        File band = File.createTempFile("band", ".json");
        Files.write(band.toPath(), "[{\"name\":\"Pulse\",\"address\":\"C4:7F:51:0A:12:3B\",\"rssi\":-58}]".getBytes());
        System.setProperty("band.file", band.getPath());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SmaManager sma = SmaManager.getInstance();
        sma.bindWithDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7F:51:0A:12:3B"));
        sma.write((byte) 2, (byte) 39, true);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // At 11:30 the alarm fires outside the reminder hours, so nothing may be posted.
        TimeZone.setDefault(at(11));
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Back at 10:30 on the enabled day, firing the same pending intent must post the reminder.
        TimeZone.setDefault(at(10));
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Água", n.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals(WaterActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        int written = sma.getWritten().size();
        // The newest write to the band is the text of the reminder; the write count is kept so the
        // last check can show nothing more was sent.
        assertEquals("4,82,Beba água,Está na hora de se hidratar.", sma.getWritten().get(written - 1));

        // Opening the water screen takes the reminder away; with today switched off none comes.
        water = Robolectric.buildActivity(WaterActivity.class).setup().get();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        ((CheckBox) water.findViewById(today)).setChecked(false);
        water.findViewById(R.id.water_create_buttom).performClick();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The unchanged count shows the band got nothing either once today was switched off.
        assertEquals(written, sma.getWritten().size());
    }

    /** Android rebuilds the home screen in a new process: the tab shows its user and one list; a change sent just before leaving is kept. */
    @Test
    public void profileTabComesBackInANewProcessAndAChangeSentBeforeLeavingIsKept() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent open = started();
        Bundle saved = new Bundle();
        // Runs the home screen through to destroy and keeps the Bundle Android would hand to a new
        // process.
        Robolectric.buildActivity(HomeActivity.class, open).setup().pause().stop().saveInstanceState(saved).destroy();
        Field shared = TabLayoutPerfilFragment.class.getDeclaredField("args");
        shared.setAccessible(true);
        shared.set(null, null); // a new process has no static state
        // setup(saved) recreates the activity from the saved state, so fragments are restored by
        // the fragment manager and the test can tell whether the tab adds a second list on top of
        // them.
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class, open).setup(saved);
        home = again.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ana", ((TextView) home.findViewById(R.id.tv_perfil_name)).getText().toString());
        int lists = 0;
        // Counts the options lists among the restored fragments; more than one would mean the tab
        // added a list on top of the one restored.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof PerfilOptionsFragment) lists++;
        assertEquals(1, lists);
        tapRow(3);
        type(R.id.field_height, "181");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) // up to the button's listener: the change is sent
            shadowOf(Looper.getMainLooper()).runOneTask();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The screen is destroyed while the request is still on its way; the backend must get the
        // height anyway.
        again.pause().stop().destroy();
        until(() -> !progress.isShowing());
        // "181" on the backend shows the change sent just before leaving was saved.
        assertEquals("181", stored().getHeight());
    }

    @Test
    public void syncReminderPostsItsNotification() throws Exception {
        // The same action the sync alarm's pending intent carries; sending it directly runs the
        // receiver without waiting for the alarm.
        app.sendBroadcast(new Intent("com.cybelio.mormaiipulse.alerts.sincronize.now"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Serviço de Sincronização", n.extras.getCharSequence(Notification.EXTRA_TITLE));
        // Tapping the notification opens the app at its splash.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void helpListsItsTopicsAndAboutShowsTheVersion() throws Exception {
        start();
        tapRow(6);
        HelpActivity help = next(HelpActivity.class);
        ListView topics = help.findViewById(R.id.help_center_list);
        // Four topics: the first three open answer lists and the fourth opens the firmware screen.
        assertEquals(4, topics.getAdapter().getCount());
        // Item counts expected in the answer list of topics 0, 1 and 2 in turn.
        int[] answers = {6, 4, 4};
        for (int topic = 0; topic < 3; topic++) {
            topics.performItemClick(null, topic, topic);
            ParingProblemActivity answer = next(ParingProblemActivity.class);
            assertEquals(answers[topic], ((ListView) answer.findViewById(R.id.lv_paring_problem)).getAdapter().getCount());
            // Only the third topic's answer screen shows the problem-not-solved control.
            assertEquals(topic == 2, answer.findViewById(R.id.problem_not_solved).isShown());
        }
        topics.performItemClick(null, 3, 3);
        // Only the started intent is checked here; the firmware screen is not built.
        assertEquals(FirmwareActivity.class.getName(), started().getComponent().getClassName());

        tapRow(7);
        AboutActivity about = next(AboutActivity.class);
        ListView list = about.findViewById(R.id.lv_about);
        TextView version = list.getAdapter().getView(0, null, list).findViewById(R.id.about_item_value);
        assertEquals("1.0.19", version.getText().toString());
    }
}
