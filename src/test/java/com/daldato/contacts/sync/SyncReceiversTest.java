package com.daldato.contacts.sync;

import static com.daldato.account.activity.AccountJobsTest.await;
import static com.daldato.account.activity.AccountJobsTest.signInNewAccount;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.daldato.contacts.matchv2.MatchProvider2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.PimSyncServer;
import standin.ReportServer;
import standin.StandIns;
import standin.TlsTestRunner;

@RunWith(TlsTestRunner.class)
public class SyncReceiversTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIns.install();
    }

    private void receive(String body) {
        ContentValues sms = new ContentValues();
        sms.put("address", "10086");
        sms.put("body", body);
        sms.put("date", System.currentTimeMillis());
        sms.put("type", 1);
        app.getContentResolver().insert(android.provider.Telephony.Sms.CONTENT_URI, sms);
    }

    private static boolean kept(String account, String body) {
        for (JSONObject sms : PimSyncServer.smsOf(account).values()) {
            if (body.equals(sms.optString("body"))) {
                return true;
            }
        }
        return false;
    }

    /** The system starts the app's providers with its process; the search provider starts the sync. */
    private void startApp() {
        app.getContentResolver().acquireContentProviderClient(MatchProvider2.AUTHORITY_URI.getAuthority());
    }

    /** A web SMS sent; the stats count it. */
    private void webSmsSent() throws InterruptedException {
        app.sendBroadcast(new Intent("com.daldato.contacts.intent.PIM_ACTION_SEND_SMS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ReportServer.await("/api/stats", "\"key\":\"key_web_sms_count\""));
    }

    /** Once a web SMS has turned SMS sync on, each SMS received reaches the sync server. */
    @Test
    public void smsReceivedReachesTheSyncServer() throws Exception {
        String name = signInNewAccount();
        startApp();
        webSmsSent();
        receive("first");
        await(() -> kept(name, "first"));
        // a change while a sync runs waits for the next one
        await(() -> !ReflectionHelpers.<Boolean>getStaticField(SyncStateManager.class, "syncing"));
        receive("second");
        await(() -> kept(name, "second"));
    }

    /** Signing in as another account turns SMS sync off until a web SMS of that account. */
    @Test
    public void anotherAccountTurnsSmsSyncOff() throws Exception {
        startApp();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        String first = signInNewAccount();
        await(() -> first.equals(prefs.getString("key_last_login_account", null))
                && prefs.contains("key_enable_sms_change"));
        webSmsSent();
        String second = signInNewAccount();
        await(() -> second.equals(prefs.getString("key_last_login_account", null))
                && !prefs.getBoolean("key_enable_sms_change", true));
    }
}
