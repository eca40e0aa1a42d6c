/*
 * Exercises the app's DAO singletons against the running backend the way the screens use them.
 * Each test installs a callback through a setter, fires an asynchronous call, then polls with
 * TestSupport.await until the callback has recorded something, and only then asserts. Server-side
 * state prepared through BackendStandIn (version code, accounts, sent mails) is read back through
 * the DAOs, and records uploaded with create are read back through show. setUp calls
 * TestSupport.backend and then TestSupport.freshProcess before each test, and every test obtains
 * its DAOs through getInstance after that.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.content.Context;

import com.brinomex.smablelib.entity.SmaHeartRate;
import com.brinomex.smablelib.entity.SmaSleep;
import com.brinomex.smablelib.entity.SmaSport;
import com.cybelio.mormaii.mormaiipulse.Callbacks.HeartRateCallback;
import com.cybelio.mormaii.mormaiipulse.Callbacks.ISleepCallback;
import com.cybelio.mormaii.mormaiipulse.Callbacks.IStepsCallback;
import com.cybelio.mormaii.mormaiipulse.Callbacks.LoginCallback;
import com.cybelio.mormaii.mormaiipulse.Callbacks.MobileCallback;
import com.cybelio.mormaii.mormaiipulse.Dao.HeartRateDao;
import com.cybelio.mormaii.mormaiipulse.Dao.LoginDao;
import com.cybelio.mormaii.mormaiipulse.Dao.MobileDao;
import com.cybelio.mormaii.mormaiipulse.Dao.SleepDao;
import com.cybelio.mormaii.mormaiipulse.Dao.StepDao;
import com.cybelio.mormaii.mormaiipulse.models.AppData;
import com.cybelio.mormaii.mormaiipulse.models.HeartRateListResult;
import com.cybelio.mormaii.mormaiipulse.models.RetrofitResponse;
import com.cybelio.mormaii.mormaiipulse.models.SleepHistory;
import com.cybelio.mormaii.mormaiipulse.models.StepHistory;
import com.cybelio.mormaii.mormaiipulse.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's DAOs, called as the screens call them, against the running backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.freshProcess();
    }

    @Test
    public void mobileDaoReadsTheServersVersionCode() throws Exception {
        // The server is made to report 7 so the assertion can tell the served value from the one
        // set back at the end; that reset is skipped if an assertion fails first.
        BackendStandIn.setVersionCode(7);
        // An AtomicReference carries the result from the callback to the polling lambda, which
        // reads it from its own code path.
        final AtomicReference<AppData> got = new AtomicReference<>();
        MobileDao dao = MobileDao.getInstance(RuntimeEnvironment.getApplication());
        dao.setMobileCallback(new MobileCallback() {
            @Override
            public void onSuccessShow(AppData data) {
                got.set(data);
            }
        });
        dao.show();
        // show returns before the answer arrives; await polls until the callback has stored the
        // data, so the assertion never reads null.
        TestSupport.await(() -> got.get() != null);
        // version_code is a map keyed by platform; only the "android" entry is checked.
        assertEquals(Integer.valueOf(7), got.get().getVersion_code().get("android"));
        BackendStandIn.setVersionCode(1);
    }

    @Test
    public void resetPasswordMailsOnlyAKnownAccount() throws Exception {
        BackendStandIn.createAccount("Bia", "bia@exemplo.com", "senha123", true);
        // A one-element array lets the anonymous callback increment a counter the test can read.
        final int[] successes = {0};
        LoginDao dao = LoginDao.getInstance(RuntimeEnvironment.getApplication());
        dao.setLoginCallback(new LoginCallback() {
            @Override
            public void onSuccess() {
                successes[0]++;
            }
        });
        // Both calls end in onSuccess whether or not the address has an account, so waiting for a
        // count of 2 makes sure both requests finished before the mailboxes are read.
        dao.resetPassword("bia@exemplo.com");
        dao.resetPassword("ninguem@exemplo.com");
        TestSupport.await(() -> successes[0] == 2);
        // Only the known address receives a mail; the unknown one is answered with success but
        // nothing is sent.
        assertEquals(1, BackendStandIn.mailsTo("bia@exemplo.com").size());
        assertTrue(BackendStandIn.mailsTo("ninguem@exemplo.com").isEmpty());
    }

    @Test
    public void resendConfirmationAnswersKnownAndUnknownEmail() throws Exception {
        // The last createAccount argument is false here, where the other tests pass true.
        BackendStandIn.createAccount("Caio", "caio@exemplo.com", "senha123", false);
        final List<RetrofitResponse> answers = new ArrayList<>();
        LoginDao dao = LoginDao.getInstance(RuntimeEnvironment.getApplication());
        dao.setLoginCallback(new LoginCallback() {
            @Override
            public void onSuccessResendPassword(RetrofitResponse response) {
                answers.add(response);
            }
        });
        dao.resendEmailConfirmation("caio@exemplo.com");
        // Awaiting between the two calls keeps the answers in call order: index 0 is the known
        // address, index 1 the unknown one.
        TestSupport.await(() -> answers.size() == 1);
        dao.resendEmailConfirmation("ninguem@exemplo.com");
        TestSupport.await(() -> answers.size() == 2);
        // A known address answers 200 with a message; an unknown one answers 404 with an error,
        // still through onSuccessResendPassword rather than a failure callback.
        assertEquals(200, answers.get(0).getStatus());
        assertNotNull(answers.get(0).getMessage());
        assertEquals(404, answers.get(1).getStatus());
        assertNotNull(answers.get(1).getError());
        // Two mails are expected in all for this address after a single resend call.
        assertEquals(2, BackendStandIn.mailsTo("caio@exemplo.com").size());
    }

    @Test
    public void uploadedRecordsComeBackAsHistories() throws Exception {
        User user = TestSupport.user();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT-3")); // the band's clock, as the app reads it
        long now = System.currentTimeMillis();
        // 86400000L is one day in milliseconds.
        String twoDaysAgo = f.format(new Date(now - 2 * 86400000L));
        SmaSport a = new SmaSport(), b = new SmaSport();
        // Two step records, 1200 two days ago and 800 an hour ago, both fall inside the week, so
        // the week total checked later is 1200 + 800 = 2000.
        a.date = twoDaysAgo; a.time = now - 2 * 86400000L; a.step = 1200;
        b.date = f.format(new Date(now - 3600000L)); b.time = now - 3600000L; b.step = 800;
        StepDao.getInstance(RuntimeEnvironment.getApplication(), user).create(Arrays.asList(a, b));
        SmaSleep deep = new SmaSleep(), light = new SmaSleep(), awake = new SmaSleep();
        // A night three days ago: deep at its start, light two hours in, awake three hours in,
        // which gives the expected 120 minutes of deep sleep and 180 in total.
        long night = now - 3 * 86400000L;
        deep.mode = 1; deep.time = night; deep.date = f.format(new Date(night));
        light.mode = 2; light.time = night + 7200000L; light.date = f.format(new Date(light.time));
        awake.mode = 3; awake.time = night + 10800000L; awake.date = f.format(new Date(awake.time));
        SleepDao.getInstance(RuntimeEnvironment.getApplication(), user).create(Arrays.asList(deep, light, awake));
        SmaHeartRate h1 = new SmaHeartRate(), h2 = new SmaHeartRate();
        // Readings of 70 and 90 give the expected average (70 + 90) / 2 = 80.
        h1.value = 70; h1.time = now - 7200000L; h1.date = f.format(new Date(h1.time));
        h2.value = 90; h2.time = now - 3600000L; h2.date = f.format(new Date(h2.time));
        HeartRateDao.getInstance(RuntimeEnvironment.getApplication(), user).create(Arrays.asList(h1, h2));
        // The create calls have no callback to wait on; the half-second pause gives the uploads
        // time to reach the server before the histories are read.
        Thread.sleep(500);

        final List<StepHistory> steps = new ArrayList<>();
        StepDao stepDao = StepDao.getInstance(RuntimeEnvironment.getApplication(), user);
        stepDao.setStepsCallbacks(new IStepsCallback() {
            public void onSuccessShow(StepHistory h) { steps.add(h); }
            public void onSuccess() { }
            public void onError(String m) { }
            public void onFailed(Throwable t) { }
        });
        // The week view gets one history with the 2000-step total and one series point for each of
        // its 7 days.
        stepDao.show("week");
        TestSupport.await(() -> steps.size() == 1);
        assertEquals(Integer.valueOf(2000), steps.get(0).getTotal_steps());
        assertEquals(7, steps.get(0).getSeries().size());

        final List<SleepHistory> sleeps = new ArrayList<>();
        SleepDao sleepDao = SleepDao.getInstance(RuntimeEnvironment.getApplication(), user);
        sleepDao.setSleepCallbacks(new ISleepCallback() {
            public void onSuccessShow(SleepHistory h) { sleeps.add(h); }
            public void onSuccess() { }
            public void onError(String m) { }
            public void onFailed(Throwable t) { }
        });
        // Week then day, each awaited before the next call, so index 0 holds the week and index 1
        // the day.
        sleepDao.show("week");
        TestSupport.await(() -> sleeps.size() == 1);
        sleepDao.show("day");
        TestSupport.await(() -> sleeps.size() == 2);
        // The night three days ago shows up in the week as one entry with 120 deep and 180 total
        // minutes, given as strings, and lies outside the day view, whose list is empty.
        assertEquals(1, sleeps.get(0).getLast_sleeps().size());
        assertEquals("120", sleeps.get(0).getDeep_sleep());
        assertEquals("180", sleeps.get(0).getTotal_sleep());
        assertTrue(sleeps.get(1).getLast_sleeps().isEmpty());

        final List<HeartRateListResult> rates = new ArrayList<>();
        HeartRateDao hrDao = HeartRateDao.getInstance(RuntimeEnvironment.getApplication(), user);
        hrDao.setHeartRateCallback(new HeartRateCallback() {
            @Override
            public void onSuccessShow(HeartRateListResult r) { rates.add(r); }
        });
        hrDao.show();
        TestSupport.await(() -> rates.size() == 1);
        assertEquals(80, rates.get(0).getMedia());
        assertEquals(2, rates.get(0).getHeart_rates().size());
    }

    /** A session the server no longer accepts: reading is a failure, not an empty list, and a refused upload is shown. */
    @Test
    public void expiredSessionIsReportedByTheHeartRateDao() throws Exception {
        TestSupport.user();
        // The sign-in supplies a real client and uid; only the token is then replaced with one the
        // server does not accept.
        User stale = TestSupport.signIn(TestSupport.EMAIL, TestSupport.PASSWORD);
        stale.setToken("expirado");
        final List<Throwable> failures = new ArrayList<>();
        HeartRateDao dao = HeartRateDao.getInstance(RuntimeEnvironment.getApplication(), stale);
        dao.setHeartRateCallback(new HeartRateCallback() {
            @Override
            public void onFailed(Throwable t) { failures.add(t); }
        });
        // Reading with the refused token must end in onFailed exactly once rather than in an empty
        // result.
        dao.show();
        TestSupport.await(() -> failures.size() == 1);
        SmaHeartRate h = new SmaHeartRate();
        h.value = 70; h.time = System.currentTimeMillis(); h.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(h.time));
        // The refused upload shows the app's generic error toast, which is awaited by its text.
        dao.create(Arrays.asList(h));
        TestSupport.await(() -> "Ocorreu um erro. Tente novamente.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Ana signs out and Duda signs in, in the same process: the band's records go to Duda's account. */
    @Test
    public void uploadsGoToTheUserWhoSignedInLast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        User ana = TestSupport.user();
        // The three DAO singletons are first created for the first signed-in user, as the screens
        // would have done before that user signed out.
        StepDao.getInstance(app, ana);
        SleepDao.getInstance(app, ana);
        HeartRateDao.getInstance(app, ana);
        BackendStandIn.createAccount("Duda", "duda@exemplo.com", "senha123", true);
        User duda = TestSupport.signIn("duda@exemplo.com", "senha123");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis() - 36000000L; // 10 h ago: the app reads the band's dates as GMT-3
        SmaSport s = new SmaSport();
        s.step = 500; s.time = now; s.date = f.format(new Date(now));
        SmaSleep deep = new SmaSleep(), awake = new SmaSleep();
        deep.mode = 1; deep.time = now; deep.date = f.format(new Date(now));
        // Awake comes one hour after deep, which gives 60 minutes of sleep.
        awake.mode = 3; awake.time = now + 3600000L; awake.date = f.format(new Date(awake.time));
        SmaHeartRate h = new SmaHeartRate();
        h.value = 75; h.time = now; h.date = f.format(new Date(now));
        // getInstance is called again with the second user; the histories read back for that user
        // must show 500 steps, 60 sleep minutes and 1 heart-rate record, matching the records just
        // created.
        StepDao.getInstance(app, duda).create(Arrays.asList(s));
        SleepDao.getInstance(app, duda).create(Arrays.asList(deep, awake));
        HeartRateDao.getInstance(app, duda).create(Arrays.asList(h));
        TestSupport.await(() -> Arrays.equals(new int[]{500, 60, 1}, BandTest.histories(duda)));
    }
}
