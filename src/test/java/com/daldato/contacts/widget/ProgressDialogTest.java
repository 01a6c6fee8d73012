/*
 * Checks under Robolectric that a ProgressDialog built for a ProgressReporter follows it: advance
 * updates the number label through the reporter's tag, and finish closes the dialog and calls the
 * end listener with its two flags.
 */
package com.daldato.contacts.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.daldato.contacts.model.ProgressReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogTest {

    /** A reporter's progress shows as "n/max"; its finish closes the dialog and reaches the end listener. */
    @Test
    public void reporterDrivesDialogToItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressReporter reporter = new ProgressReporter();
        ProgressDialog dialog = ProgressDialog.showCallbackProgressDialog(activity, "backup", reporter);
        // The lambda can only capture effectively final locals, so its results go into an array:
        // slot 0 records the call, slot 1 success and slot 2 cancelled.
        final boolean[] end = new boolean[3];
        dialog.setEndListener((success, cancelled) -> {
            end[0] = true;
            end[1] = success;
            end[2] = cancelled;
        });
        reporter.setTag("%d/%d", false);
        reporter.advance(3, 10);
        // Idling the main looper runs what was posted to it, so the label has been updated before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag acts as the format for the two values, so advance(3, 10) shows "3/10".
        assertEquals("3/10", dialog.progressNumber.getText().toString());

        reporter.finish(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("[true, true, false]", java.util.Arrays.toString(end));
    }
}
