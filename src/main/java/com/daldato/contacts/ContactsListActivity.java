package com.daldato.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

/**
 * Hosts ContactsListFragment: the Contacts tab, the pickers other screens start for a result and
 * the group member editor. ContactsSearchActivity is the same list in search mode.
 */
public class ContactsListActivity extends FragmentActivity {

    public static class ContactsSearchActivity extends ContactsListActivity {
    }

    public ContactsListActivity() {
        ActivityStatsTracker.getInstance().onStart(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatsTracker.getInstance().onResume(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts_list_activity);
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
     * Called by the search box before the input method: Back clears typed text first.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        ContactsListFragment fragment = (ContactsListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contacts_list_fragment);
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(fragment.getSearchText())) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                fragment.mSearchEdit.setText("");
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // As on the other tabs, Back left over goes to the launcher, which moves the task back.
        if (keyCode == KeyEvent.KEYCODE_BACK && getParent() instanceof DialtactsActivity
                && ((DialtactsActivity) getParent()).handleBackPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        StarredContactPopup.handleActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
