/*
 * Shows a full-screen guide without a title bar; PersonalCardFragment starts it the first time it
 * resumes. The first touch plays the zoom_exit animation on the guide layout, with
 * PersonalCardGuideAnimationListener receiving its events. onPause clears the animation and
 * re-arms the touch. The stats tracker is called from the constructor, onCreate, onDestroy and
 * finalize.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class PersonalCardGuideActivity extends Activity {

    /**
     * Guards against starting the exit animation twice; onPause resets it, so a touch after
     * returning can start it again.
     */
    private boolean animationStarted = false;

    public PersonalCardGuideActivity() {
        ActivityStatsTracker.getInstance().onStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatsTracker.getInstance().onResume(this);
        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personal_card_guide);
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

    private void startExitAnimation() {
        Animation testAnimation = AnimationUtils
                .loadAnimation(this, R.anim.zoom_exit);
        Animation.AnimationListener animationListener = new PersonalCardGuideAnimationListener(this);
        testAnimation.setAnimationListener(animationListener);
        findViewById(R.id.personal_card_guide_layout).startAnimation(testAnimation);
    }

    @Override
    protected void onPause() {
        findViewById(R.id.personal_card_guide_layout).setAnimation(null);
        animationStarted = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Handler h = new Handler();
        // A delay of 0 still defers the runnable to a later pass of the main looper, after
        // onResume has returned.
        h.postDelayed(new PersonalCardGuideStartRunnable(this), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!animationStarted) {
            animationStarted = true;
            startExitAnimation();
        }
        return super.onTouchEvent(event);
    }

}
