package com.cybelio.mormaii.mormaiipulse;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.Dao.LoginDao;
import com.cybelio.mormaii.mormaiipulse.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the account jobs, through the app's screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    static final String PW = "segredo123";
    Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startGoesThroughTheTutorialToTheLogin() throws Exception {
        // Three next-page steps through the tutorial lead to the login screen; the run yields
        // three screens, with the tutorial second and the login third.
        List<Activity> s = AppStart.run(new String[]{"btn_next_page", "btn_next_page", "btn_next_page"}, false);
        assertEquals(3, s.size());
        assertTrue(s.get(1) instanceof TutorialActivity);
        assertTrue(s.get(2) instanceof MainActivity);
    }

    @Test
    public void savedSessionGoesToHomeWithFourTabs() throws Exception {
        AppStart.saveSession("sessao@inicio.exemplo.com", PW);
        Activity home = AppStart.run(new String[0], false).get(1);
        // The home screen gets the logged-in user as a serializable extra, whose uid is the saved
        // email.
        assertEquals("sessao@inicio.exemplo.com", ((User) home.getIntent().getSerializableExtra("user")).getUid());
        assertEquals(4, ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabCount());
    }

    @Test
    public void newerServerVersionOpensTheUpdateScreen() throws Exception {
        // A server version code of 2 makes the splash open the update screen; the finally resets
        // it to 1 so later tests start normally.
        BackendStandIn.setVersionCode(2);
        try {
            List<Activity> s = AppStart.run(new String[0], false);
            assertEquals(2, s.size());
            assertTrue(AppStart.visible(s.get(1).getWindow().getDecorView(), R.id.btn_update_app) != null);
        } finally {
            BackendStandIn.setVersionCode(1);
        }
    }

    @Test
    public void syncReminderIsScheduledOnce() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Starting the splash a second time must not add a second alarm.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // 432,000,000 ms is 5 × 86,400,000, that is, a reminder every five days.
        assertEquals(432000000L, alarms.get(0).getIntervalMs());
        assertEquals("com.cybelio.mormaiipulse.alerts.sincronize.now", shadowOf(alarms.get(0).operation).getSavedIntent().getAction());
    }

    @Test
    public void createAccountAcceptsOrShowsTheRefusals() throws Exception {
        // An existing confirmed account whose email the second attempt reuses.
        BackendStandIn.createAccount("Ana", "usada@inicio.exemplo.com", PW, true);
        loginScreen(false).findViewById(R.id.tv_login_new_account).performClick();
        Activity c = open(started(CreateAccountActivity.class));
        fill(c, "Lia", "lia@inicio.exemplo.com", PW, "outra123");
        // The mismatch between password and confirmation is reported in the error list.
        assertEquals(Arrays.asList("Senha e Confirmação não conferem."), errors(dialogAfterClick(c, R.id.btn_create_account)));
        fill(c, "Lia", "usada@inicio.exemplo.com", PW, PW);
        assertEquals(Arrays.asList("E-mail já está em uso"), errors(dialogAfterClick(c, R.id.btn_create_account)));
        // Neither refused attempt may send a mail to the new address.
        assertTrue(BackendStandIn.mailsTo("lia@inicio.exemplo.com").isEmpty());
        fill(c, "Lia", "lia@inicio.exemplo.com", PW, PW);
        Dialog done = dialogAfterClick(c, R.id.btn_create_account);
        // Only the accepted account gets a mail, and it carries a confirmation token.
        assertTrue(BackendStandIn.mailsTo("lia@inicio.exemplo.com").get(0).contains("confirmation_token"));
        confirm(done);
        // Confirming the success dialog closes the create-account screen.
        assertTrue(c.isFinishing());
    }

    @Test
    public void aboutListsTheVersion() {
        Activity a = open(new Intent(app, AboutActivity.class));
        ListView l = (ListView) a.findViewById(R.id.lv_about);
        TextView value = (TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.about_item_value);
        assertEquals("1.0.19", value.getText().toString());
    }

    @Test
    public void loginSavesTheSessionAndOpensHome() throws Exception {
        BackendStandIn.createAccount("Gil", "gil@inicio.exemplo.com", PW, true);
        Activity home = login("gil@inicio.exemplo.com", PW);
        User u = (User) home.getIntent().getSerializableExtra("user");
        SharedPreferences p = prefs();
        assertEquals("Gil", u.getName());
        assertEquals("gil@inicio.exemplo.com", p.getString("PREF_UID", ""));
        // The token and client id the server returned are those saved for the session, alongside
        // the uid.
        assertEquals(u.getToken(), p.getString("PREF_TOKEN", ""));
        assertEquals(u.getClient(), p.getString("PREF_CLIENT_ID", ""));
        assertFalse(u.getToken().isEmpty());
    }

    @Test
    public void loginRefusedByTheValidatorOrTheServer() throws Exception {
        BackendStandIn.createAccount("Ivo", "ivo@inicio.exemplo.com", PW, true);
        final MainActivity m = loginScreen(false);
        type(m, R.id.edt_login_username, "ivo@inicio.exemplo.com");
        // With the password left empty, the app's own validation refuses before any request,
        // listing the missing password in the dialog.
        assertTrue(errors(dialogAfterClick(m, R.id.btn_login)).contains("Senha deve ser preenchido."));
        type(m, R.id.edt_login_password, "errada123");
        assertEquals("Credenciais de login inválidas. Por favor, tente novamente.",
                toastAfter(() -> m.findViewById(R.id.btn_login).performClick()));
        // A login the server refused must save no token.
        assertNull(prefs().getString("PREF_TOKEN", null));
    }

    @Test
    public void resendConfirmationShowsTheServersAnswerOrTheFailure() throws Exception {
        // False creates the account unconfirmed, so logging in offers to resend the confirmation
        // instead of opening home.
        BackendStandIn.createAccount("Rui", "rui@inicio.exemplo.com", PW, false);
        MainActivity m = loginScreen(false);
        type(m, R.id.edt_login_username, "rui@inicio.exemplo.com");
        type(m, R.id.edt_login_password, PW);
        final Dialog d = dialogAfterClick(m, R.id.btn_login);
        assertEquals("E-mail de confirmação reenviado para rui@inicio.exemplo.com.", toastAfter(() -> confirm(d)));
        // Two mails: the one from account creation and the one resent.
        assertEquals(2, BackendStandIn.mailsTo("rui@inicio.exemplo.com").size());
        final Dialog again = dialogAfterClick(m, R.id.btn_login);
        // Stopping the backend makes the second resend fail; the finally brings the backend back
        // for the tests that follow.
        BackendStandIn.stop();
        try {
            assertEquals("Não foi possível reenviar confirmação.", toastAfter(() -> confirm(again)));
        } finally {
            TestSupport.backend();
        }
    }

    @Test
    public void forgotPasswordSendsTheMail() throws Exception {
        BackendStandIn.createAccount("Duda", "duda@inicio.exemplo.com", PW, true);
        loginScreen(false).findViewById(R.id.tv_login_forgot_password).performClick();
        Activity f = open(started(ForgotPasswordActivity.class));
        type(f, R.id.edt_user_email, "duda@inicio.exemplo.com");
        Dialog d = dialogAfterClick(f, R.id.btn_reset_password);
        // The dialog shows the app's sent-email message, and exactly one mail reaches the address.
        assertEquals(f.getString(R.string.sent_email_message), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, BackendStandIn.mailsTo("duda@inicio.exemplo.com").size());
        confirm(d);
        assertTrue(f.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndTheNextStartGoesToTheTutorial() throws Exception {
        // As in a fresh process, the login screen makes the shared LoginDao.
        TestSupport.freshProcess();
        BackendStandIn.createAccount("Edu", "edu@inicio.exemplo.com", PW, true);
        Activity home = login("edu@inicio.exemplo.com", PW);
        ListView options = (ListView) home.findViewById(R.id.lv_links);
        // The last options item is the logout; its id is passed as 0.
        options.performItemClick(null, options.getCount() - 1, 0);
        confirm(ShadowDialog.getLatestDialog());
        // The login screen is reopened with the logout extra, which loginScreen(true) also sets.
        assertTrue(started(MainActivity.class).getBooleanExtra("logout", false));
        assertNull(prefs().getString("PREF_TOKEN", null));
        assertNull(prefs().getString("PREF_UID", null));
        assertNull(prefs().getString("PREF_CLIENT_ID", null));
        while (shadowOf(app).getNextStartedActivity() != null) ; // the home screen's pairing screens, left behind
        // With the session cleared, the next start goes to the tutorial rather than home.
        assertTrue(AppStart.run(new String[0], false).get(1) instanceof TutorialActivity);
    }

    @Test
    public void loginScreenAsksForPermissionsAndListenerAccessUnlessAfterLogout() {
        MainActivity m = loginScreen(false);
        ShadowActivity.PermissionsRequest r = shadowOf(m).getLastRequestedPermission();
        // Request code 1 is how the login screen asks for the listed permissions.
        assertEquals(1, r.requestCode);
        assertTrue(Arrays.asList(r.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_SMS, Manifest.permission.CAMERA)));
        // Confirming the alert must open the notification listener settings.
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        List<String> actions = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) actions.add(i.getAction());
        assertTrue(actions.contains("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        // Clears the earlier alert so the check below only sees dialogs raised by the login screen
        // opened after logout.
        ShadowAlertDialog.reset();
        assertNull(shadowOf(loginScreen(true)).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backOnTheLoginScreenLeavesItAndRecreatingItStacksNothing() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate() runs the screen's creation a second time; the back stack must still be empty,
        // or back would pop an entry instead of leaving.
        c.recreate();
        assertEquals(0, c.get().getSupportFragmentManager().getBackStackEntryCount());
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void homeScreensVisibleToolbarIsItsActionBar() throws Exception {
        // The home screen is opened directly with a prepared user, without going through the
        // login.
        Activity home = open(new Intent(app, HomeActivity.class).putExtra("user", TestSupport.user()));
        assertNotNull(((Toolbar) home.findViewById(R.id.my_toolbar)).getNavigationIcon());
    }

    /** The login screen is left while its answer is on the way: the answer opens nothing. */
    @Test
    public void loginAnsweredAfterTheScreenWasLeftOpensNothing() throws Exception {
        BackendStandIn.createAccount("Leo", "leo@inicio.exemplo.com", PW, true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        type(c.get(), R.id.edt_login_username, "leo@inicio.exemplo.com");
        type(c.get(), R.id.edt_login_password, PW);
        c.get().findViewById(R.id.btn_login).performClick();
        // The screen is destroyed before the server's answer is handled.
        c.pause().stop().destroy();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        // Waits up to 10 s of real time until the answer's work is posted to the main looper; the
        // loop ends early once the looper has a task.
        for (long end = System.currentTimeMillis() + 10000; main.isIdle() && System.currentTimeMillis() < end; ) Thread.sleep(10);
        main.idle(); // the answer
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            assertFalse(i.getComponent() != null && i.getComponent().getClassName().equals(HomeActivity.class.getName()));
    }

    MainActivity loginScreen(boolean afterLogout) {
        Intent i = new Intent(app, MainActivity.class);
        // The logout extra is what tells the login screen it follows a logout.
        if (afterLogout) i.putExtra("logout", true);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    Activity login(String email, String password) throws Exception {
        MainActivity m = loginScreen(false);
        type(m, R.id.edt_login_username, email);
        type(m, R.id.edt_login_password, password);
        m.findViewById(R.id.btn_login).performClick();
        Activity home = open(started(HomeActivity.class));
        // A successful login closes the login screen.
        assertTrue(m.isFinishing());
        return home;
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    static Activity open(Intent i) {
        try {
            // The activity class is loaded from the intent's component name, so any screen the app
            // started can be built from its intent alone.
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity of the app started with this class, skipping others. */
    static Intent started(Class<?> c) throws Exception {
        // Intents of other classes are consumed and dropped; when settle() returns null there are
        // none left and the test fails.
        for (Intent i; (i = AppStart.settle()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        throw new AssertionError(c.getSimpleName() + " not started");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void fill(Activity a, String name, String email, String password, String confirmation) {
        type(a, R.id.edt_create_name, name);
        type(a, R.id.edt_create_email, email);
        type(a, R.id.edt_create_password, password);
        type(a, R.id.edt_create_password_confirmation, confirmation);
    }

    /** Clicks the view and waits for a new dialog other than the progress. */
    static Dialog dialogAfterClick(Activity a, int id) throws Exception {
        // Remembers the dialog showing before the click, so an earlier dialog still on screen is
        // not taken for the answer.
        final Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(id).performClick();
        TestSupport.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The progress dialog shown while a request runs is skipped; only a new dialog that is
            // showing ends the wait.
            return d != before && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    static void confirm(Dialog d) {
        // button1 is the positive button of a dialog built by the platform.
        d.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> errors(Dialog d) {
        ListView l = (ListView) d.findViewById(R.id.lv_items_error);
        List<String> list = new ArrayList<>();
        // The error dialog lists its messages as strings in the adapter, read in order.
        for (int i = 0; i < l.getAdapter().getCount(); i++) list.add((String) l.getAdapter().getItem(i));
        return list;
    }

    static String toastAfter(Runnable click) throws Exception {
        // Counting toasts before the click lets the wait end only on a toast that the click
        // caused, not on an earlier one.
        final int n = ShadowToast.shownToastCount();
        click.run();
        TestSupport.await(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }
}
