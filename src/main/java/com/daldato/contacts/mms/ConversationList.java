/*
 * Hosts the conversation list fragment in a window without a title bar. Key presses go to that
 * fragment first, and activity results go to StarredContactPopup before normal dispatch. Stats
 * tracking follows the object's lifetime: start at construction, resume in onCreate, pause in
 * onDestroy and stop at finalization.
 */
package com.daldato.contacts.mms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.daldato.contacts.R;
import com.daldato.contacts.ActivityStatsTracker;

public class ConversationList extends FragmentActivity {

    public ConversationList() {
        ActivityStatsTracker.getInstance().onStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatsTracker.getInstance().onResume(this);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conversation_list_fragment_layout);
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

    /**
     * As on the dial pad's tab, the fragment gets first chance at each key (Back: its drawer, then
     * the launcher).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.conversation_list_fragment);
        // onKey receives a null view; a true return consumes the key, and otherwise the activity's
        // default key handling runs.
        return fragment.onKey(null, keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // StarredContactPopup sees every result first; super still runs afterwards, so
        // FragmentActivity can deliver results for requests that fragments started.
        com.daldato.contacts.StarredContactPopup.handleActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
