/*
 * Shows the switch-screen guide and reports construction, creation, destruction and finalization
 * to ActivityStatsTracker, as the other activities here do.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Guide screen that closes when its mask is touched.
 */
public class SwitchScreenGuideActivity extends Activity implements View.OnTouchListener {
    /**
     * The tracker's onStart is called at construction, onResume in onCreate, onPause in onDestroy,
     * and onStop only when the object is finalized.
     */
    public SwitchScreenGuideActivity() {
        ActivityStatsTracker.getInstance().onStart(SwitchScreenGuideActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatsTracker.getInstance().onResume(SwitchScreenGuideActivity.this);

        setContentView(R.layout.switch_screen_layout);
        findViewById(R.id.switch_srceen_guide_mask).setOnTouchListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStatsTracker.getInstance().onPause(SwitchScreenGuideActivity.this);
    }

    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(SwitchScreenGuideActivity.this);
        super.finalize();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Returning true consumes the touch on the mask. A touch reported for any other view
        // returns false and is not consumed.
        switch (view.getId()) {
        case R.id.switch_srceen_guide_mask:
            finish();
            return true;
        }

        return false;
    }
}
