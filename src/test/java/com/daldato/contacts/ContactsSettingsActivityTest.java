package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static com.daldato.contacts.ContactsFixture.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.account.AccountManager;
import com.daldato.account.activity.AccountJobsTest;
import com.daldato.account.activity.ChangePasswordActivity;
import com.daldato.account.api.AccountApi;
import com.daldato.appupdate.UpdateManager;
import com.daldato.contacts.mms.ComposeMessageActivity;
import com.daldato.contacts.mms.MmsPreferenceActivity;
import com.daldato.contacts.widget.AlertDialog;

import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.TlsTestRunner;
import standin.UpdateServer;

@RunWith(TlsTestRunner.class)
public class ContactsSettingsActivityTest {
    @Before
    public void setUp() {
        StandIns.install();
    }

    /**
     * Takes the next started activity recorded for the screen, so each call consumes one intent;
     * it throws if the row started nothing.
     */
    private static String startedBy(Activity screen, int row) {
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Signed out the account frame offers "sign in"; an account chosen there shows its name and the backup
     * advice (none on the server, then low battery first), until it signs out in account settings.
     */
    @Test
    public void signInShowsTheAccountAndSignOutOffersSignInAgain() throws Exception {
        String name = AccountJobsTest.newName();
        AccountApi api = AccountApi.getInstance(RuntimeEnvironment.getApplication());
        api.register(name, "secret1");
        // once used on this phone, so the account list can sign it in without its password
        api.login(name, "secret1", RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<ContactsSettingsActivity> controller =
                Robolectric.buildActivity(ContactsSettingsActivity.class).setup();
        ContactsSettingsActivity settings = controller.get();
        TextView signIn = settings.findViewById(R.id.account_frame_login_button);
        // Signed out, the frame shows the sign-in button, and the advice is the two-part
        // not-signed-in text.
        assertTrue(signIn.isShown());
        assertEquals("Sign in", signIn.getText().toString());
        TextView advice = settings.findViewById(R.id.account_backup_advise_text_content);
        assertEquals(settings.getString(R.string.backup_advise_not_login_1)
                + settings.getString(R.string.backup_advise_not_login_2), advice.getText().toString());

        signIn.performClick();
        // The account list arrives as the app's own dialog class once accounts are loaded.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView accounts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks only the row whose text is the new account's name.
        for (int i = 0; i < accounts.getCount(); i++) {
            if (name.equals(accounts.getItemAtPosition(i))) {
                accounts.performItemClick(null, i, i);
            }
        }
        TextView account = settings.findViewById(R.id.account_frame_mobile_number);
        await(() -> account.isShown() && name.equals(account.getText().toString()));
        assertTrue(!signIn.isShown());
        String neverBackedUp = settings.getString(R.string.backup_advise_no_back_1);
        // The new account has never backed up, so the advice turns to the no-backup text.
        await(() -> neverBackedUp.equals(advice.getText().toString()));
        // Level 5 of scale 100 is 5 percent, which switches the advice to its low-power text and
        // disables the left advice button.
        settings.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 5).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(advice.getText().toString().startsWith(settings.getString(R.string.backup_advise_power_low_1)));
        assertTrue(!settings.findViewById(R.id.account_backup_advise_left_button).isEnabled());

        // The class that the logged-in row starts is used to build the intent that opens account
        // settings directly.
        Intent open = new Intent().setClassName(settings, startedBy(settings, R.id.account_status_logined_rt));
        AccountSettingsActivity accountSettings = Robolectric.buildActivity(AccountSettingsActivity.class, open)
                .setup().get();
        accountSettings.findViewById(R.id.change_password_layout).performClick();
        Intent[] next = new Intent[1];
        // The assignment inside the wait keeps the first intent found, because reading the next
        // started activity removes it.
        await(() -> (next[0] = shadowOf(accountSettings).getNextStartedActivity()) != null);
        assertEquals(ChangePasswordActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(name, next[0].getStringExtra("account_name"));

        accountSettings.findViewById(R.id.sign_out_layout).performClick();
        // Sign-out asks for confirmation; confirming finishes account settings, clears the cached
        // token and broadcasts the logout.
        confirm();
        assertTrue(accountSettings.isFinishing());
        assertNull(AccountManager.getInstance(settings).getCachedToken());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.daldato.account.intent.ACCOUNT_LOGOUT", sent.get(sent.size() - 1).getAction());
        // Pausing and resuming lets the settings screen re-read the signed-out state.
        controller.pause().resume();
        assertTrue(signIn.isShown());
        assertTrue(!account.isShown());
    }

    /** Each settings row opens its screen; check update tells that this version is the latest. */
    @Test
    public void eachRowOpensItsScreen() throws Exception {
        // The phone-state permission is granted before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        UpdateManager.getInstance(RuntimeEnvironment.getApplication())
                .setServerUrl(new URL("http://push.appserver.example:9080/api/apps"));
        ContactsSettingsActivity settings = Robolectric.buildActivity(ContactsSettingsActivity.class).setup().get();
        assertEquals(DialerSettingSubActivity.class.getName(), startedBy(settings, R.id.dialer_setting));
        assertEquals(ContactsSettingSubActivity.class.getName(), startedBy(settings, R.id.contacts_setting));
        assertEquals(MmsPreferenceActivity.class.getName(), startedBy(settings, R.id.sms_setting));
        assertEquals(PersonalCardSettingsActivity.class.getName(), startedBy(settings, R.id.card_settings));
        assertEquals(HelpActivity.class.getName(), startedBy(settings, R.id.help));
        assertEquals(AboutActivity.class.getName(), startedBy(settings, R.id.about));
        // Recommend starts the message composer prefilled with the recommendation text.
        settings.findViewById(R.id.recommend).performClick();
        Intent recommend = shadowOf(settings).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), recommend.getComponent().getClassName());
        assertEquals(settings.getString(R.string.recommend_content), recommend.getStringExtra("sms_body"));

        UpdateServer.place(settings.getPackageName(), 1, "1.0", "", 1);
        settings.findViewById(R.id.check_update).performClick();
        String latest = settings.getString(R.string.no_update);
        await(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The start page chosen in contacts settings (opened from the launcher) is shown and kept. */
    @Test
    public void chosenStartPageIsKept() {
        // The main screen is created from the launcher entry intent before contacts settings is
        // opened.
        Intent entry = new Intent(Intent.ACTION_MAIN)
                .setClassName(RuntimeEnvironment.getApplication(), "com.daldato.contacts.DialtactsEntryActivity");
        Robolectric.buildActivity(DialtactsActivity.class, entry).create();
        ContactsSettingSubActivity sub = Robolectric.buildActivity(ContactsSettingSubActivity.class).setup().get();
        sub.findViewById(R.id.contacts_default_page).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        confirm();
        assertEquals("Messages", ((TextView) sub.findViewById(R.id.default_page_name)).getText().toString());

        // A fresh instance reads the stored choice, showing it was kept.
        ContactsSettingSubActivity again = Robolectric.buildActivity(ContactsSettingSubActivity.class).setup().get();
        assertEquals("Messages", ((TextView) again.findViewById(R.id.default_page_name)).getText().toString());
    }
}
