/*
 * Clears missed-call state when launched, then either hands off to the dialer or opens the
 * recent-calls list. Each launch or new intent runs processStep. A nonzero
 * "remove_missed_calls_step" extra is forwarded to DialtactsActivity. Otherwise the count of new
 * missed calls decides whether recent calls are opened, and MissedCallRemoveHandler gets a message
 * either way. The static flags carry state across instances, and the activity finishes at once
 * when the plugin is enabled or else on the first touch.
 */
package com.daldato.contacts;

import android.app.ActivityGroup;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.view.MotionEvent;

import com.daldato.contacts.util.PluginChecker;

public class MissedCallRemoveActivity extends ActivityGroup {
    /**
     * Starts true and is cleared after cancelMissedCallsNotification succeeds or opening recent
     * calls fails; nothing here sets it back to true.
     */
    static boolean sStepHandled = true;
    /**
     * Set to true only after openRecentCalls has started the activity; it is never reset in this
     * class.
     */
    public static boolean sRecentCallsOpened = false;

    private Handler  stepHandler = new MissedCallRemoveHandler(this);
    /**
     * Records whether finish() was already called, so a later touch does not finish twice.
     */
    private boolean  finishedFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the plugin check, so forwarding and the handler message happen even when the
        // activity then finishes immediately.
        processStep();

        if (PluginChecker.isPluginEnabled(this)) {
            finish();
            finishedFlag = true;
        } else {
            finishedFlag = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that processStep reads the new step extra, not the one
        // from creation.
        setIntent(intent);

        processStep();

        if (PluginChecker.isPluginEnabled(this)) {
            finish();
            finishedFlag = true;
        } else {
            finishedFlag = false;
        }
    }

    private void processStep() {
        int step = getIntent().getIntExtra("remove_missed_calls_step", 0);

        // Short-circuit means the notification cancel is attempted only while sStepHandled is
        // still true.
        if (sStepHandled
                && TwelveKeyDialerFragment.cancelMissedCallsNotification()) {
            sStepHandled = false;
        }

        if (step != 0) {
            Intent i = new Intent(this, DialtactsActivity.class);
            i.putExtra("remove_missed_calls_step",
                    step);
            startActivity(i);
        } else {
            // A failed query returns -1, which takes the same path as zero new missed calls.
            int c = getMissedCallCount();
            if (c <= 0) {
                stepHandler.sendEmptyMessage(0);
            } else {
                if (!openRecentCalls()) {
                    sStepHandled = false;
                    stepHandler.sendEmptyMessage(0);
                } else {
                    // The 200 ms delay applies only when recent calls really opened; on failure
                    // the message is sent at once.
                    stepHandler.sendEmptyMessageDelayed(0, 200);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!finishedFlag) {
            finishedFlag = true;
            finish();
        }

        return super.onTouchEvent(event);
    }

    /**
     * Counts call-log rows of missed type still marked new, and returns -1 on a null cursor or any
     * exception; the finally block closes the cursor even on the early return.
     */
    private int getMissedCallCount() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[] { CallLog.Calls._ID },
                    CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE + " AND "
                            + CallLog.Calls.NEW + "!=0", null, null);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return -1;
    }

    /**
     * Targets an explicit component and returns true only if startActivity did not throw, for
     * example when that component is absent.
     */
    private boolean openRecentCalls() {
        boolean ret = false;
        try {
            Intent i = new Intent("com.android.phone.action.RECENT_CALLS");
            i.setClassName("com.android.contacts",
                    "com.android.contacts.RecentCallsListActivity");
            startActivity(i);

            sRecentCallsOpened = true;

            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
