/*
 * Tests the new-message popup with two received messages from one sender: one is answered by reply
 * and the other is deleted. Messages come in through SmsReceiverServiceTest helpers, and their
 * started activity intents drive the popup, the second arriving as a new intent while paused.
 * turnPanels plays the bottom panel animations to their ends, so the panel each button switches to
 * becomes visible.
 */
package com.daldato.contacts.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;

import com.daldato.contacts.R;
import com.daldato.contacts.mms.ui.NewMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewMessageActivityTest {
    private final Application app = ComposeMessageActivityTest.messagesApp();

    /** Plays the bottom panel's turns to their ends. */
    private static void turnPanels(NewMessageActivity popup) {
        // Up to three rounds, so an animation started when the previous one ends is also played.
        // Each unfinished animation is initialized with the panel size and a 480 by 800 parent,
        // then sampled at the current time and at the current time plus its duration to reach its
        // end. The main looper is drained so end callbacks run.
        View panel = popup.findViewById(R.id.new_message_dialog_bottom_panel_container);
        for (int i = 0; i < 3; i++) {
            Animation turn = panel.getAnimation();
            if (turn != null && !turn.hasEnded()) {
                turn.initialize(panel.getWidth(), panel.getHeight(), 480, 800);
                long now = AnimationUtils.currentAnimationTimeMillis();
                turn.getTransformation(now, new Transformation());
                turn.getTransformation(now + turn.getDuration(), new Transformation());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void popupRepliesAndDeletes() throws Exception {
        SmsReceiverServiceTest.receive(app, SmsReceiverServiceTest.deliverPdu("5551234", "Dinner at eight"));
        Intent first = shadowOf(app).getNextStartedActivity();
        SmsReceiverServiceTest.receive(app, SmsReceiverServiceTest.deliverPdu("5551234", "Or at nine?"));
        Intent second = shadowOf(app).getNextStartedActivity();
        ActivityController<NewMessageActivity> controller =
                Robolectric.buildActivity(NewMessageActivity.class, first).setup();
        // The second message arrives through onNewIntent between pause and resume, as it would
        // while the popup is already open.
        controller.pause().newIntent(second).resume();
        NewMessageActivity popup = controller.get();

        popup.findViewById(R.id.new_message_dialog_reply_switch).performClick();
        turnPanels(popup);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.new_message_dialog_bottom_panel_reply).getVisibility());
        ((EditText) popup.findViewById(R.id.new_message_dialog_text_editor)).setText("Nine is fine");
        popup.findViewById(R.id.new_message_dialog_reply_btn).performClick();
        // The send parameters are read from the SmsManager shadow only after runService, so the
        // reply has gone out by then.
        SmsReceiverServiceTest.runService(app);
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault())
                .getLastSentMultipartTextMessageParams();
        assertEquals("5551234", sent.getDestinationAddress());
        assertEquals("Nine is fine", sent.getParts().get(0));

        // the answered message leaves the popup, the first one is shown again
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        turnPanels(popup);
        popup.findViewById(R.id.new_message_dialog_delete_btn).performClick();
        turnPanels(popup);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.new_message_dialog_bottom_panel_delete).getVisibility());
        popup.findViewById(R.id.new_message_dialog_confirm_delete_btn).performClick();

        // Only "Or at nine?" is left in the inbox: the reply answered the second message, and the
        // delete removed the first, which was shown again afterwards; the reply itself adds no
        // inbox row.
        Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" },
                null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Or at nine?", c.getString(0));
        c.close();
        // With both messages handled, the popup finishes.
        assertTrue(popup.isFinishing());
    }
}
