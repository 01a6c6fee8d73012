/*
 * Checks IP dialing settings: a click on the enable item stores key_enable_ip_dialer as true and
 * enables the own-number item. Answering that item's prompt with a number makes the screen store a
 * dial prefix under key_ip_dialer_prefix and show both that prefix and an operator label taken
 * from the number.
 */
package com.daldato.contacts;

import static com.daldato.contacts.ContactsFixture.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daldato.contacts.util.PrefsFileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialerSettingSubActivityTest {
    @Test
    public void ipDialingTakesTheCarrierPrefixOfMyNumber() {
        DialerSettingSubActivity activity = Robolectric.buildActivity(DialerSettingSubActivity.class).setup().get();
        activity.findViewById(R.id.key_enable_ip_dialer).performClick();
        assertTrue(PrefsFileStore.getBoolean(activity, "key_enable_ip_dialer", false));
        assertTrue(activity.findViewById(R.id.key_local_phone_number).isEnabled());

        activity.findViewById(R.id.key_local_phone_number).performClick();
        // The expected prefix and operator label below are the values the screen gives for this
        // number. The prefix is checked both in PrefsFileStore and in the ip_dialer_prefix view.
        answer("13917001234");

        assertEquals("17951", PrefsFileStore.getString(activity, "key_ip_dialer_prefix", ""));
        assertEquals("17951", ((TextView) activity.findViewById(R.id.ip_dialer_prefix)).getText().toString());
        // The operator text is expected with a leading space exactly as shown.
        assertEquals(" 上海移动", ((TextView) activity.findViewById(R.id.phone_operator)).getText().toString());
    }
}
