/*
 * Drives phone binding from the register-complete screen against AccountServer, using a freshly
 * signed-in account and Robolectric shadows for telephony, SMS and toasts. The first test sets a
 * device id, clicks bind, captures the text the app sent and delivers it to the server as if from
 * a new number. It then polls the shared BindPhoneManager until that number shows as bound. The
 * second test leaves the device id unset and expects the no-SIM toast.
 */
package com.daldato.account;

import static com.daldato.account.activity.AccountJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.daldato.account.activity.AccountJobsTest;
import com.daldato.account.activity.RegisterCompleteActivity;
import com.daldato.account.sim.DeviceManager;
import com.daldato.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.AccountServer;
import standin.StandIns;
import standin.TlsTestRunner;

@RunWith(TlsTestRunner.class)
public class BindPhoneTest {

    @Test
    public void bindPhoneTextsTheServerAndBindsTheNumber() throws Exception {
        StandIns.install();
        Context app = RuntimeEnvironment.getApplication();
        String name = AccountJobsTest.signInNewAccount();
        String token = AccountManager.getInstance(app).getCachedToken();
        // DeviceManager holds its TelephonyManager in a field named telephonyManager; reading it
        // by reflection gives that exact instance, so the device id set on its shadow is the one
        // DeviceManager sees.
        TelephonyManager tm = ReflectionHelpers.getField(DeviceManager.getDeviceManager(app), "telephonyManager");
        shadowOf(tm).setDeviceId("356938035643809");
        Intent intent = new Intent(app, RegisterCompleteActivity.class).putExtra("account_name", name)
                .putExtra("account_token", token);
        RegisterCompleteActivity screen = Robolectric.buildActivity(RegisterCompleteActivity.class, intent).setup().get();
        screen.findViewById(R.id.button_bind_phone).performClick();
        // Waiting for the screen to finish gives the click's background work time to send its text
        // before the last sent message is read below.
        await(screen::isFinishing);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        String phone = AccountJobsTest.newPhone();
        // Hands the captured destination and text to AccountServer as though the new phone had
        // sent them; the final assertion expects the manager to report this same number.
        AccountServer.deliver(phone, sms.getDestinationAddress(), sms.getText());
        BindPhoneManager manager = BindPhoneManager.getInstance(app, null);
        // Polling through await keeps the main looper running, so any result posted back to the
        // manager can land.
        await(() -> manager.thisSimBinded);
        assertEquals(phone, manager.bindedPhone);
    }

    /** With the SMS number known but no device id to send, binding tells that there is no SIM card. */
    @Test
    public void bindPhoneWithoutDeviceIdTellsThereIsNoSimCard() throws Exception {
        StandIns.install();
        Context app = RuntimeEnvironment.getApplication();
        String name = AccountJobsTest.signInNewAccount();
        // Sets the SMS number on the manager directly; unlike the test above, no device id is set
        // on the telephony shadow.
        BindPhoneManager.getInstance(app, null).moNumber = "10690000";
        Intent intent = new Intent(app, RegisterCompleteActivity.class).putExtra("account_name", name)
                .putExtra("account_token", AccountManager.getInstance(app).getCachedToken());
        RegisterCompleteActivity screen = Robolectric.buildActivity(RegisterCompleteActivity.class, intent).setup().get();
        screen.findViewById(R.id.button_bind_phone).performClick();
        String noSim = app.getString(R.string.error_no_sim_card);
        // Compared with the app's own string resource, so the check follows whatever text that
        // resource holds.
        await(() -> noSim.equals(ShadowToast.getTextOfLatestToast()));
    }
}
