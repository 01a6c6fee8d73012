/*
 * Checks that HelpActivity loads the help asset that matches the default locale. helpPageIn
 * switches the JVM default locale, builds the activity and reads the URL its WebView last loaded.
 */
package com.daldato.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    /**
     * Captured when the test instance is made, before any test changes the default, so
     * restoreLocale can undo each Locale.setDefault done by helpPageIn.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private String helpPageIn(Locale l) throws Exception {
        Locale.setDefault(l);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String url = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        // Strips the asset URL prefix and opens the rest, so a URL naming a missing asset throws
        // instead of passing.
        help.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    /** The help page is the asset of the locale's language, English for any other language. */
    @Test
    public void helpLoadsThePageOfTheLocale() throws Exception {
        assertEquals("file:///android_asset/help_about_zh.html", helpPageIn(Locale.CHINA));
        assertEquals("file:///android_asset/help_about_en.html", helpPageIn(Locale.GERMANY));
    }
}
