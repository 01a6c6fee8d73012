/*
 * Full-screen host for the personal card fragment. Lifecycle points are reported to
 * ActivityStatsTracker under shifted names: construction as onStart, onCreate as onResume,
 * onDestroy as onPause and finalization as onStop. Key presses go to the fragment first, and
 * activity results go to StarredContactPopup before the default handling.
 */
package com.daldato.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

public class PersonalCardActivity extends FragmentActivity {

    public PersonalCardActivity() {
        super();

        ActivityStatsTracker.getInstance().onStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStatsTracker.getInstance().onResume(this);

        // Must precede setContentView, because window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personal_card_fragment_layout);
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

    /** As on the other tabs, the fragment gets first chance at each key (Back: drawer, details, launcher). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Relies on the layout holding this fragment; a missing fragment would make the onKey call
        // throw.
        PersonalCardFragment fragment = (PersonalCardFragment) getSupportFragmentManager()
                .findFragmentById(R.id.personal_card_fragment);
        return fragment.onKey(null, keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches StarredContactPopup whatever its request code, and the superclass
        // still handles it afterwards.
        StarredContactPopup.handleActivityResult(this, requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

}
