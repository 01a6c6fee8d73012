/*
 * Builds the header from the contact lookup and the number's location, then starts an asynchronous
 * call-log query whose rows arrive through updateAdapter. The clear, confirm and cancel buttons
 * switch the bottom panel with a two-step 3D turn. Confirming starts an asynchronous delete of the
 * contact's number.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.contacts.mms.ContactInfo;
import com.daldato.contacts.util.FixedPhoneUtils;
import com.daldato.contacts.widget.Rotate3dAnimation;

import java.util.ArrayList;

/**
 * The calls of one number (extra "number"), newest first and grouped by day, with a bottom panel
 * that clears them after a confirmation.
 */
public class CallLogDetailActivity extends Activity implements View.OnClickListener {
    static final String[] projection = {CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE};
    /**
     * Serves as both the animation length and the delay before the panel swap, so the swap comes
     * as the first turn ends.
     */
    private static final long PANEL_ROTATE_TIME = 300;

    /**
     * Static, so each new instance's onCreate replaces it, and the delete in onClick reads
     * whichever value was set last.
     */
    static ContactInfo contactInfo;

    View normalBottomPanel;
    View confirmEmptyPanel;
    private View bottomPanel;
    private CallLogDetailAdapter adapter;
    private CallLogQueryHandler queryHandler;
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.call_log_detail_activity);
        number = getIntent().getStringExtra("number");
        contactInfo = ContactInfo.lookup(this, number);
        ((TextView) findViewById(R.id.call_detail_name)).setText(contactInfo.getDisplayName());
        // With no location found only the number is shown; otherwise two spaces separate the
        // number and the location.
        String location = FixedPhoneUtils.lookupName(this, number, true, true, true);
        ((TextView) findViewById(R.id.call_detail_number)).setText(location == null ? number : number + "  " + location);

        adapter = new CallLogDetailAdapter(this, this, R.layout.call_log_detail_item);
        ((ListView) findViewById(android.R.id.list)).setAdapter(adapter);
        bottomPanel = findViewById(R.id.call_detail_bottom);
        normalBottomPanel = findViewById(R.id.call_detail_normal_panel);
        confirmEmptyPanel = findViewById(R.id.call_detail_confirm_panel);
        findViewById(R.id.call_detail_clear).setOnClickListener(this);
        findViewById(R.id.call_detail_confirm_clear).setOnClickListener(this);
        findViewById(R.id.call_detail_cancel_clear).setOnClickListener(this);

        queryHandler = new CallLogQueryHandler(this);
        // No selection or arguments are passed, so the provider is asked for all calls in its
        // default sort order.
        queryHandler.startQuery(1, null, CallLog.Calls.CONTENT_URI, projection, null, null,
                CallLog.Calls.DEFAULT_SORT_ORDER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_detail_clear:
                // Mode 2 brings up the confirm panel and mode 1 returns to the normal one.
                togglePanel(2);
                break;
            case R.id.call_detail_cancel_clear:
                togglePanel(1);
                break;
            case R.id.call_detail_confirm_clear:
                // Deletes every call whose number exactly equals contactInfo's number; the panel
                // is not turned back here.
                queryHandler.startDelete(1, null, CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?",
                        new String[]{contactInfo.getNumber()});
                break;
            default:
                break;
        }
    }

    /**
     * Turns the bottom panel away, then lets a CallLogViewToggler swap the panels and turn it back.
     */
    private void togglePanel(int mode) {
        // Accelerates into the edge-on 90-degree position, where the panel can't be seen while the
        // panels are swapped.
        rotatePanel(0, 90, new AccelerateInterpolator(), null, true);
        bottomPanel.postDelayed(new CallLogViewToggler(this, mode), PANEL_ROTATE_TIME);
    }

    final void rotatePanel(float fromDegrees, float toDegrees, Interpolator interpolator,
            Animation.AnimationListener listener, boolean reverse) {
        // The pivot is the panel's centre, taken from its size at the time of the call, so the
        // panel has to be laid out by then.
        Rotate3dAnimation animation = new Rotate3dAnimation(fromDegrees, toDegrees, bottomPanel.getWidth() / 2f,
                bottomPanel.getHeight() / 2f, 300f, reverse);
        animation.setDuration(PANEL_ROTATE_TIME);
        animation.setInterpolator(interpolator);
        animation.setAnimationListener(listener);
        bottomPanel.startAnimation(animation);
    }

    /**
     * Called from the loader thread; the list is changed on the UI thread.
     */
    final void updateAdapter(final ArrayList items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing first makes each delivery replace the list instead of adding to it.
                adapter.clear();
                adapter.addAll(items);
            }
        });
    }
}
