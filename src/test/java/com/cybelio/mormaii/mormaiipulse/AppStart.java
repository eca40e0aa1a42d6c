package com.cybelio.mormaii.mormaiipulse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.cybelio.mormaii.mormaiipulse.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as Android would run it: Robolectric creates StartApplication, this host launches
 * SplashScreenActivity and then each activity the app starts in turn, printing each screen and saving
 * a PNG of it under target/screens. It is what the README's start command runs, with the backend
 * stand-in running. Settings: -Dsession=EMAIL:PASSWORD starts with the saved session of that stand-in
 * account; -Dtaps=ID,ID... are the views a user taps, one on each screen that stays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String session = System.getProperty("session", "");
        if (!session.isEmpty()) {
            String[] c = session.split(":", 2);
            saveSession(c[0], c[1]);
        }
        String taps = System.getProperty("taps", "");
        run(taps.isEmpty() ? new String[0] : taps.split(","), true);
    }

    /** Creates (once) and signs in a stand-in account and saves its credentials as the login does. */
    public static void saveSession(String email, String password) throws Exception {
        TestSupport.backend();
        BackendStandIn.createAccount("Ana", email, password, true);
        User u = TestSupport.signIn(email, password);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("PREF_CLIENT_ID", u.getClient()).putString("PREF_UID", u.getUid())
                .putString("PREF_TOKEN", u.getToken()).commit();
    }

    /** Launches the app and follows the activities it starts; returns the screens reached, in order. */
    public static List<Activity> run(String[] taps, boolean shots) throws Exception {
        TestSupport.backend();
        installProviders();
        List<Activity> screens = new ArrayList<>();
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        int tap = 0;
        while (next != null) {
            Activity a = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            screens.add(a);
            next = settle();
            while (next == null && tap < taps.length && !a.isFinishing()) {
                int id = a.getResources().getIdentifier(taps[tap++], "id", a.getPackageName());
                View root = a.getWindow().getDecorView();
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                visible(root, id).performClick();
                next = settle();
            }
            System.out.println("screen " + screens.size() + ": " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\"");
            if (shots) shot(a, screens.size());
            while (next != null && next.getComponent() == null) {
                System.out.println("  (outside the app: " + next + ")");
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        return screens;
    }

    /** Creates the manifest's content providers, as Android does when the process starts. */
    static void installProviders() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers)
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class), p.authority);
    }

    /** The view with this id that shows on the screen (pagers hold one per page). */
    static View visible(View v, int id) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        if (v.getId() == id && v.isShown() && at[0] >= 0 && at[0] < v.getRootView().getWidth()) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = visible(((android.view.ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        return null;
    }

    /** Lets the main looper, its delayed messages and the network answers run; returns the next started activity. */
    static Intent settle() throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(10);
        }
        return null;
    }

    static void shot(Activity a, int n) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, n + "-" + a.getClass().getSimpleName() + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
