/*
 * Shows the bundled help page in a WebView, choosing the page by the device language. Lifecycle
 * stages are reported to ActivityStatsTracker one step off from the usual callbacks: construction
 * reports start, onCreate reports resume, onDestroy reports pause, and finalization reports stop.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

public class HelpActivity extends Activity {

    public HelpActivity() {
        ActivityStatsTracker.getInstance().onStart(this);
    }

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatsTracker.getInstance().onResume(this);

        // no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_about_web);
        webView = (WebView) findViewById(R.id.webview);
        final WebSettings settings = webView.getSettings();
        // Zoom is turned off, so the page shows at its own scale.
        settings.setSupportZoom(false);
        webView.loadUrl(getHelpUrl());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStatsTracker.getInstance().onPause(this);
    }

    // it's called by garbage collector
    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(this);
        super.finalize();
    }

    public String getHelpUrl() {
        // Only the language code is checked: "zh" gets the Chinese page, and any other language
        // falls back to English.
        String lan = Locale.getDefault().getLanguage();
        if ("zh".equals(lan))
            return "file:///android_asset/help_about_zh.html";
        return "file:///android_asset/help_about_en.html";
    }
}
