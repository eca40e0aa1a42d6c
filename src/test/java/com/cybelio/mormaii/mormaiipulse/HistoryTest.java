/*
 * Checks the step, sleep and heart-rate history screens and the heart-rate settings by opening
 * them from HomeActivity's shortcuts as a signed-in user. Records are posted straight to the
 * backend's REST API with OkHttp, dated as the band dates them, before or while a screen is open.
 * The screens load them asynchronously, so assertions go through until, which alternates 100 ms of
 * main-looper time with short real sleeps for up to ten seconds. setUp gives each test a new
 * account and signed-in User, and tearDown, run both after a test and from setUp before it, clears
 * the band.file property and resets the app's singletons.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.app.Activity;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.models.User;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendStandIn;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The history screens as the home tab opens them, on records this test uploads to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HistoryTest {

    /**
     * DAY is 24 × 3,600,000 = 86,400,000 ms.
     */
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    User user;
    /**
     * JUnit builds a new instance for each test, so every upload in a test is dated from the same
     * instant.
     */
    long now = System.currentTimeMillis();

    /** A fresh account each test, and the app's singletons let go as in a new process. */
    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        BackendStandIn.createAccount("Hist", "hist@exemplo.com", "segredo123", true);
        user = TestSupport.signIn("hist@exemplo.com", "segredo123");
        // Calling tearDown here also starts each test without a band file and with fresh
        // singletons.
        tearDown();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("band.file");
        TestSupport.freshProcess();
    }

    @Test
    public void stepWeekAndMonthShowTotalsAndAPointPerSeries() throws Exception {
        // 1000 steps a minute ago, 500 three days ago and 2000 ten days ago: the week counts 1000
        // + 500 = 1500, the month all 3500.
        upload("steps", "\"step\":1000", now - 60000L);
        upload("steps", "\"step\":500", now - 3 * DAY);
        upload("steps", "\"step\":2000", now - 10 * DAY);
        Activity a = open(R.id.container_run, StepActivity.class);
        // Expected figures scale with the steps: 1500 × 0.7 = 1050 for distance and 1500 × 0.04 =
        // 60 for calories, with one chart point per day of the week.
        assertChart(a, "1500", "1050", "60", 7);
        // The second menu item switches to the month: 3500 steps, 2450 distance, 140 calories and
        // 4 points, one per series.
        a.findViewById(R.id.material_design_floating_action_menu_item2).performClick();
        assertChart(a, "3500", "2450", "140", 4);
        LineChart chart = (LineChart) find(a, R.id.linechart_step);
        // The label at x = 4 reads "Semana 4"; assertChart has drawn the chart first so the axis
        // is formatted.
        assertEquals("Semana 4", chart.getXAxis().getFormattedLabel(4));
        assertEquals(ContextCompat.getColor(a, R.color.colorChartHome), chart.getXAxis().getAxisLineColor());
        // The first menu item goes back to the week and its figures.
        a.findViewById(R.id.material_design_floating_action_menu_item1).performClick();
        assertChart(a, "1500", "1050", "60", 7);
    }

    /** Android ends the app in the background and brings the step screen back from its saved state. */
    @Test
    public void stepScreenComesBackAfterTheProcessEnds() throws Exception {
        upload("steps", "\"step\":1000", now - 60000L);
        Activity a = open(R.id.container_run, StepActivity.class);
        // The first load must finish before the state is saved.
        until(() -> "1000".equals(text(a, R.id.total_steps)));
        Bundle state = new Bundle();
        // The state is saved as Android does it, written to a Parcel and read back, then the
        // screen is rebuilt from its original intent and must load the total again.
        new Instrumentation().callActivityOnSaveInstanceState(a, state);
        Parcel kept = Parcel.obtain(); // the state outlives the process as a parcel
        state.writeToParcel(kept, 0);
        kept.setDataPosition(0);
        Activity back = Robolectric.buildActivity(StepActivity.class, a.getIntent()).setup(Bundle.CREATOR.createFromParcel(kept)).get();
        until(() -> "1000".equals(text(back, R.id.total_steps)));
    }

    @Test
    public void sleepDayWithoutAndWithRecordsAndTheWeek() throws Exception {
        night(now - 3 * DAY, 1, 3); // deep 1 h, light 3 h
        Activity a = open(R.id.container_sleep, SleepActivity.class);
        // The day view comes first; the night three days ago lies outside it, so no_data shows and
        // there is no pie.
        until(() -> find(a, R.id.no_data) != null);
        assertNull(find(a, R.id.piechart_sleep));
        // The week holds only that night: 1 deep hour of 4 gives 25% deep and 75% for the rest.
        a.findViewById(R.id.material_design_floating_action_menu_item1).performClick();
        assertPie(a, "25%", "75%");
        // A night ten hours ago, 2 deep hours of 3, switched to in the day view: 67% and 33%, and
        // no_data is gone.
        night(now - 10 * HOUR, 2, 1); // deep 2 h, light 1 h
        a.findViewById(R.id.material_design_floating_action_menu_item0).performClick();
        assertPie(a, "67%", "33%");
        assertNull(find(a, R.id.no_data));
    }

    @Test
    public void heartRateListAndAverage() throws Exception {
        upload("heart_rates", "\"value\":60", now - 3 * HOUR);
        upload("heart_rates", "\"value\":75", now - 2 * HOUR);
        upload("heart_rates", "\"value\":93", now - HOUR);
        Activity a = open(R.id.container_monitor, HeartRateActivity.class);
        // (60 + 75 + 93) / 3 = 228 / 3 = 76.
        until(() -> "76".equals(text(a, R.id.heart_rate_media)));
        RecyclerView list = (RecyclerView) find(a, R.id.heart_rate_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // The list is newest first: child 0 is the 93 reading and child 2 the oldest, whose time
        // is shown as HH:mm in the default zone.
        assertEquals("93 BPM", ((TextView) list.getChildAt(0).findViewById(R.id.heart_rate_beats)).getText().toString());
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now - 3 * HOUR)),
                ((TextView) list.getChildAt(2).findViewById(R.id.heart_rate_time)).getText().toString());
    }

    /** A session the server no longer accepts: the step and heart-rate screens show no empty history and stay open. */
    @Test
    public void expiredSessionShowsNoEmptyHistory() throws Exception {
        // The screens receive this User, so they send the replaced token.
        user.setToken("expirado");
        open(R.id.container_run, StepActivity.class);
        until(() -> ShadowToast.showedToast("Nunhum registro encontrado"));
        open(R.id.container_monitor, HeartRateActivity.class);
        // The heart-rate screen's dialog must close, and the toast for an empty history must not
        // appear.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowToast.showedToast("Nenhum dado registrado até o momento"));
    }

    /** Settings open only with the band logged in; sent hours survive a second visit that changes only the interval. */
    @Test
    public void heartRateSettingsReachTheBand() throws Exception {
        Activity rate = open(R.id.container_monitor, HeartRateActivity.class);
        // With no band logged in, the button shows an AlertDialog and no settings screen is
        // started.
        find(rate, R.id.btn_heart_rate_settings).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(started(HeartRateSettingsActivity.class));

        File band = File.createTempFile("band", ".json");
        band.deleteOnExit();
        // A single-device list, an enabled adapter and a bind through the app's own manager bring
        // the band to the logged-in state the settings need.
        Files.write(band.toPath(), "[{\"name\":\"Pulse\",\"address\":\"C4:7F:51:0A:12:3B\",\"rssi\":-58}]".getBytes(StandardCharsets.UTF_8));
        System.setProperty("band.file", band.getPath());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StartApplication.getMSmaManager().bindWithDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:7F:51:0A:12:3B"));
        assertTrue(StartApplication.getMSmaManager().isLoggedIn());

        Activity s = settings(rate);
        // Hours 8 to 20 and a 30-minute interval must appear in the last write the band manager
        // recorded.
        pickHour(s, R.id.start_hour, 8);
        pickHour(s, R.id.stop_hour, 20);
        find(s, R.id.rb_30).performClick();
        find(s, R.id.btn_send_data).performClick();
        assertEquals("2,68,{\"start\":8,\"end\":20,\"interval\":30,\"enabled\":1}", last());

        Activity again = settings(rate);
        // The second visit shows the start hour saved by the first.
        assertEquals("8 : 00 h", text(again, R.id.start_hour));
        // Only the interval is changed; hours 8 and 20 must still be in the write.
        find(again, R.id.rb_45).performClick();
        find(again, R.id.btn_send_data).performClick();
        assertEquals("2,68,{\"start\":8,\"end\":20,\"interval\":45,\"enabled\":1}", last());

        // Saved, then the screen left before the confirmation: the settings stay sent.
        find(rate, R.id.btn_heart_rate_settings).performClick();
        // The screen is destroyed right after sending; four seconds of looper time later, the last
        // write must still carry interval 15.
        ActivityController<? extends Activity> left = Robolectric.buildActivity(HeartRateSettingsActivity.class, started(HeartRateSettingsActivity.class)).setup();
        find(left.get(), R.id.rb_15).performClick();
        find(left.get(), R.id.btn_send_data).performClick();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("2,68,{\"start\":8,\"end\":20,\"interval\":15,\"enabled\":1}", last());
    }

    static String last() {
        // Reads the last write; an empty list throws.
        List<String> w = StartApplication.getMSmaManager().getWritten();
        return w.get(w.size() - 1);
    }

    Activity settings(Activity rate) throws Exception {
        find(rate, R.id.btn_heart_rate_settings).performClick();
        // The settings screen must have been started; started returns null otherwise and start
        // then fails.
        return start(started(HeartRateSettingsActivity.class));
    }

    /** The next activity of this class the app started, skipping others (e.g. the permission request); or null. */
    static Intent started(Class<?> c) {
        // Consumes the queue as it goes, skipping intents without a component or of another class.
        Intent i;
        do i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (i != null && (i.getComponent() == null || !c.getName().equals(i.getComponent().getClassName())));
        return i;
    }

    void pickHour(Activity a, int field, int hour) throws Exception {
        // The tap opens an AlertDialog holding a NumberPicker; the first picker found gets the
        // hour, and the field must read "<hour> : 00 h".
        find(a, field).performClick();
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) first(d.getWindow().getDecorView(), NumberPicker.class)).setValue(hour);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(hour + " : 00 h", text(a, field));
    }

    /**
     * Depth-first, the view itself before its children; null when nothing in the tree is of the
     * type.
     */
    static View first(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Waits only for the step total; distance, calories and point count are read once that total
     * has appeared.
     */
    void assertChart(Activity a, String steps, String distance, String calories, int points) throws Exception {
        until(() -> steps.equals(text(a, R.id.total_steps)));
        assertEquals(distance, text(a, R.id.total_distancy));
        assertEquals(calories, text(a, R.id.total_calories));
        LineChart chart = (LineChart) find(a, R.id.linechart_step);
        assertEquals(points, chart.getData().getDataSetByIndex(0).getEntryCount());
        draw(a);
    }

    void assertPie(Activity a, String deep, String rest) throws Exception {
        // Waits until the pie exists, has data, and its first entry's label is the expected deep
        // share.
        until(() -> find(a, R.id.piechart_sleep) != null && ((PieChart) find(a, R.id.piechart_sleep)).getData() != null
                && deep.equals(((PieChart) find(a, R.id.piechart_sleep)).getData().getDataSet().getEntryForIndex(0).getLabel()));
        PieEntry other = ((PieChart) find(a, R.id.piechart_sleep)).getData().getDataSet().getEntryForIndex(1);
        assertEquals(rest, other.getLabel());
        assertNotNull(find(a, R.id.vp_fragment_sleep_history));
        draw(a);
    }

    /** A night from start: deep for the given hours, then light, then awake. */
    void night(long start, int deep, int light) throws Exception {
        upload("sleeps", "\"mode\":1", start);
        upload("sleeps", "\"mode\":2", start + deep * HOUR);
        upload("sleeps", "\"mode\":3", start + (deep + light) * HOUR);
    }

    /** Posts one band record, dated as the band dates it, as the app's upload does. */
    void upload(String kind, String field, long time) throws Exception {
        // For example, upload("steps", "\"step\":1000", t) posts {"steps":[{"step":1000,"date":"<t
        // as yyyy-MM-dd HH:mm:ss>"}]}, with the date in the default zone.
        String body = "{\"" + kind + "\":[{" + field + ",\"date\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)) + "\"}]}";
        // api.url must end in a slash, since "api/v1/" is appended straight to it; the three
        // session headers come from the signed-in user.
        Request r = new Request.Builder().url(System.getProperty("api.url") + "api/v1/" + kind)
                .header("client", user.getClient()).header("uid", user.getUid()).header("access-token", user.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // Any status other than 201 fails the test.
        assertEquals(201, new OkHttpClient().newCall(r).execute().code());
    }

    /** The home screen of this user; taps the home tab's shortcut and starts the activity it asks for. */
    Activity open(int shortcut, Class<?> screen) throws Exception {
        // Idling lets HomeActivity lay out before AppStart.visible looks for the shortcut.
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("user", user));
        idle();
        AppStart.visible(home.getWindow().getDecorView(), shortcut).performClick();
        Intent next = started(screen);
        // The screen must receive the user under the "USER" extra, carrying the same token.
        assertEquals(user.getToken(), ((User) next.getSerializableExtra("USER")).getToken());
        return start(next);
    }

    static Activity start(Intent i) throws Exception {
        // The activity class is taken from the intent's component name.
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    static View find(Activity a, int id) {
        return AppStart.visible(a.getWindow().getDecorView(), id);
    }

    static String text(Activity a, int id) {
        View v = find(a, id);
        // null when the view is not found.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Draws the screen, as Android does, so the charts format their axis labels. */
    static void draw(Activity a) {
        View root = a.getWindow().getDecorView();
        // Needs a laid-out root, since Bitmap.createBitmap rejects a zero width or height; the
        // class's qualifiers fix the screen at 360 × 640 dp.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void idle() {
        // Advances the main looper 100 ms, running every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void until(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall-clock time; an exception from the condition ends the wait at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            Thread.sleep(10);
        }
    }
}
