/*
 * Shows the welcome layout, sends virtual_click_btn clicks to WelcomeBackClickListener and closes
 * with a slide animation on back, while a static flag tells other code whether a welcome screen is
 * active.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.daldato.contacts.widget.TileFlowIndicator;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity implements View.OnTouchListener {
    private TileFlowIndicator indicator = null;
    private ViewPagerAdapter flowAdapter = null;

    /**
     * Static, so all instances share it: it starts true, is set true again on create and resume,
     * and becomes false after any onDestroy.
     */
    private static boolean active = true;

    public WelcomeActivity() {
        super();

        // Stats calls are shifted: construction reports onStart, onCreate onResume, onDestroy
        // onPause and finalize onStop.
        ActivityStatsTracker.getInstance().onStart(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatsTracker.getInstance().onResume(this);
        setContentView(R.layout.welcome_layout);

        findViewById(R.id.welcome_layout);
        findViewById(R.id.virtual_click_btn).setOnClickListener(new WelcomeBackClickListener(this));

        active = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStatsTracker.getInstance().onPause(this);
        active = false;
    }

    @Override
    protected void finalize() throws Throwable {
        ActivityStatsTracker.getInstance().onStop(this);
        super.finalize();
    }

    @Override
    public void onBackPressed() {
        finishWithSlide();
    }

    private void finishWithSlide() {
        finish();
        // Called after finish, so closing uses no enter animation and slide_left as the exit.
        overridePendingTransition(0, R.anim.slide_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    public static boolean isActive() {
        return active;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on any view that uses this as its listener.
        return true;
    }

}
