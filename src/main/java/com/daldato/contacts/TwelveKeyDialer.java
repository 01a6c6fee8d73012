/*
 * Hosts the twelve-key dialer fragment declared in its layout. Key presses go to the fragment
 * before the default handling, and activity results go to StarredContactPopup before the default
 * handling. Stats tracking follows the same construct, create, destroy and finalize pattern as the
 * other activities.
 */
package com.daldato.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

public class TwelveKeyDialer extends FragmentActivity {
    public TwelveKeyDialer() {
        ActivityStatsTracker.getInstance().onStart(TwelveKeyDialer.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatsTracker.getInstance().onResume(TwelveKeyDialer.this);

        // Must come before setContentView, or the framework rejects the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.twelve_key_dialer_fragment_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStatsTracker.getInstance().onPause(TwelveKeyDialer.this);
    }

    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(TwelveKeyDialer.this);
        super.finalize();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The fragment is found by its id from the layout. If it returns true the key is consumed;
        // otherwise the activity's default handling runs.
        TwelveKeyDialerFragment fragment = (TwelveKeyDialerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.twelve_key_dialer_fragment);
        return fragment.handleKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup sees every result first, and super then dispatches it as well, so fragments
        // that started requests still receive their results.
        StarredContactPopup.handleActivityResult(this, requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }
}
