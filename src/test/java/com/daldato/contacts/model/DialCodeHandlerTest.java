package com.daldato.contacts.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.daldato.contacts.CCDFActivity;
import com.daldato.contacts.util.PluginChecker;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.IccProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class DialCodeHandlerTest {

    /** The plugin app's status row: 1 means enabled. */
    public static class PluginStatusProvider extends ContentProvider {
        /**
         * Every query returns a single row with status 1, whatever the URI or selection.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"status"});
            c.addRow(new Object[] {1});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * A fresh activity is set up for each test instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** PluginChecker keeps the plugin's status for the process; each test asks again. */
    @After
    public void forgetPluginStatus() throws Exception {
        // Without this reset, the status cached in one test would carry over into the next.
        Field queried = PluginChecker.class.getDeclaredField("pluginQueried");
        queried.setAccessible(true);
        queried.setBoolean(null, false);
    }

    private String shownMessage() {
        // Reads the text view of the most recent alert dialog, so it must be called right after
        // the dial that showed it.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message))
                .getText().toString();
    }

    @Test
    public void codesBroadcastShowOrStartWhatTheyName() {
        // The "*#*#<digits>#*#*" form is broadcast as a secret code, and the digits become the
        // host of the data URI.
        assertTrue(DialCodeHandler.dial(activity, "*#*#4636#*#*"));
        Intent secret = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.provider.Telephony.SECRET_CODE", secret.getAction());
        assertEquals("android_secret_code://4636", secret.getDataString());

        // The first-use time is set 84 hours back; 84 / 24 = 3.5 days, and the message reports 3.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("key_first_blood", System.currentTimeMillis() - 84L * 3600 * 1000).commit();
        assertTrue(DialCodeHandler.dial(activity, "*#00#"));
        assertEquals("You have used Contacts for 3 days.", shownMessage());

        // This code starts CCDFActivity but still returns false.
        assertFalse(DialCodeHandler.dial(activity, "*#2233#"));
        assertEquals(CCDFActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Without the plugin no SIM entry is looked up.
        assertFalse(DialCodeHandler.dial(activity, "2#"));
    }

    @Test
    public void withThePluginCodesStayHandledAndAnIndexLooksUpTheSim() {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.dianxin.plugin.contacts";
        shadowOf(activity.getPackageManager()).installPackage(plugin);
        // The status provider is registered under the plugin's package name as its authority.
        Robolectric.setupContentProvider(PluginStatusProvider.class, plugin.packageName);
        Robolectric.setupContentProvider(IccProviderStandIn.class, "icc");

        assertTrue(DialCodeHandler.dial(activity, "*#08#"));
        // The version text comes from the app's own package info as the test environment reports
        // it.
        assertEquals("Version name: 1.0\nVersion code: 1", shownMessage());

        // With the plugin, a number followed by # is handled as a SIM entry index.
        assertTrue(DialCodeHandler.dial(activity, "2#"));
        // The SIM query's answer closes the progress dialog it opened.
        ProgressDialog lookup = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(lookup).hasBeenDismissed());
    }
}
