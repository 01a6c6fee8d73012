/*
 * Answers a shortcut-creation request: the component name it was started under chooses which of
 * three shortcut intents it returns with RESULT_OK, and it finishes at once. The two alias names
 * give the dialer and SMS shortcuts. Any other name, including this class's own, gives the
 * contacts shortcut.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daldato.contacts.util.IntentHelper;
import com.daldato.contacts.util.SettingsUtils;

public class ShortcutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String name = intent.getComponent().getClassName();

        if ("com.daldato.contacts.alias.DialerShortcut".equals(name)) {
            setResult(RESULT_OK, SettingsUtils.createShortcutIntent(this, R.string.app_name_alt,
                    R.drawable.icon_dial_shortcut, IntentHelper.dialtactsIntent()));
        } else if ("com.daldato.contacts.alias.SmsShortcut".equals(name)) {
            setResult(RESULT_OK, SettingsUtils.createShortcutIntent(this, R.string.app_name_sms,
                    R.drawable.icon_sms_shortcut, IntentHelper.dialtactsSmsIntent()));
        } else {
            setResult(RESULT_OK, SettingsUtils.createShortcutIntent(this, R.string.app_name,
                    R.drawable.icon_contacts, IntentHelper.dialtactsContactsIntent()));
        }

        finish();
    }
}
