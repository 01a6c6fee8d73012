/*
 * Dialer settings screen that loads stored preferences into checkbox rows when created and flips
 * and saves each one when its row is clicked. Sound and vibrate are stored as 0/1 ints under their
 * keys; the other toggles are booleans. The IP dialer switch gates the prefix and local number
 * rows, and refreshSettingsState re-reads those stored values and derives the region and operator
 * label from the local number. The two edit dialogs share the contentEdit field and hand their
 * buttons and dismissal to listener objects built with this activity.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.daldato.contacts.util.FixedPhoneUtils;
import com.daldato.contacts.util.PrefsFileStore;
import com.daldato.contacts.widget.AlertDialog;
import com.daldato.contacts.widget.SettingItemCheckBox;

public class DialerSettingSubActivity extends Activity implements OnClickListener {
    /**
     * Edit box of the most recently opened dialog; each dialog overwrites it when shown, so it
     * only refers to the dialog currently on screen.
     */
    EditText contentEdit = null;

    public DialerSettingSubActivity() {
        super();
        // Reports to the tracker at construction time, which comes before onCreate and before the
        // activity has a window.
        ActivityStatsTracker.getInstance().onStart(this);
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs only when the garbage collector finalizes the object, so its timing is not tied to
        // the activity lifecycle.
        ActivityStatsTracker.getInstance().onStop(this);
        super.finalize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStatsTracker.getInstance().onResume(this);

        // Android requires window features to be requested before setContentView; calling it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialer_setting_layout);

        // All eight rows share this activity as listener, and onClick tells them apart by view id.
        findViewById(R.id.key_sound).setOnClickListener(this);
        findViewById(R.id.key_vibrate).setOnClickListener(this);
        findViewById(R.id.key_enable_ip_dialer).setOnClickListener(this);
        findViewById(R.id.key_ip_dialer_prefix).setOnClickListener(this);
        findViewById(R.id.key_local_phone_number).setOnClickListener(this);
        findViewById(R.id.key_vibrate_on_hang_up).setOnClickListener(this);
        findViewById(R.id.key_vibrate_on_pick_up).setOnClickListener(this);
        findViewById(R.id.key_location_label).setOnClickListener(this);

        // A default of 1 means the tone shows as on when nothing is stored yet; any non-zero value
        // counts as on.
        int toneWhenDialing = PrefsFileStore.getInt(getApplicationContext(),
                "key_tone_when_dialing", 1);

        if (toneWhenDialing == 0)
            ((SettingItemCheckBox) findViewById(R.id.key_sound_checkbox)).setChecked(false);
        else
            ((SettingItemCheckBox) findViewById(R.id.key_sound_checkbox)).setChecked(true);

        int hapticFeedback = PrefsFileStore.getInt(getApplicationContext(),
                "key_haptic_feedback", 1);

        if (hapticFeedback == 0)
            ((SettingItemCheckBox) findViewById(R.id.key_vibrate_checkbox)).setChecked(false);
        else
            ((SettingItemCheckBox) findViewById(R.id.key_vibrate_checkbox)).setChecked(true);

        // These three booleans default to true, so a fresh install shows them checked.
        boolean vibrateOnPickUp = PrefsFileStore.getBoolean(getApplicationContext(),
                "key_vibrate_on_pick_up", true);
        ((SettingItemCheckBox) findViewById(R.id.key_vibrate_on_pick_up_checkbox))
                .setChecked(vibrateOnPickUp);

        boolean vibrateOnHangUp = PrefsFileStore.getBoolean(getApplicationContext(),
                "key_vibrate_on_hang_up", true);
        ((SettingItemCheckBox) findViewById(R.id.key_vibrate_on_hang_up_checkbox))
                .setChecked(vibrateOnHangUp);

        boolean showLocationLabel = PrefsFileStore.getBoolean(getApplicationContext(),
                "pref_key_location_label_enable", true);
        ((SettingItemCheckBox) findViewById(R.id.key_location_label_checkbox))
                .setChecked(showLocationLabel);

        // Sets the IP dialer checkbox, enables or disables the rows that depend on it, and fills
        // in the prefix, number and operator texts.
        refreshSettingsState();
    }

    @Override
    protected void onDestroy() {
        ActivityStatsTracker.getInstance().onPause(this);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each toggle case reads the stored value with the same default onCreate uses, then writes
        // the opposite back. If the defaults differed, the first click could flip from a state
        // other than the one shown.
        switch (id) {
            case R.id.key_sound: {
                int enable = PrefsFileStore.getInt(getApplicationContext(),
                        "key_tone_when_dialing", 1);
                // Only 0 turns into 1; any other stored value, 2 included, turns into 0, so the
                // int settings settle into the 0/1 range after one click.
                if (enable == 0) {
                    PrefsFileStore.putInt(getApplicationContext(),
                            "key_tone_when_dialing", 1);
                    ((SettingItemCheckBox) findViewById(R.id.key_sound_checkbox)).setChecked(true);
                } else {
                    PrefsFileStore.putInt(getApplicationContext(),
                            "key_tone_when_dialing", 0);
                    ((SettingItemCheckBox) findViewById(R.id.key_sound_checkbox)).setChecked(false);
                }
            }
                break;
            case R.id.key_vibrate: {
                int enable = PrefsFileStore.getInt(getApplicationContext(),
                        "key_haptic_feedback", 1);
                if (enable == 0) {
                    PrefsFileStore.putInt(getApplicationContext(),
                            "key_haptic_feedback", 1);
                    ((SettingItemCheckBox) findViewById(R.id.key_vibrate_checkbox)).setChecked(true);
                } else {
                    PrefsFileStore.putInt(getApplicationContext(),
                            "key_haptic_feedback", 0);
                    ((SettingItemCheckBox) findViewById(R.id.key_vibrate_checkbox))
                            .setChecked(false);
                }
            }
                break;
            // The boolean toggles simply invert the stored value, for example true becomes false,
            // and then mirror it on the checkbox.
            case R.id.key_vibrate_on_pick_up: {
                boolean enable = PrefsFileStore.getBoolean(getApplicationContext(),
                        "key_vibrate_on_pick_up", true);
                enable = !enable;
                PrefsFileStore.putBoolean(getApplicationContext(),
                        "key_vibrate_on_pick_up", enable);
                ((SettingItemCheckBox) findViewById(R.id.key_vibrate_on_pick_up_checkbox))
                        .setChecked(enable);
            }
                break;
            case R.id.key_vibrate_on_hang_up: {
                boolean enable = PrefsFileStore.getBoolean(getApplicationContext(),
                        "key_vibrate_on_hang_up", true);
                enable = !enable;
                PrefsFileStore.putBoolean(getApplicationContext(),
                        "key_vibrate_on_hang_up", enable);
                ((SettingItemCheckBox) findViewById(R.id.key_vibrate_on_hang_up_checkbox))
                        .setChecked(enable);
            }
                break;
            case R.id.key_location_label: {
                boolean enable = PrefsFileStore.getBoolean(getApplicationContext(),
                        "pref_key_location_label_enable", true);
                enable = !enable;
                PrefsFileStore.putBoolean(getApplicationContext(),
                        "pref_key_location_label_enable", enable);
                ((SettingItemCheckBox) findViewById(R.id.key_location_label_checkbox))
                        .setChecked(enable);
                break;
            }
            // Reads with the activity as context rather than the application context; the default
            // false means the IP dialer starts off.
            case R.id.key_enable_ip_dialer: {
                boolean enable = PrefsFileStore.getBoolean(DialerSettingSubActivity.this,
                        "key_enable_ip_dialer", false);
                enable = !enable;
                ((SettingItemCheckBox) findViewById(R.id.enable_ip_dialer_check_view))
                        .setChecked(enable);
                PrefsFileStore.putBoolean(DialerSettingSubActivity.this,
                        "key_enable_ip_dialer", enable);

                // The refresh enables or disables the prefix and local number rows to match the
                // new switch value and redraws their texts.
                refreshSettingsState();
            }
                break;
            // refreshSettingsState disables this row and the next one while the IP dialer is off,
            // so their clicks normally arrive only when it is on.
            case R.id.key_ip_dialer_prefix: {
                showIpDialerPrefixDialog();
            }
                break;
            case R.id.key_local_phone_number: {
                showLocalPhoneNumberDialog();
            }
                break;

            default:
                break;
        }
    }

    /**
     * Opens an edit dialog prefilled with the stored IP prefix; a dismiss listener is attached so
     * that closing the dialog in any way reaches it.
     */
    private void showIpDialerPrefixDialog() {
        final LayoutInflater factory = LayoutInflater.from(DialerSettingSubActivity.this);
        // Inflated with no parent because the dialog builder attaches the view itself.
        final View dialView = factory.inflate(R.layout.ip_dialer_settings_dialog_content, null);
        contentEdit = (EditText) dialView.findViewById(R.id.content_to_edit);
        TextView hintText = (TextView) dialView.findViewById(R.id.content_hint);
        final AlertDialog.Builder builder = new AlertDialog.Builder(DialerSettingSubActivity.this);
        builder.setTitle(R.string.dialog_title_ip_dialer_prefix);
        String prefix = PrefsFileStore.getString(DialerSettingSubActivity.this,
                "key_ip_dialer_prefix", "");

        contentEdit.setText(prefix);
        // Puts the cursor after the last character, for example at position 5 for a five-character
        // prefix, so typing appends.
        contentEdit.setSelection(prefix.length());

        hintText.setText(R.string.dialog_hint_ip_dialer_prefix);

        builder.setView(dialView);
        builder.setPositiveButton(R.string.button_ok, new DialerSettingPrefixClickListener(this));
        builder.setNegativeButton(R.string.cancel, new DialerSettingCancelClickListener(this));

        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialerSettingRefreshDismissListener(this));
        dialog.show();
    }

    /**
     * Reuses the prefix dialog's layout, with its own title, hint, stored key and listeners.
     */
    private void showLocalPhoneNumberDialog() {
        final LayoutInflater factory = LayoutInflater.from(DialerSettingSubActivity.this);
        final View dialView = factory.inflate(R.layout.ip_dialer_settings_dialog_content, null);
        contentEdit = (EditText) dialView.findViewById(R.id.content_to_edit);
        TextView hintText = (TextView) dialView.findViewById(R.id.content_hint);
        final AlertDialog.Builder builder = new AlertDialog.Builder(DialerSettingSubActivity.this);
        builder.setTitle(R.string.dialog_title_local_phone_number);
        // This key must match the one refreshSettingsState reads, or the saved number would not
        // show up in the row.
        String number = PrefsFileStore.getString(DialerSettingSubActivity.this,
                "key_local_key_number", "");

        contentEdit.setText(number);
        contentEdit.setSelection(number.length());

        hintText.setText(R.string.dialog_hint_local_phone_number);
        builder.setView(dialView);
        builder.setPositiveButton(R.string.button_ok, new DialerSettingSaveClickListener(this));
        builder.setNegativeButton(R.string.cancel, new DialerSettingDismissClickListener(this));

        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialerSettingDismissListener(this));
        dialog.show();
    }

    /**
     * Rebuilds all IP dialer row state from storage; onCreate and the IP dialer toggle call it.
     */
    final void refreshSettingsState() {
        boolean enable = PrefsFileStore.getBoolean(this, "key_enable_ip_dialer", false);
        SettingItemCheckBox settingItem;

        settingItem = (SettingItemCheckBox) findViewById(R.id.enable_ip_dialer_check_view);
        settingItem.setChecked(enable);

        // Disabling these rows blocks their dialogs while the IP dialer is off, but their stored
        // values stay as they are.
        findViewById(R.id.key_ip_dialer_prefix).setEnabled(enable);
        findViewById(R.id.key_local_phone_number).setEnabled(enable);

        TextView prefixText = (TextView) findViewById(R.id.ip_dialer_prefix);
        TextView phoneNumberText = (TextView) findViewById(R.id.local_phone_number);
        TextView regionAndOperatorText = (TextView) findViewById(R.id.phone_operator);

        String savedValue = PrefsFileStore.getString(this, "key_ip_dialer_prefix", "");
        prefixText.setText(savedValue);

        // savedValue is reused for the local number, and the branches below test this number, not
        // the prefix.
        savedValue = PrefsFileStore.getString(this, "key_local_key_number", "");
        phoneNumberText.setText(savedValue);

        String regionAndOperator;

        // An empty number replaces the number text with the invalid-number message and leaves the
        // operator label blank.
        if (TextUtils.isEmpty(savedValue)) {
            savedValue = getResources().getString(R.string.ip_dialer_invalid_phone_number);
            phoneNumberText.setText(savedValue);

            regionAndOperator = "";
        } else if (savedValue.length() != 11) {

            // Any length other than 11 keeps the raw number visible and puts the invalid-number
            // message in the operator label; a 7-character number takes this branch.
            regionAndOperator = getResources()
                    .getString(R.string.ip_dialer_invalid_phone_number);
        } else {
            // Only 11-character numbers reach the lookup, with all three flags set to true.
            regionAndOperator = FixedPhoneUtils.lookupName(DialerSettingSubActivity.this,
                    savedValue,
                    true, true, true);

            // An empty lookup result becomes the unknown-city text followed directly by the
            // unknown-operator text, with no separator between them.
            if (TextUtils.isEmpty(regionAndOperator)) {
                regionAndOperator = getResources().getString(
                        R.string.ip_dialer_unknown_city)
                        + getResources().getString(R.string.ip_dialer_unknown_operator);
            }
        }

        regionAndOperatorText.setText(regionAndOperator);

        // Prepends one space to whatever the label holds, so an empty result shows as a single
        // space.
        regionAndOperatorText.setText(" " + regionAndOperatorText.getText());
    }

}
