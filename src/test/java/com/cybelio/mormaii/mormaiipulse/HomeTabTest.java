/*
 * Opens HomeActivity under Robolectric with a signed-in user, as the app does, and checks its home
 * and news tabs against the backend at the api.url system property. Location comes only from the
 * shadowed LocationManager: setUp enables GPS and grants both location permissions, and locate()
 * places the last known fix that the weather card reads. The weather service is started by hand
 * from the intent the activity recorded. Its repeats are reached by moving the main looper's clock
 * forward. Every asynchronous result is awaited through until(), which advances that clock 100 ms
 * before each check.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.adapters.RecycleViewNewsAdapter;
import com.cybelio.mormaii.mormaiipulse.fragments.NewsFragment;
import com.cybelio.mormaii.mormaiipulse.models.News;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.services.GetWeatherStatus;
import com.cybelio.mormaii.mormaiipulse.util.APILocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's home and news tabs, opened as the app opens HomeActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {

    /**
     * JUnit makes a new instance for each test, so these fields are read again after setUp's
     * process reset.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        // APILocation keeps its first client for the whole process; each test has a new device.
        TestSupport.freshProcess();
        // GPS must be enabled as well as the fix being set; tests that need the permission prompt
        // deny both permissions again after this.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible. The
     * controller is returned so a test can drive later lifecycle steps, as the first test does
     * with pause and restart.
     */
    private ActivityController<HomeActivity> home(User u) {
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("user", u)).setup();
    }

    /**
     * Replaces the last known GPS fix. Nothing is delivered as an update, so the app sees the new
     * place only when it next asks for the last known location.
     */
    private void locate(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(HomeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Compares pixels with Bitmap.sameAs, because the view's drawable is never the same object as
     * a freshly decoded resource. Native graphics mode gives real pixels here. The ImageView must
     * hold a BitmapDrawable, or the cast fails.
     */
    private static boolean shows(HomeActivity a, int id, int drawable) {
        Bitmap want = BitmapFactory.decodeResource(a.getResources(), drawable);
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().sameAs(want);
    }

    @Test
    public void weatherCardShowsTheNearestCityOfTheLastKnownLocation() throws Exception {
        locate(-29.30, -49.70);
        ActivityController<HomeActivity> c = home(TestSupport.user());
        HomeActivity a = c.get();
        // The forecast arrives asynchronously, so the city is polled first. The fixed values below
        // are read only once it has arrived.
        until(() -> text(a, R.id.tv_weather_city).equals("Torres"));
        assertEquals("23", text(a, R.id.tv_max_weather));
        assertEquals("15", text(a, R.id.tv_min_weather));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_max_degree).getVisibility());
        // Background and icon are checked together in one poll, so both must match at the same
        // moment.
        until(() -> shows(a, R.id.bg_weather, R.drawable.bg_weather_tempestade) && shows(a, R.id.iv_weather_status, R.drawable.ic_weather_tempestade));
        assertEquals("Maré cheia às 07:55", text(a, R.id.tv_item0_value_description));
        assertEquals("Ondas: 2,1 m", text(a, R.id.tv_item1_value));
        assertEquals("Direção das ondas: S", text(a, R.id.tv_item1_value_description));
        assertEquals("Vento: 30 km/h", text(a, R.id.tv_item2_value));
        assertEquals("Direção do vento: SO", text(a, R.id.tv_item2_value_description));
        // These two values are checked only by their form: a whole percentage, and a description
        // starting with one of the four listed words.
        assertTrue(text(a, R.id.tv_item3_value).matches("\\d+%"));
        assertTrue(text(a, R.id.tv_item3_value_description).matches("(Lua|Quarto|Crescente|Minguante).*"));

        // The user travels north; the card follows when the screen comes back.
        locate(-8.10, -34.90);
        // Going through stop and restart makes the activity read the last known location again on
        // the way back to resume.
        c.pause().stop().restart().resume();
        until(() -> text(a, R.id.tv_weather_city).equals("Recife"));
        assertEquals("30", text(a, R.id.tv_max_weather));
        until(() -> shows(a, R.id.bg_weather, R.drawable.bg_weather_chuva) && shows(a, R.id.iv_weather_status, R.drawable.ic_weather_chuva_dia));
    }

    /** First launch without location: granting it in the prompt loads the card at once. */
    @Test
    public void grantingLocationInThePromptLoadsTheCard() throws Exception {
        // Overrides the grant made in setUp, so the activity has to ask at launch.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locate(-29.30, -49.70);
        HomeActivity a = home(TestSupport.user()).get();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // 0 is PackageManager.PERMISSION_GRANTED, so every entry reads as granted.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        until(() -> text(a, R.id.tv_weather_city).equals("Torres"));
    }

    @Test
    public void weatherServiceBroadcastUpdatesTheCard() throws Exception {
        HomeActivity a = home(TestSupport.user()).get();
        // No fix is set in this test, so running the start-up work leaves the card at its layout
        // defaults.
        shadowOf(Looper.getMainLooper()).idle();
        // No location and nothing cached: the card keeps its defaults.
        assertEquals("", text(a, R.id.tv_weather_city));
        assertEquals("-", text(a, R.id.tv_item0_value_description));

        locate(-8.10, -34.90);
        // Robolectric only records started services. The loop skips recorded starts until it
        // reaches GetWeatherStatus.
        Intent service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(GetWeatherStatus.class.getName()))
            service = shadowOf(app).getNextStartedService();
        // The service is run from the captured intent, with flags 0 and start id 1.
        Robolectric.buildService(GetWeatherStatus.class, service).create().startCommand(0, 1);
        until(() -> text(a, R.id.tv_weather_city).equals("Recife"));

        // Two minutes later it fetches again, for where the user is then.
        locate(-29.30, -49.70);
        // Moving the main looper forward two minutes fires the service's delayed repeat, which
        // reads the new fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        until(() -> text(a, R.id.tv_weather_city).equals("Torres"));
    }

    /** A second start (the home screen opened again 30 s later) keeps one 2-minute loop; the loop ends with the service. */
    @Test
    public void weatherServiceKeepsOneLoopUntilItIsDestroyed() throws Exception {
        locate(-8.10, -34.90);
        // Trace: the first start sends broadcast 1. A second start 30 s later sends broadcast 2.
        // The single loop then fires once more by 2 min 30 s, giving 3. A second, parallel loop
        // would also fire at 2 min and push the final count to 4.
        ServiceController<GetWeatherStatus> service = Robolectric.buildService(GetWeatherStatus.class).create().startCommand(0, 1);
        until(() -> weatherSent() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        service.startCommand(0, 2);
        until(() -> weatherSent() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        until(() -> weatherSent() >= 3);
        service.destroy();
        // Four minutes after destroy would cover two more repeats if the loop were still
        // scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        Thread.sleep(500); // any answer still on its way
        // Runs anything that the late answers posted to the main thread before the final count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, weatherSent());
    }

    /**
     * Counts every broadcast with the weather action that the shadow application has recorded
     * since the test began, so the count only grows.
     */
    private int weatherSent() {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if ("com.cybelio.mormaii.mormaiipulse.getweatherstatus".equals(i.getAction())) n++;
        return n;
    }

    @Test
    public void newsListRefreshesAndOpensTheArticle() throws Exception {
        HomeActivity a = home(TestSupport.user()).get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycleview_news);
        until(() -> list.getAdapter() != null);
        ((View) ((TabLayout) a.findViewById(R.id.sliding_tabs)).getTabAt(1).view).performClick(); // "Feeds"
        until(() -> list.getChildCount() > 0);
        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Como a frequência cardíaca ajuda a dosar o treino", ((TextView) row.findViewById(R.id.tv_news_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_news_body)).getText().toString().startsWith("Treinar na faixa certa de batimentos"));
        ImageView photo = (ImageView) row.findViewById(R.id.iv_news_image);
        // The placeholder and the downloaded photo differ in width, so a width of 320 means the
        // photo has loaded.
        until(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 320); // the stand-in's photo
        // The expected text is the UTC time formatted in the JVM's default zone. For example,
        // 12:30 UTC shows as 09:30:00 in a zone three hours behind.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(iso.parse("2024-03-18 12:30")), ((TextView) row.findViewById(R.id.tv_news_date)).getText().toString());

        // Pull to refresh: the list is fetched again and the spinner stops. Robolectric runs the spinner's
        // animation apart from drawing and never calls View.onAnimationEnd, where a phone reports the pull.
        RecyclerView.Adapter before = list.getAdapter();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) a.findViewById(R.id.refresh_feeds);
        drag(refresh, 800);
        // onAnimationEnd is protected on View, so it is reached by reflection on the layout's
        // second child.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(refresh.getChildAt(1));
        until(() -> list.getAdapter() != before && !refresh.isRefreshing());

        // An answer that holds no list (JSON null) keeps the list on screen, and its rows still work.
        HttpServer nothing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        nothing.createContext("/", x -> { x.sendResponseHeaders(200, 4); x.getResponseBody().write("null".getBytes()); x.close(); });
        nothing.start();
        // The previous value is kept so the article URL checked at the end of this test uses the
        // usual backend again.
        String api = System.getProperty("api.url");
        System.setProperty("api.url", "http://127.0.0.1:" + nothing.getAddress().getPort() + "/");
        drag(refresh, 800);
        end.invoke(refresh.getChildAt(1));
        until(() -> !refresh.isRefreshing());
        System.setProperty("api.url", api);
        nothing.stop(0);

        // An item with a title alone, bound on a row that showed another item, shows none of that item.
        News bare = new News();
        bare.setTitle("Só o título");
        RecycleViewNewsAdapter adapter = (RecycleViewNewsAdapter) list.getAdapter();
        // Appended at position 4, after the four items already loaded.
        adapter.addNewsItem(bare, 4);
        View reused = list.getChildAt(0);
        // Waiting for row 0's photo first means any image left over from the earlier item would
        // still be showing when the bare item is bound.
        until(() -> ((BitmapDrawable) ((ImageView) reused.findViewById(R.id.iv_news_image)).getDrawable()).getBitmap().getWidth() == 320);
        // Binding position 4 straight into row 0's holder does what recycling does: an old row is
        // reused for a new item.
        adapter.bindViewHolder((RecycleViewNewsAdapter.RecycleViewNewsViewHolder) list.getChildViewHolder(reused), 4);
        assertEquals("Só o título", ((TextView) reused.findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_news_body)).getText().toString());
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_news_date)).getText().toString());
        assertTrue(((BitmapDrawable) ((ImageView) reused.findViewById(R.id.iv_news_image)).getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.ic_news_placeholder)));

        // A tap on a row opens the article.
        row = list.getChildAt(1);
        // A row's left and top are relative to the list, so this is the row's centre in the list's
        // coordinates, and the touch is dispatched to the list.
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsShowActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Dormir bem também é treino", open.getStringExtra("title"));
        NewsShowActivity show = Robolectric.buildActivity(NewsShowActivity.class, open).setup().get();
        // The article page is the backend URL followed by news/ and the article's number.
        assertEquals(System.getProperty("api.url") + "news/2", shadowOf((WebView) show.findViewById(R.id.wv_news)).getLastLoadedUrl());
    }

    @Test
    public void failedNewsAnswerShowsNoResult() throws Exception {
        // Signs in for real, then swaps the token so the news request is refused.
        User stale = TestSupport.signIn(TestSupport.EMAIL, TestSupport.PASSWORD);
        stale.setToken("expirado");
        home(stale);
        // The toast text means "No result found".
        until(() -> "Nenhum resultado encontrado".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The plain news list fragment is laid out before it has been given any news. */
    @Test
    public void newsFragmentShowsAnEmptyListBeforeItHasNews() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsFragment news = new NewsFragment();
        // commitNow attaches the fragment at once, so its views exist before mountRecycleView
        // runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        news.mountRecycleView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, ((RecyclerView) host.findViewById(R.id.recycleview_news)).getAdapter().getItemCount());
    }

    /** Waits as time passes on the phone (Picasso and the spinner work on delays). */
    private static void until(Callable<Boolean> condition) throws Exception {
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /**
     * Down and up come 50 ms apart at the same point, short enough to count as a tap rather than a
     * long press. Idling then runs the posted click.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses at y=10, then sends ten moves 20 ms apart, each dy/10 lower, and releases at 220 ms.
     * With dy=800 the moves reach y=90, 170 and so on up to 810, where the release happens.
     */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, 10 + dy * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 10 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
