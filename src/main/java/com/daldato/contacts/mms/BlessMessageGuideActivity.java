/*
 * Shows a full-screen guide layout without a title bar that closes on any touch. Activity-stats
 * events follow the object's lifetime, not the same-named callbacks: onStart fires at
 * construction, onResume in onCreate, onPause in onDestroy and onStop at finalization.
 */
package com.daldato.contacts.mms;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;

import com.daldato.contacts.R;
import com.daldato.contacts.ActivityStatsTracker;

public class BlessMessageGuideActivity extends Activity {
    public BlessMessageGuideActivity() {
        ActivityStatsTracker.getInstance().onStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatsTracker.getInstance().onResume(this);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bless_msg_guide_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStatsTracker.getInstance().onPause(this);
    }

    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(this);
        super.finalize();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Handler is bound to the main thread, so even a zero delay defers
        // GuideDismissRunnable until after the current message, once resume has finished.
        new Handler().postDelayed(new GuideDismissRunnable(this), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event closes the guide and is consumed.
        finish();
        return true;
    }
}
