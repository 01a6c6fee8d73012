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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import standin.AccountServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void bindPhoneTextsTheServerAndBindsTheNumber() throws Exception {
        StandIns.install();
        Context app = RuntimeEnvironment.getApplication();
        String name = AccountJobsTest.signInNewAccount();
        String token = AccountManager.getInstance(app).getCachedToken();
        TelephonyManager tm = ReflectionHelpers.getField(DeviceManager.getDeviceManager(app), "telephonyManager");
        shadowOf(tm).setDeviceId("356938035643809");
        Intent intent = new Intent(app, RegisterCompleteActivity.class).putExtra("account_name", name)
                .putExtra("account_token", token);
        RegisterCompleteActivity screen = Robolectric.buildActivity(RegisterCompleteActivity.class, intent).setup().get();
        screen.findViewById(R.id.button_bind_phone).performClick();
        await(screen::isFinishing);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        String phone = AccountJobsTest.newPhone();
        AccountServer.deliver(phone, sms.getDestinationAddress(), sms.getText());
        BindPhoneManager manager = BindPhoneManager.getInstance(app, null);
        await(() -> manager.thisSimBinded);
        assertEquals(phone, manager.bindedPhone);
    }
}
