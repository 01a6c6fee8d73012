package com.daldato.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ReportServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /** Settings, feedback: an empty text is not sent, a text reaches the feedback server. */
    @Test
    public void feedbackTextReachesTheServerAndAnEmptyOneIsNotSent() throws Exception {
        StandIns.install();
        ContactsSettingsActivity settings = Robolectric.buildActivity(ContactsSettingsActivity.class).setup().get();
        for (String text : new String[] { "", "Fast" }) {
            settings.findViewById(R.id.feedback).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.freed_back_edit)).setText(text);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // the dialog hands the click to its listener through the main looper
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the first feedback the server got is the second one
        assertTrue(ReportServer.await("/api/feedback", "text=").endsWith("text=Fast"));
    }
}
