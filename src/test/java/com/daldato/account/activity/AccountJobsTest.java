/*
 * Runs the account screens end to end under Robolectric against the servers StandIns.install()
 * sets up, and shares its helpers with other test classes. The await helper polls a condition
 * while advancing the main looper and sleeping, so both posted UI work and background threads make
 * progress. The open and follow helpers start MainActivity, take the activity it started next,
 * check its class and build it. This mirrors how the app hands control from screen to screen. Each
 * test creates unique names and phone numbers, so accounts left behind on the server by earlier
 * runs do not collide.
 */
package com.daldato.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.account.AccountManager;
import com.daldato.account.api.AccountApi;
import com.daldato.account.authenticator.AccountManagerHelper;
import com.daldato.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandIns;
import standin.TlsTestRunner;

@RunWith(TlsTestRunner.class)
public class AccountJobsTest {
    @Before
    public void setUp() {
        // Runs before every test, so each one starts with StandIns.install() in place.
        StandIns.install();
    }

    /** Runs the main looper (tasks, animations) until the condition holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 600 rounds, each advancing looper time by 100 ms and sleeping 50 ms in real time, allow
        // 60 s of looper time and at least 30 s of wall time before the test fails.
        for (int i = 0; i < 600; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            // Advances the main looper's clock so delayed messages and animations come due and run
            // on this thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets work on other threads, such as server calls, finish while the
            // looper is paused.
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Opens account MainActivity as the app does and follows it to the screen it routes to. */
    static <T extends Activity> T open(Intent extras, Class<T> screen) throws InterruptedException {
        // putExtras copies only the given intent's extras, so callers pass a bare Intent as a
        // bundle of routing keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return follow(main, screen);
    }

    /** Builds the screen the activity started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The lambda cannot assign a local, so the started intent is kept in a one-element array.
        // Each getNextStartedActivity call takes the next recorded start, so polling consumes
        // starts until one appears.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails at once if MainActivity or the previous screen routed somewhere other than the
        // expected class.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String shown(Activity a, int id) {
        TextView v = a.findViewById(id);
        // Returns null for a hidden view, so callers can tell an absent status message from an
        // empty one.
        return v.getVisibility() == TextView.VISIBLE ? v.getText().toString() : null;
    }

    public static String newName() {
        // nanoTime mod 100000000 keeps at most eight digits; for example 123456789012 gives
        // "user56789012".
        return "user" + System.nanoTime() % 100000000;
    }

    /** Registers a new account with the account stand-in and signs the app in with it; returns its name. */
    public static String signInNewAccount() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String name = newName();
        AccountApi api = AccountApi.getInstance(app);
        api.register(name, "secret1");
        // Stores the token from a real login in the system account store, as the app's own sign-in
        // would, before the screens under test read it.
        AccountManagerHelper.addAccount(app, name, api.login(name, "secret1", app.getPackageName()).token, null);
        return name;
    }

    @Test
    public void register() throws Exception {
        String name = newName();
        // The action extra makes MainActivity route to the register screen rather than to sign-in.
        RegisterActivity reg = open(new Intent().putExtra("action", "action_register"), RegisterActivity.class);
        type(reg, R.id.reg_name, name);
        type(reg, R.id.reg_password, "secret1");
        type(reg, R.id.reg_confirm_password, "secret1");
        ((CheckBox) reg.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        reg.findViewById(R.id.register).performClick();
        // Only a RegisterCompleteActivity start counts as success; follow fails on any other
        // screen.
        follow(reg, RegisterCompleteActivity.class);
        assertEquals(name, AccountManager.getInstance(reg).getAccountName());
        // No assertion follows, so this step can only fail if login throws with the new password.
        AccountApi.getInstance(reg).login(name, "secret1", reg.getPackageName());
    }

    /** A register screen opened normally, after one opened from the reminder, stays when paused. */
    @Test
    public void registerScreenOpenedAfterTheReminderOneStaysWhenPaused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The first screen, opened with launch mode 1000 as the reminder opens it, is run through
        // its whole lifecycle and destroyed before the second is built.
        Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("launch_mode", 1000)).setup().pause().stop().destroy();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().pause().get();
        // The second screen is built with no intent, as a normal open, and must not finish itself
        // on pause.
        assertFalse(reg.isFinishing());
    }

    /** The reminder a register screen posts as it goes still works once the screen is gone. */
    @Test
    public void registerReminderWorksAfterTheScreenIsGone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("launch_mode", 1000)).setup().pause().stop().destroy();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification reminder = shadowOf(notifications).getNotification(1);
        // Cancelling first means the later check can only pass on a freshly posted notification
        // with id 1.
        notifications.cancel(1);
        // Firing the delete intent acts as the user dismissing the reminder.
        reminder.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissal is expected to schedule an alarm; firing its operation should post the
        // reminder again.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(alarm);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void signIn() throws Exception {
        String name = newName();
        // The account exists on the server only; nothing is signed in until the login screen
        // succeeds.
        AccountApi.getInstance(RuntimeEnvironment.getApplication()).register(name, "secret1");
        // With no extras, MainActivity is expected to route to the login screen.
        LoginActivity login = open(new Intent(), LoginActivity.class);
        type(login, R.id.login_name, name);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.button_login).performClick();
        await(login::isFinishing);
        assertEquals(name, AccountManager.getInstance(login).getAccountName());
        // Index 0 is the first broadcast the application sent during this test, which must be the
        // login action.
        assertEquals("com.daldato.account.intent.ACCOUNT_LOGIN",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void authenticatorAsksThePasswordOfAKnownAccount() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String name = newName();
        AccountApi.getInstance(app).register(name, "secret1");
        android.accounts.Account account = new android.accounts.Account(name, "com.daldato.account");
        // The account is registered but not signed in here. The test expects the bundle to carry a
        // prompt intent under KEY_INTENT and launches it directly.
        Intent prompt = new AccountManagerHelper(app).getAuthToken(null, account, "com.daldato.account.auth", null)
                .getParcelable(android.accounts.AccountManager.KEY_INTENT);
        LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, prompt).setup().get();
        type(dialog, R.id.login_password_edit, "secret1");
        dialog.findViewById(R.id.ok_button).performClick();
        await(dialog::isFinishing);
        // After the dialog, the token the app caches and the token stored for the account must be
        // the same value.
        assertEquals(AccountManager.getInstance(app).getCachedToken(),
                android.accounts.AccountManager.get(app).peekAuthToken(account, "com.daldato.account.auth"));
        assertEquals(name, AccountManager.getInstance(app).getAccountName());
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() throws Exception {
        String name = newName();
        AccountApi.getInstance(RuntimeEnvironment.getApplication()).register(name, "secret1");
        // An empty account name extra leaves the name field blank, so the first click must show
        // the empty-account error.
        LoginActivity login = open(new Intent().putExtra("account_name", ""), LoginActivity.class);
        login.findViewById(R.id.button_login).performClick();
        assertEquals(login.getString(R.string.error_account_empty), shown(login, R.id.login_name_status_btn));
        type(login, R.id.login_name, name);
        type(login, R.id.login_password, "secret2");
        login.findViewById(R.id.button_login).performClick();
        String wrong = login.getString(R.string.error_password_not_correct);
        // The wrong-password error comes back from the server, so it is awaited rather than
        // asserted at once.
        await(() -> wrong.equals(shown(login, R.id.login_password_status_btn)));
        // A refused login must leave no account name behind.
        assertNull(AccountManager.getInstance(login).getAccountName());
    }

    @Test
    public void changedPasswordWorksForTheNextSignIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String name = signInNewAccount();
        AccountApi api = AccountApi.getInstance(app);
        Intent intent = new Intent(app, ChangePasswordActivity.class).putExtra("account_name", name)
                .putExtra("account_token", AccountManager.getInstance(app).getCachedToken());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        type(change, R.id.old_password_edit, "secret1");
        type(change, R.id.new_password_edit, "secret2");
        type(change, R.id.confirm_password_edit, "secret2");
        change.findViewById(R.id.ok_button).performClick();
        await(change::isFinishing);
        // The screen's accountToken field must match the token the app now caches, so the change
        // is reflected in the app-wide cache.
        assertEquals(change.accountToken, AccountManager.getInstance(app).getCachedToken());
        api.login(name, "secret2", app.getPackageName());
    }

    public static String newPhone() {
        // The remainder mod 90000000 plus 10000000 lies in 10000000..99999999, so every number has
        // 11 digits; for example 123456789 gives "13843456789".
        return "138" + (10000000 + System.nanoTime() % 90000000);
    }

    /** The newest SMS in the inbox, where the server's texts arrive. */
    static String lastSms(Context context) {
        try (Cursor c = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[] {"body"}, null, null, "date desc")) {
            // An empty inbox yields an empty string, so startsWith checks simply stay false
            // instead of failing on null.
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    @Test
    public void phoneRegistrationReadsTheSmsCode() throws Exception {
        String phone = newPhone();
        LoginActivity login = open(new Intent(), LoginActivity.class);
        // The register button on the login screen starts phone verification, which follows with
        // the fast registration screen.
        login.findViewById(R.id.login_register_btn).performClick();
        VerifyPhoneActivity verify = follow(login, VerifyPhoneActivity.class);
        type(verify, R.id.input_phone_no, phone);
        ((CheckBox) verify.findViewById(R.id.fast_user_agreement_checkbox)).setChecked(true);
        verify.findViewById(R.id.input_phone_ok).performClick();
        FastRegisterActivity fast = follow(verify, FastRegisterActivity.class);
        type(fast, R.id.fast_register_password, "secret1");
        type(fast, R.id.fast_register_confirm_password, "secret1");
        fast.findViewById(R.id.fast_register).performClick();
        FastRegCompleteActivity done = follow(fast, FastRegCompleteActivity.class);
        String name = AccountManager.getInstance(done).getAccountName();
        assertEquals(name, shown(done, R.id.fast_reg_complete_account));
        // The server must link the typed phone to the name the app reports as signed in.
        assertEquals(phone, AccountApi.getInstance(done).getPhoneNumber(name));
    }

    @Test
    public void recoveredPasswordWorksForTheNextSignIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountApi api = AccountApi.getInstance(app);
        String phone = newPhone();
        // Sent before registering, so the register call below has a code for this phone.
        api.sendVerifyCode(phone, "123456");
        // The first element of getAccountInfo is used as the account name for the login screen.
        String name = api.getAccountInfo(api.register(phone, "secret1", app.getPackageName()).token)[0];
        LoginActivity login = open(new Intent().putExtra("account_name", name), LoginActivity.class);
        login.findViewById(R.id.retrieve_password).performClick();
        RetrievePasswordActivity retrieve = follow(login, RetrievePasswordActivity.class);
        retrieve.findViewById(R.id.button_get_code).performClick();
        // Waits until the progress dialog has been replaced by the next alert, whose positive
        // button confirms sending the code.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> lastSms(app).startsWith("Your password recovery code is "));
        // Strips every non-digit, so a body such as "Your password recovery code is 4821" leaves
        // "4821".
        type(retrieve, R.id.recover_code_box, lastSms(app).replaceAll("\\D", ""));
        type(retrieve, R.id.new_password, "secret2");
        type(retrieve, R.id.new_confirm_password, "secret2");
        retrieve.findViewById(R.id.finish_and_login).performClick();
        await(retrieve::isFinishing);
        assertEquals(name, AccountManager.getInstance(app).getAccountName());
        // As in the other login checks, only a thrown exception fails this step.
        api.login(name, "secret2", app.getPackageName());
    }
}
