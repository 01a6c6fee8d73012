package com.daldato.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.contacts.util.PrefsFileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialerSettingSubActivityTest {
    @Test
    public void ipDialingTakesTheCarrierPrefixOfMyNumber() {
        DialerSettingSubActivity activity = Robolectric.buildActivity(DialerSettingSubActivity.class).setup().get();
        activity.findViewById(R.id.key_enable_ip_dialer).performClick();
        assertTrue(PrefsFileStore.getBoolean(activity, "key_enable_ip_dialer", false));
        assertTrue(activity.findViewById(R.id.key_local_phone_number).isEnabled());

        activity.findViewById(R.id.key_local_phone_number).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_to_edit)).setText("13917001234");
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("17951", PrefsFileStore.getString(activity, "key_ip_dialer_prefix", ""));
        assertEquals("17951", ((TextView) activity.findViewById(R.id.ip_dialer_prefix)).getText().toString());
        assertEquals(" 上海移动", ((TextView) activity.findViewById(R.id.phone_operator)).getText().toString());
    }
}
