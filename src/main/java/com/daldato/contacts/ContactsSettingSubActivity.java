/*
 * Settings screen with two rows: one opens a multi-choice list of the accounts that hold contacts,
 * and the other opens the default-page dialog. The account list is read again from the accounts
 * provider each time it opens. Each box starts checked unless HiddenAccountUtils reports that
 * account as hidden, and toggles are handled by MultiChoiceSettingListener. The default page's
 * name is shown from the stored index.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldato.contacts.matchv2.HiddenAccountUtils;
import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.widget.AlertDialog;

import java.util.ArrayList;

/**
 * Contacts settings: the accounts whose contacts the lists show, and the page the app starts on.
 */
public class ContactsSettingSubActivity extends Activity implements View.OnClickListener {
    /**
     * Indexed by the stored default-page value: 0 is the dialer, 1 contacts and 2 SMS.
     */
    private static final int[] PAGE_NAMES = {
            R.string.dialer_page, R.string.contacts_page, R.string.sms_page
    };

    private TextView defaultPageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts_setting_layout);
        findViewById(R.id.contacts_display_accounts).setOnClickListener(this);
        findViewById(R.id.contacts_default_page).setOnClickListener(this);
        defaultPageName = (TextView) findViewById(R.id.default_page_name);
        updateDefaultPageName();
    }

    /** Shows the page the launcher opens, read as DialtactsActivity reads it. */
    void updateDefaultPageName() {
        // Falls back to 1, the contacts page, when nothing is stored; the stored index must lie in
        // 0 to 2 to pick a name.
        defaultPageName.setText(PAGE_NAMES[SettingsUtils.getIntPref(this, "key_contacts_default_page", 1)]);
    }

    @Override
    public void onClick(View v) {
        // Any other click, which means the accounts row, opens the account list.
        if (v.getId() == R.id.contacts_default_page) {
            DialtactsActivity.createDefaultPageDialog(this, false, new SettingsDialogClickListener(this)).show();
        } else {
            showAccountsDialog();
        }
    }

    /** The accounts that hold contacts, checked when their contacts are shown. */
    private void showAccountsDialog() {
        ArrayList<String> names = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(HiddenAccountUtils.ACCOUNTS_URI,
                new String[] {"account_name"}, null, null, null);
        // A null cursor leaves names empty, so the dialog opens with no items.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
            cursor.close();
        }
        // keys and shown are index-aligned, and the listener gets the same keys array, so a
        // toggled position maps back to its account name.
        String[] keys = names.toArray(new String[names.size()]);
        boolean[] shown = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            shown[i] = !HiddenAccountUtils.isHiddenAccount(keys[i]);
        }
        // The OK button has no listener of its own, so any change to the accounts is left to the
        // multi-choice listener.
        new AlertDialog.Builder(this).setTitle(R.string.settings_display_accounts)
                .setMultiChoiceItems(keys, shown, new MultiChoiceSettingListener(this, keys))
                .setPositiveButton(R.string.ok, null).show();
    }
}
