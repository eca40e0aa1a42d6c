package com.cybelio.mormaii.mormaiipulse;

import android.os.Looper;

import com.cybelio.mormaii.mormaiipulse.Dao.Dao;
import com.cybelio.mormaii.mormaiipulse.Dao.HeartRateDao;
import com.cybelio.mormaii.mormaiipulse.Dao.LoginDao;
import com.cybelio.mormaii.mormaiipulse.Dao.SleepDao;
import com.cybelio.mormaii.mormaiipulse.Dao.StepDao;
import com.cybelio.mormaii.mormaiipulse.interfaces.IAuth;
import com.cybelio.mormaii.mormaiipulse.models.User;
import com.cybelio.mormaii.mormaiipulse.util.APILocation;

import java.lang.reflect.Field;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendStandIn;
import retrofit2.Response;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the backend stand-in, one signed-in account, and waiting on the main looper. */
public final class TestSupport {

    public static final String EMAIL = "ana@exemplo.com";
    public static final String PASSWORD = "segredo123";
    private static User user;

    static {
        // Retrofit hands its answers to the main thread only on Android's VM, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Starts the backend stand-in once and points the app at it. */
    public static void backend() throws Exception {
        System.setProperty("api.url", BackendStandIn.start());
    }

    /** The confirmed test account, signed in once. */
    public static synchronized User user() throws Exception {
        backend();
        if (user == null) {
            BackendStandIn.createAccount("Ana", EMAIL, PASSWORD, true);
            user = signIn(EMAIL, PASSWORD);
        }
        return user;
    }

    /** Signs in at the backend and returns a user holding the session's credentials. */
    public static User signIn(String email, String password) throws Exception {
        backend();
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        Response<?> r = new Dao().getRetrofit().create(IAuth.class).login(body).execute();
        User u = new User();
        u.setToken(r.headers().get("access-token"));
        u.setClient(r.headers().get("client"));
        u.setUid(r.headers().get("uid"));
        return u;
    }

    /** Lets go of the app's singletons (they keep the callbacks, context or client they get), as a new process starts without them. */
    public static void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{LoginDao.class, StepDao.class, SleepDao.class, HeartRateDao.class, APILocation.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
