/*
 * Hosts the backup screen: a two-page ViewPager whose title and two indicator lights follow the
 * selected page, plus a settings dialog that picks which data types (contacts, SMS, calls) are
 * backed up and whether auto-backup is on. The choices live in default SharedPreferences under
 * "auto-backup", "ds-contacts", "ds-sms" and "ds-call", and the boolean fields mirror them. On a
 * normal launch onCreate checks auto-backup, then either hands a backup to the shared static
 * fragment or, when no type is selected, opens the settings dialog. The "details" extra opens page
 * 1 instead. Pages register handlers so that sendMessage can route message ids to them.
 */
package com.daldato.sync.backup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.contacts.R;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.SettingItemCheckBox;

public class BackupMainActivity extends FragmentActivity {

    ViewPager pager;

    BackupPagerAdapter pagerAdapter;

    /**
     * Title and lights are package-visible because PageChangeListener rewrites them on every page
     * change.
     */
    TextView titleView;

    ImageView leftLight;

    ImageView rightLight;

    ImageView settingButton;

    /**
     * Static, so every activity instance shares it; onCreate calls it only when it is non-null.
     */
    static LocalAndServerDataFragment dataFragment;

    /**
     * Mirrors the "auto-backup" preference (default true). The three fields below mirror
     * "ds-contacts", "ds-sms" and "ds-call" (default false), and loadSettings and syncCheckBoxes
     * reread them.
     */
    boolean autoBackup;

    boolean contactsChecked;

    boolean smsChecked;

    boolean callChecked;

    /**
     * Set through setBackupHandler and setRestoreHandler; sendMessage drops a message while the
     * matching handler is null.
     */
    private Handler backupHandler;

    private Handler restoreHandler;

    Handler pageHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.backup_main_activity);
        Intent intent;
        pagerAdapter = new BackupPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.backup_view_pager);
        pager.setAdapter(pagerAdapter);
        intent = getIntent();
        // When "details" is true the activity opens on the records page; when the extra is absent
        // it defaults to false and the backup path below runs.
        boolean backupdetials = intent.getBooleanExtra("details", false);
        
        Log.d("BackupMainActivity", " for detail : " + backupdetials);
        titleView = (TextView) findViewById(R.id.backup_title);
        leftLight = (ImageView) findViewById(R.id.backup_navigation_ligths_left);
        rightLight = (ImageView) findViewById(R.id.backup_navigation_ligths_right);
        // The page listener is registered only after this branch, so the title and lights for page
        // 1 are set here by hand.
        if (backupdetials) {
            titleView.setText(R.string.contacts_data_records);
            leftLight.setImageResource(R.drawable.backup_navigation_ligths_off);
            rightLight.setImageResource(R.drawable.backup_navigation_ligths_on);
            gotoPage(1);
        } else {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            autoBackup = settings.getBoolean("auto-backup", true);
            contactsChecked = settings.getBoolean("ds-contacts", false);
            smsChecked = settings.getBoolean("ds-sms", false);
            callChecked = settings.getBoolean("ds-call", false);
            // The monthly backup of the selected types runs in the background when this month has
            // none yet and auto-backup is on.
            BackupManager2.getInstance(this, null).checkAutoBackup(0);
            // With the defaults all three are false, so a first launch lands in the settings
            // dialog.
            if (contactsChecked || smsChecked || callChecked) {
                if (dataFragment !=null) {
                    dataFragment.startOrQueueBackup();
                }
            } else {
                showBackupSettingDialog();
            }
        }
        pager.setOnPageChangeListener(new PageChangeListener(this));
        settingButton = (ImageView) findViewById(R.id.backup_setting_button);
        settingButton.setOnClickListener(new SettingClickListener(this));
        // Rereads all four preferences on both paths, so the fields are loaded even when the
        // details branch skipped the reads above.
        loadSettings();
    }

    final void showBackupSettingDialog() {
        showBackupDialog(R.string.contacts_backup_and_restore_setting);
    }

    private void loadSettings() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        autoBackup = settings.getBoolean("auto-backup", true);
        contactsChecked = settings.getBoolean("ds-contacts", false);
        smsChecked = settings.getBoolean("ds-sms", false);
        callChecked = settings.getBoolean("ds-call", false);
    }

    /**
     * Builds the settings dialog from dlg_backup_setting. The checkboxes start from the stored
     * preferences, the three rows share one RowToggleListener, and OK hands the three checkboxes
     * to SaveDataTypesListener.
     */
    private void showBackupDialog(int titleId) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(BackupMainActivity.this);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.dlg_backup_setting,
                null);
        builder.setTitle(titleId);
        CheckBox contactsCheckbox = (CheckBox) linearLayout
                .findViewById(R.id.backup_contacts_checkbox);
        CheckBox smsCheckbox = (CheckBox) linearLayout.findViewById(R.id.backup_sms_checkbox);
        CheckBox callCheckbox = (CheckBox) linearLayout.findViewById(R.id.backup_call_checkbox);
        SettingItemCheckBox autoBackupCheckbox = (SettingItemCheckBox) linearLayout
                .findViewById(R.id.tv_backup_auto_backup_setting);

        syncCheckBoxes(contactsCheckbox, smsCheckbox, callCheckbox);

        // Uses the autoBackup field rather than rereading the preference, so it shows the value
        // from the last loadSettings or onCreate read.
        autoBackupCheckbox.setChecked(autoBackup);
        autoBackupCheckbox.setOnClickListener(new AutoBackupToggleListener(this, autoBackupCheckbox));
        View.OnClickListener clickListener = new RowToggleListener(BackupMainActivity.this,
                contactsCheckbox, smsCheckbox, callCheckbox);

        RelativeLayout contactsLayout = (RelativeLayout) linearLayout.findViewById(R.id.rl_contact);
        RelativeLayout smsLayout = (RelativeLayout) linearLayout.findViewById(R.id.rl_sms);
        RelativeLayout callLayout = (RelativeLayout) linearLayout.findViewById(R.id.rl_call);
        contactsLayout.setOnClickListener(clickListener);
        smsLayout.setOnClickListener(clickListener);
        callLayout.setOnClickListener(clickListener);

        builder.setView(linearLayout);

        builder.setPositiveButton(R.string.ok, new SaveDataTypesListener(BackupMainActivity.this,
                contactsCheckbox, smsCheckbox, callCheckbox));

        AlertDialog dialog = builder.create();
        dialog.setIcon(R.drawable.dlg_icon_operation);
        dialog.show();
    }

    /**
     * Reads each preference into both its field and its checkbox, so the two agree when the dialog
     * opens.
     */
    private void syncCheckBoxes(CheckBox ccb, CheckBox smscb, CheckBox callcb) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        contactsChecked = settings.getBoolean("ds-contacts", false);
        ccb.setChecked(contactsChecked);
        smsChecked = settings.getBoolean("ds-sms", false);
        smscb.setChecked(smsChecked);
        callChecked = settings.getBoolean("ds-call", false);
        callcb.setChecked(callChecked);
    }

    /**
     * commit writes the change synchronously before returning.
     */
    void savePreference(String key, boolean value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Moves only when the index is below the adapter's page count: with 2 pages, gotoPage(1)
     * selects the second page and gotoPage(2) is ignored.
     */
    public void gotoPage(int pageIndex) {
        int count = pager.getAdapter().getCount();
        Log.d("BackupMainActivity", " pageIndex  : " + pageIndex + 
                "   count: " + count);
        if (pageIndex < count) {
            pager.setCurrentItem(pageIndex);
        }
    }

    /**
     * flag 0 routes msgid to the backup handler and flag 1 to the restore handler; any other flag,
     * or a handler that is not registered, drops the message.
     */
    public void sendMessage(int msgid, int flag) {
        if (flag == 0 && backupHandler != null) {
            backupHandler.sendEmptyMessage(msgid);
        }else if (flag == 1 && restoreHandler != null) {
            restoreHandler.sendEmptyMessage(msgid);
        }
    }
    
    public void setBackupHandler(Handler backupHandler) {
        this.backupHandler = backupHandler;
    }

    public void setRestoreHandler(Handler restoreHandler) {
        this.restoreHandler = restoreHandler;
    }
   
    public void setPageHandler(Handler pageHandler) {
        this.pageHandler = pageHandler;
    }
    
}
