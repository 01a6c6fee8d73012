package com.daldato.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daldato.contacts.mms.MessageStore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditCommonMessageActivityTest {
    private static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.freed_back_edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Common messages added and edited on the screen are kept when it is left. */
    @Test
    public void addedAndEditedMessagesAreKept() {
        ActivityController<EditCommonMessageActivity> controller =
                Robolectric.buildActivity(EditCommonMessageActivity.class).setup();
        EditCommonMessageActivity screen = controller.get();
        screen.findViewById(R.id.add_new_message).performClick();
        answer("On my way");
        screen.findViewById(R.id.add_new_message).performClick();
        answer("Call me later");
        LinearLayout rows = screen.findViewById(R.id.common_messages_container);
        rows.getChildAt(0).performClick();
        answer("Running late");
        controller.pause();

        assertEquals(Arrays.asList("Running late", "Call me later"), MessageStore.loadMessages(screen));
    }
}
