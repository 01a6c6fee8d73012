/*
 * Tests the message settings screen on Robolectric. Choices made on one instance are read back
 * from a freshly built instance, and the custom checkboxes show their state right after setup. The
 * first test changes the notification switch, the signature and the notification toggle, then
 * checks each of them on the second screen.
 */
package com.daldato.contacts.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.contacts.widget.SettingItemCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MmsPreferenceActivityTest {

    @Test
    public void messageSettingsPersist() {
        MmsPreferenceActivity screen = Robolectric.buildActivity(MmsPreferenceActivity.class).setup().get();
        screen.findViewById(R.id.mms_notification_switch).performClick();
        screen.findViewById(R.id.enable_message_signature).performClick();
        // Enabling the signature opens a dialog whose text field and positive button set the
        // signature; idling lets the dialog's result be applied.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.freed_back_edit)).setText("Bye");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.mms_enable_notification).performClick();

        MmsPreferenceActivity again = Robolectric.buildActivity(MmsPreferenceActivity.class).setup().get();
        // With notifications turned off, the checkbox reads unchecked and the dependent switch is
        // disabled.
        assertFalse(((SettingItemCheckBox) again.findViewById(R.id.notification_enable_checkbox)).isChecked());
        assertFalse(again.findViewById(R.id.mms_notification_switch).isEnabled());
        assertTrue(((SettingItemCheckBox) again.findViewById(R.id.enable_message_signature)
                .findViewById(R.id.dialog_checkbox)).isChecked());
        // The signature line shows the current_signature label directly followed by the saved
        // text.
        assertEquals(again.getString(R.string.current_signature) + "Bye",
                ((TextView) again.findViewById(R.id.current_signature)).getText().toString());

        // Turning notifications back on shows the vibrate box checked.
        again.findViewById(R.id.mms_enable_notification).performClick();
        assertTrue(((SettingItemCheckBox) again.findViewById(R.id.vibrate_checkbox)).isChecked());
    }

    @Test
    public void checkBoxesShowTheirStateBeforeTheFirstDraw() {
        MmsPreferenceActivity screen = Robolectric.buildActivity(MmsPreferenceActivity.class).setup().get();
        SettingItemCheckBox box = (SettingItemCheckBox) screen.findViewById(R.id.notification_enable_checkbox);
        // Setup alone must give the box a size and the checked background drawable; clicking the
        // row swaps in the unchecked one.
        assertTrue(box.getWidth() > 0 && box.getHeight() > 0);
        assertEquals(R.drawable.setting_item_checked_normal, shadowOf(box.getBackground()).getCreatedFromResId());
        screen.findViewById(R.id.mms_enable_notification).performClick();
        assertEquals(R.drawable.setting_item_uncheck_normal, shadowOf(box.getBackground()).getCreatedFromResId());
    }
}
