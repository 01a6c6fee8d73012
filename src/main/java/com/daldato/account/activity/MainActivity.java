package com.daldato.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.daldato.contacts.R;

/**
 * The entry activity of login; a background task decides what to do next.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Display a mask while the background task runs

        setContentView(R.layout.mask);

        new MainRouteTask(this).execute();
    }

    /**
     * Finishes on any result from any request, so this entry screen closes once an activity
     * started for a result returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
    }
}
