/*
 * Adds two common messages through add_new_message, answering each prompt with a text, then taps
 * the first row and answers with a replacement. After the controller is paused,
 * MessageStore.loadMessages must return the edited first message followed by the second, in the
 * order they were added.
 */
package com.daldato.contacts;

import static com.daldato.contacts.ContactsFixture.answer;
import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.daldato.contacts.mms.MessageStore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EditCommonMessageActivityTest {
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
        // Tapping a row opens its edit prompt; the new text replaces that message in place rather
        // than adding one.
        rows.getChildAt(0).performClick();
        answer("Running late");
        // pause() stands for leaving the screen, and the stored list is read only after it.
        controller.pause();

        assertEquals(Arrays.asList("Running late", "Call me later"), MessageStore.loadMessages(screen));
    }
}
